/*
 * Shows a horizontal strip of labels and lets the user scroll it by touch. onLayout builds one
 * SmartLabel for each id in itemIds that has no label yet, places it at a fixed stride, and
 * registers it for clicks, long clicks and drag targeting. onInterceptTouchEvent claims a gesture
 * once it moves past the touch slop. onTouchEvent then either scrolls the strip or, while the
 * scrolling flag is set, forwards the movement to the coverflow. On release, snapToPage starts the
 * Scroller, and computeScroll plays it frame by frame. Message 0 on delayHandler is rescheduled
 * after layout, touch-up, popups and drag end, and is removed while a touch or drag is in
 * progress.
 */
package com.nd.android.moborobo.home.ui.smartlabels.v1;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.Scroller;
import android.widget.TextView;

import com.nd.android.moborobo.home.launcher.DragLayer;
import com.nd.android.moborobo.home.ui.smartdrag.DragTarget;
import com.nd.android.moborobo.home.ui.smartdrag.LabelVisibilityListener;
import com.nd.android.moborobo.home.ui.smartgroup.SmartCoverflow;
import com.nd.android.moborobo.home.ui.smartlabels.SmartLabel;
import com.nd.android.moborobo.home.utils.PackageUtils;
import com.nd.android.moborobo.launcher.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmartGroupLabels extends ViewGroup implements  OnGestureListener,LabelVisibilityListener{

	/**
	 * Index of the label the strip is snapped to. It may go below zero, down to minIndex.
	 */
	private int currentIndex = 0 ; 
	/**
	 * Position in itemIds where the next layout pass starts building labels. Each pass advances it
	 * past every label it builds, so ids that already have a label are not rebuilt.
	 */
	private int firstIndex;
	private Scroller scroller;
	private float downX ;
	private float downY ;
	/**
	 * Distance in pixels a move must exceed before the strip takes the gesture from its children.
	 */
	private int touchSlop ;
	private static final int TOUCH_STATE_REST = 0;  
    private static final int TOUCH_STATE_SCROLLING = 1;  
    private static final int HORIZONTAL = 1;
    
	private int touchState = TOUCH_STATE_REST;
	private VelocityTracker velocityTracker ; 
	/**
	 * While true, drags, scrolls and flings go to the coverflow instead of moving the strip.
	 * startScrolling sets it and ACTION_UP in onTouchEvent clears it.
	 */
	boolean scrolling ;
	private int orientation = HORIZONTAL ;
	private int itemHeight ;
	private GestureDetector gestureDetector ;
	private View addLabel ;
	private View primaryLabel , secondaryLabel ;
	PopupWindow popupWindow ;
	private View popupView ;
	/**
	 * Milliseconds before message 0 is sent after a touch-up or a popup.
	 */
	private int idleDelay = 5000 ;
	/**
	 * itemSmallWidth is the drawn width of a label and itemWidth is the distance between label
	 * left edges, so their difference is the gap between labels.
	 */
	private int itemSmallWidth,itemWidth ;
	/**
	 * Name and icon lookups keyed by item id; onLayout and showPopup read from them.
	 */
	private Map labelNames = new HashMap(10) ;
	private Map iconNames = new HashMap(10) ; 
	DragLayer dragLayer ;
	private SmartLabel selectedLabel ;
	/**
	 * Ordered ids to build labels for. Id 999 gets the menu click listener and becomes addLabel.
	 */
	List itemIds = new ArrayList(10) ; 
	private int labelCount ;
	/**
	 * Offset of the last label's left edge from the first; passed to coverflow.getScrollScale.
	 */
	private int contentEnd ;
	/**
	 * Lowest page snapToPage accepts, set to -(childCount - 1). With 4 children it is -3, so the
	 * strip can snap anywhere from -3 to 3 strides.
	 */
	private int minIndex ;
	private ViewGroup.LayoutParams childLayoutParams = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	private Handler delayHandler = new AutoHideHandler(this);
	private Handler popupHandler = new PopupDismissHandler(this);
	private Map labelViews = new HashMap();

	public SmartGroupLabels(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Because 999 is added first, it sits at position 0 and becomes the first label built.
		itemIds.add(999) ;
		
		scroller = new Scroller(context) ;
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop() ;
		
		gestureDetector = new GestureDetector(context, this) ;
		// Long clicks are handled by each label's own listener instead.
		gestureDetector.setIsLongpressEnabled(false);
		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// One popup view is inflated here and reused by every showPopup call.
		popupView = inflater.inflate(R.layout.popup_lables, null);
		popupWindow = new PopupWindow(popupView);
		popupWindow.setOutsideTouchable(true);
		
		fadeOutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.fade_out_slow_n_sec);
		fadeOutAnimation.setAnimationListener(new FadeOutListener(this));

		
		itemWidth = context.getResources().getDimensionPixelSize(R.dimen.labels_item_width) ;
		
		itemSmallWidth = context.getResources().getDimensionPixelSize(R.dimen.labels_item_w) ;
		itemHeight = context.getResources().getDimensionPixelSize(R.dimen.labels_item_h) ;
		
		
	}

	// 返回该id在itemIds中的位置，找不到时返回-1
	static int indexOfItem(SmartGroupLabels labels, int id) {
		int size = labels.itemIds.size();
		for (int i = 0; i < size; i++) {
			if (((Integer) labels.itemIds.get(i)).equals(id)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * After this call, moves and flings go to the coverflow until the next ACTION_UP.
	 */
	static void startScrolling(SmartGroupLabels labels) {
		labels.scrolling = true;
	}

	/**
	 * Centres the labels when they all fit, otherwise uses 5 px. For example, width 480 with 3
	 * labels of stride 100 gives (480 - 300) / 2 = 90. labelCount must already be refreshed, which
	 * onLayout does first.
	 */
	private int getLeftPadding(){
		int leftPadding = 5;
		int width = getMeasuredWidth() ;
		if(itemWidth*labelCount < width){
			leftPadding  = (getMeasuredWidth() - labelCount*itemWidth)/2;
		}
		return leftPadding ;
	}
	/**
	 * Appends labels for the ids not yet built, continuing left from padding + firstIndex *
	 * itemWidth so new labels follow the existing ones. Each label is also stored in labelViews
	 * under its id, which selectLabel and showPopup rely on.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {  
		Log.w("SmartGroupLabels", "makePage!!!") ;
		
        labelCount = itemIds.size() ;
        int left=getLeftPadding() + firstIndex*itemWidth;
        
        Context context = getContext() ;
        for (int i = firstIndex; i < labelCount; i++) {
        	int index = (Integer) itemIds.get(i) ;
        	SmartLabel label = new SmartLabel(context) ;
        	label.setLayoutParams(childLayoutParams);
        	label.setTag(index);
        	label.setMode(index);
        	label.setLabelListener(labelListener);
			// Ids other than 5, 6 and 999 show the icon named in iconNames. If that icon cannot be
			// loaded, they show the first character of their name.
			if(index != 5 && index != 6 && index != 999){
				Drawable icon = PackageUtils.loadDrawable(mContext, (String) iconNames.get(index)) ;
				if(icon == null){
					label.setText2(((String) labelNames.get(index)).substring(0, 1));
				}else{
					label.setBackgroundDrawable(icon) ;
				}
			}
		
			if( index == 999 ){
				label.setOnClickListener(new MenuLabelClickListener(this));
			}else{
				label.setOnClickListener(new GroupLabelClickListener(this));
			}
        	label.setOnLongClickListener(new GroupLabelLongClickListener(this));
        	labelViews.put(index, label) ;
        	if(dragController != null) dragController.addDragTarget(9999, label) ;
        	if(index == 5){
        		primaryLabel = label ;
        	}
        	if(index == 6){
        		secondaryLabel = label ;
        	}

        	if(index == 999){
        		addLabel = label ;
        	}

			// Placed at the top of the strip, itemSmallWidth wide and itemHeight tall.
			label.layout(left, 0, left+itemSmallWidth, itemHeight) ;
			// 替换该位置上原有的标签
			if(getChildAt(i) != null){
				// The old child is dropped as a drag target before it is removed, so drags no
				// longer hit a view that has left the strip.
				dragController.removeDragTarget(index, (DragTarget) getChildAt(i)) ;
				removeViewAt(i) ;
			}
			// addViewInLayout adds the child without requesting another layout pass while this one
			// is running.
			addViewInLayout(label, i, childLayoutParams, true) ;
			left+=itemWidth ;
			firstIndex ++ ;
        }
		// left has moved one stride past the last label, so that stride and the padding are taken
		// back. With padding 90, stride 100 and 3 labels, left ends at 390 and contentEnd is 200.
		contentEnd = left - getLeftPadding() - itemWidth;
		delayHandler.removeMessages(0);
		// Restarts message 0 to fire 50 seconds after each layout.
		delayHandler.sendEmptyMessageDelayed(0, 50000);
		minIndex =  -(getChildCount() - 1) ;
        
    }

	/**
	 * Clamps the page to [minIndex, childCount - 1] and animates the scroll to page * itemWidth
	 * over 2 ms per pixel. From scrollX 130 to page 1, delta is -30 and the animation takes 60 ms.
	 * currentIndex changes only when the scroll actually has to move.
	 */
	private void snapToPage(int whichPage) {
		whichPage = Math.max(minIndex, Math.min(whichPage, getChildCount() - 1));  
        if (orientation == HORIZONTAL) {  
            if (getScrollX() != (whichPage * itemWidth)) {  
                final int delta = (whichPage * itemWidth) - getScrollX();  
                scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);  
                currentIndex = whichPage;  
                invalidate();  
            }  
        } else {  
            if (getScrollY() != (whichPage * getHeight())) {  
                final int delta = (whichPage * getHeight()) - getScrollY();  
                scroller.startScroll(0, getScrollY(), 0, delta, Math.abs(delta) * 2);  
                currentIndex = whichPage;  
                invalidate();  
            }  
        }  
	}
	
	final void cancelDelayedHide(){
		delayHandler.removeMessages(0);
	}
	/**
	 * Rounds the scroll offset to the nearest stride. With scrollX 160 and stride 100, (160 + 50)
	 * / 100 gives page 2. Integer division truncates toward zero, so -160 gives -1.
	 */
	private void snapToNearest() {
		int whichPage = 0 ;
		if(orientation == HORIZONTAL){
			whichPage = (getScrollX() + itemWidth/2)/itemWidth ;
		}else{
			whichPage = (getScrollY() + getHeight()/2)/getHeight() ;
		}
		snapToPage(whichPage) ;
	}  

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * The return value tells the detector whether the fling was consumed, which happens only while
	 * the coverflow is being driven.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if(scrolling){
			coverflow.onFling(e1, e2, velocityX, velocityY) ;
		}
		return this.scrolling ;
	}
	private LayoutInflater inflater ;
	
	private SmartCoverflow coverflow ;

	private LabelListener labelListener;

	private com.nd.android.moborobo.home.ui.smartdrag.DragController dragController;

    /**
     * Any touch first closes the name popup.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {  
    	if(popupWindow.isShowing()){
    		popupWindow.dismiss() ;
    	}
        final int action = ev.getAction();  
        boolean shouldIntercept = false;  
        switch(action){  
        // A move while already scrolling is intercepted at once. Otherwise control falls through
        // to the default branch to test the slop.
        case MotionEvent.ACTION_MOVE:  
        	if(touchState != TOUCH_STATE_REST){  
                shouldIntercept = true;  
                break;  
            }  
        default:  
        	final float x = ev.getX();  
            final float y = ev.getY();  
            switch(action){  
            case MotionEvent.ACTION_DOWN:  
                downX = x;  
                downY = y;  
                // A touch that lands while the Scroller is still running counts as scrolling, so
                // the strip takes the gesture and can catch the moving content.
                touchState = scroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING ;
                break;  
            case MotionEvent.ACTION_MOVE:  
            	if(orientation == HORIZONTAL){
            		// With a slop of 16, a 20 px horizontal move starts scrolling and the children
            		// get a cancel.
            		final int xDiff = (int) Math.abs(downX - x);  
            		if(xDiff > touchSlop){
            			touchState = TOUCH_STATE_SCROLLING;
            		}
            	}else{
            		final int yDiff = (int) Math.abs(downY - y);  
            		if(yDiff > touchSlop){
            			touchState = TOUCH_STATE_SCROLLING;
            		}
            	}
            	break;  
            case MotionEvent.ACTION_UP:  
            case MotionEvent.ACTION_CANCEL:  
            	touchState = TOUCH_STATE_REST;  
            	break;  
            }  
            shouldIntercept = touchState != TOUCH_STATE_REST;  
            break;  
        }  
        return shouldIntercept;  
    }  
    
	
	/**
	 * Shows the add, primary and secondary labels again and sends message 0 at once. addLabel must
	 * already exist, so a layout that built id 999 has to come first.
	 */
	@Override
	public final void onDragEnd() {
		addLabel.setVisibility(View.VISIBLE) ;
		if(primaryLabel != null)
			primaryLabel.setVisibility(View.VISIBLE) ;
		if(secondaryLabel != null)
		secondaryLabel.setVisibility(View.VISIBLE) ;
        delayHandler.sendEmptyMessage(0) ;
    }
	/**
	 * Hides the add, primary and secondary labels while a drag runs and removes any pending
	 * message 0.
	 */
	@Override
	public final void onDragStart() {
		addLabel.setVisibility(View.INVISIBLE) ;
		if(primaryLabel != null)
			primaryLabel.setVisibility(View.INVISIBLE) ;
		if(secondaryLabel != null)
		secondaryLabel.setVisibility(View.INVISIBLE) ;
        cancelDelayedHide() ;
	}	
	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Lifts the previous selection back up 10 px and shifts the new one down 10 px. Reselecting
	 * the same id leaves it shifted once. The id must have a label in labelViews.
	 */
	public final void selectLabel(int id){
    	if(selectedLabel != null){
    		selectedLabel.layout(selectedLabel.getLeft(), selectedLabel.getTop() - 10,
    		selectedLabel.getRight(), selectedLabel.getBottom() - 10 ) ;
    	}
    	selectedLabel = ((SmartLabel) labelViews.get(id));
    	selectedLabel.layout(selectedLabel.getLeft(), selectedLabel.getTop() + 10,
    			selectedLabel.getRight(), selectedLabel.getBottom() + 10 ) ;
	}
	
    //平滑滚动
    @Override
    public void computeScroll() {
        // While the Scroller started by snapToPage is running, each frame moves to its current
        // offset and asks for another frame.
        if (scroller.computeScrollOffset()) {  
            scrollTo(scroller.getCurrX(), scroller.getCurrY()); 
            postInvalidate();  
        }   
    }  
    
    /**
     * Shows the label's name for 1.5 seconds through popupHandler and restarts message 0 after
     * idleDelay. x is the label's on-screen left edge minus two thirds of a stride; with left 300,
     * scrollX 100 and stride 90 it is 140. y puts the popup one label height above the parent's
     * top.
     */
    public final void showPopup(View view){
    	if(view == null ){
    		return ;
    	}
    	popupHandler.removeMessages(0);
    	delayHandler.removeMessages(0) ;
    	View parentLabel =  (View) getParent() ;
    	((TextView)popupView.findViewById(R.id.tv_label_name)).setText((CharSequence) labelNames.get(view.getTag()));
    	popupWindow.dismiss() ;
    	popupWindow.setWidth(120);
    	popupWindow.setHeight(80);
    	popupWindow.showAtLocation(parentLabel, Gravity.NO_GRAVITY, (int) (view.getLeft() - getScrollX() - itemWidth/1.5 ) , parentLabel.getTop() - view.getHeight() ) ;
    	popupHandler.sendEmptyMessageDelayed(0, 1500);
    	delayHandler.sendEmptyMessageDelayed(0, idleDelay);
    }
    private Animation fadeOutAnimation ;

	/**
	 * Always consumes the event. A velocity tracker is created on demand so ACTION_UP can measure
	 * a fling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {  
        	velocityTracker = VelocityTracker.obtain();  
        }  
        velocityTracker.addMovement(event);  
  
        final int action = event.getAction();  
        final float x = event.getX();  
        final float y = event.getY();  
  
        switch(action){  
        case MotionEvent.ACTION_DOWN:  
        	if (!scroller.isFinished()) {  
        		scroller.abortAnimation();  
            } 
	        downX = x;  
	        downY = y;  
	        cancelDelayedHide() ;
            break;  
        case MotionEvent.ACTION_MOVE:  
        	cancelDelayedHide() ;
        	if(orientation == HORIZONTAL){
        		// downX is updated on every move, so each delta is only the distance since the
        		// last event.
        		final int deltaX = (int) (downX - x);  
        		downX = x; 
        		if(scrolling){
        			// While scrolling, the movement is scaled by the coverflow's factor for
        			// contentEnd and its sign is reversed before being handed over.
        			if(coverflow != null) coverflow.moveBy(-(deltaX*coverflow.getScrollScale(contentEnd))) ;
        		}else{
        			scrollBy(deltaX, 0);  
        		}
        	}else{
        		final int deltaY = (int) (downY - y);  
        		downY = y; 
        		scrollBy(0, deltaY);  
        	}
            break;
        // A scrolling gesture ends here without snapping or measuring velocity.
        case MotionEvent.ACTION_UP:  
        	if(scrolling){
        		scrolling = false ;
        		touchState = TOUCH_STATE_REST;  
        		break ;
        	}
        	delayHandler.sendEmptyMessageDelayed(0, idleDelay) ;
        	final VelocityTracker velocityTracker = this.velocityTracker;  
            velocityTracker.computeCurrentVelocity(1000);  
            if(orientation == HORIZONTAL){
            	int xVelocity = (int) velocityTracker.getXVelocity();  
            	// Faster than 600 px/s to the right steps back one label and to the left steps
            	// forward one; anything slower snaps to the nearest label. At 800 px/s from index
            	// 2, the strip snaps to 1.
            	if (xVelocity > 600 && currentIndex > minIndex) {  
            		// Fling enough to move left  
            		snapToPage(currentIndex - 1);  
            	} else if (xVelocity < -600 && currentIndex < getChildCount() - 1) {  
            		// Fling enough to move right  
            		snapToPage(currentIndex + 1);  
            	} else {  
            		snapToNearest(); 
            	}  
            }else{
            	int yVelocity = (int) velocityTracker.getYVelocity();  
            	if ( yVelocity > 600 && currentIndex > 0) {  
            		// Fling enough to move up  
            		snapToPage(currentIndex - 1);  
            	} else if (yVelocity < -600 && currentIndex < getChildCount() - 1) {  
            		// Fling enough to move down  
            		snapToPage(currentIndex + 1);  
            	} else {  
            		snapToNearest(); 
            	}
            }
            // The tracker is released after each fling, so the next gesture obtains a fresh one.
            if (this.velocityTracker != null) {  
                this.velocityTracker.recycle();  
                this.velocityTracker = null ;
            }  
  
            touchState = TOUCH_STATE_REST;  
            break;
        case MotionEvent.ACTION_CANCEL:  
        	touchState = TOUCH_STATE_REST;  
            break;
        }  
        return true;
	}

	/**
	 * The return value reports the scroll as consumed only while the coverflow is being driven.
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		if(scrolling){
			coverflow.onScroll(e1, e2, distanceX, distanceY) ;
		}
		return this.scrolling ;
	}
	
	

}
