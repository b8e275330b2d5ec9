/*
 * Lays out a paged icon grid in which each child is one page group tagged with its page number,
 * and handles touch to scroll between pages or tap an icon. Subclasses build the groups in
 * layoutChildren, which onLayout calls, and they set pageCount. onInterceptTouchEvent and
 * onTouchEvent share touchState: a drag past the touch slop becomes scrolling, and on release a
 * fast fling moves one page while a slower drag snaps to the nearest page through scrollToPage.
 * The Scroller animates that move, and computeScroll applies it frame by frame and then finds the
 * group whose tag equals currentPage. AppEnvironment.launchMode 0 pages along x, and any other
 * mode pages along y.
 */
package com.nd.android.smarthome.ui.icon;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Scroller;

import com.nd.android.smarthome.core2.AppEnvironment;
import com.nd.android.smarthome.ui.smartdrag.DragController;
import com.nd.android.smarthome.ui.view.SmartAlphaAwareGroupLayout;

/**
 * Paged icon grid: every child is one page group of icons; pages scroll
 * horizontally or vertically depending on the launch mode.
 */
public abstract class IconGridView extends AdapterView
{
	protected BaseAdapter adapter;
	/**
	 * -1 means no selection. setSelection stores this value, and a release resets it to -1 when it
	 * is set.
	 */
	private int selectedPosition = -1;

	/**
	 * The page shown. getViewAt and getPositionForView offset model positions by currentPage times
	 * the number of cells per page.
	 */
	protected int currentPage;
	/**
	 * Set when the data changes and cleared after each layout. While it is set, a tap does not
	 * post the press reset task.
	 */
	protected boolean dirty;
	protected int pageCount;
	private int pageHeight;
	protected int pageWidth;
	
	private float downX;
	private float downY;
	private float lastTouchX;
	private float lastTouchY;
	int touchState = TOUCH_STATE_REST;

	/**
	 * Target page of the running scroll, or -1. computeScroll uses it to run the end-of-scroll
	 * step only once per scroll.
	 */
	private int pendingPosition = -1;
	private int lastScrollPage;
	
	private int maxFlingVelocity;
	private int touchSlop;
	
	private static final int TOUCH_STATE_IDLE = 0;

	/**
	 * TOUCH_STATE_IDLE and TOUCH_STATE_REST are both 0, so comparing touchState with either tests
	 * the same state.
	 */
	protected static final int TOUCH_STATE_REST = 0;
	protected static final int TOUCH_STATE_SCROLLING = 1;
	private static final int TOUCH_STATE_FLIPING = 2;
	private static final int TOUCH_STATE_PRESSED = TOUCH_STATE_FLIPING + 1;
	private static final int TOUCH_STATE_RESUME = TOUCH_STATE_PRESSED + 1;
	
	protected static final int SCROLL_STATE_IDLE = 0;
	protected static final int SCROLL_STATE_FLIP = 1;
	
	/**
	 * Dragging/Scrolling
	 */
	int scrollState = SCROLL_STATE_IDLE;
	
	/**
	 * When its current drawable is a TransitionDrawable, a tap resets that transition.
	 */
	Drawable highlightDrawable;
	private Runnable longPressRunnable;
	private Scroller scroller;
	/**
	 * Vertical shift added to an item's bounds in highlightView.
	 */
	private int rowOffset = 16;

	/**
	 * A 4 by 2 grid is used until setGrid changes it. These counts set how many model positions
	 * make up one page.
	 */
	private int columnCount = 4;
	private int rowCount = 2;
	
	
	private Rect tempRect = new Rect();
	private VelocityTracker velocityTracker;
	private DragController dragController;
	
	/**
	 * Created on the first tap and reused afterwards, refilled each time with the tapped item and
	 * its position.
	 */
	ClickTask pressAction;

	LongPressTask clickRunnable;
	
	/**
	 * Index of the child group that shows currentPage. computeScroll finds it by matching tags,
	 * not by assuming child order equals page order.
	 */
	private int currentGroupIndex = 0;
	
	/**
	 * Model position of the item under the last down, read on release to decide whether the
	 * gesture was a tap.
	 */
	int pressedPosition;

	public IconGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
		
	}

	public IconGridView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
		
	}

	final int getAttachCount() {
		return getWindowAttachCount();
	}

	/**
	 * Places the item's bounds, shifted down by rowOffset and offset by the current scroll, into
	 * tempRect and then refreshes the drawable state. A release that resets the selection empties
	 * tempRect again.
	 */
	void highlightView(View item)
	{
		Rect r = this.tempRect;
		r.set(item.getLeft(), item.getTop() + this.rowOffset, item.getRight(), item.getBottom() + this.rowOffset);
		int left = r.left;
		int top = r.top;
		int right = r.right;
		int bottom = r.bottom;
		r.set(left + getScrollX(), top + getScrollY(), right + getScrollX(), bottom + getScrollY());
		
		refreshDrawableState();
	}

	/**
	 * Finds the visible item of the current page group under the given point.
	 *
	 * @param x
	 * @param y
	 * @return the item, or null
	 */
	private View findChildAt(int x, int y)
	{
		// Only the group at currentGroupIndex is searched, and only its VISIBLE items, so hidden
		// cells never match.
		if (getChildCount() > 0)
		{
			Rect r = new Rect();

			ViewGroup child = ((ViewGroup) getChildAt(this.currentGroupIndex));
			if (child != null)
			{
				for (int i = 0; i < child .getChildCount(); i++)
				{
					View view = child .getChildAt(i);
					if(view.getVisibility()==View.VISIBLE){
					view.getHitRect(r);
					if (r.contains(x, y))
					{
						return view;
					}
				}
			}
		}
		}
		return null;
	}

	/**
	 * Init Tasks
	 */
	private void init()
	{
		// Touch slop and maximum fling velocity come from the device configuration, scaled for
		// density. The Scroller is force-finished so the first scrollToPage call passes its
		// isFinished check.
		setFocusable(true);
		setFocusableInTouchMode(true);
		setWillNotDraw(false);
		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		touchSlop = configuration.getScaledTouchSlop();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		this.scroller = new Scroller(getContext());
		this.scroller.forceFinished(true);
	}

	/**
	 * 根据Model的Position获取当前显示的container的属性
	 *
	 * @param position
	 *            models中的index值
	 * @return 视图的index
	 */
	public final View getViewAt(int position)
	{
		// Converts a model position to an index within the current page group. With a 4x2 grid on
		// page 2, position 19 becomes 19 - 16 = 3. Returns null if the group is not a
		// SmartAlphaAwareGroupLayout or the index has no child.
		int groupPos = this.currentGroupIndex;
		if (currentPage > 0)
		{
			position -= currentPage * (columnCount * rowCount);
		}
		ViewGroup g = (ViewGroup) getChildAt(groupPos);
		if(g !=null && g instanceof SmartAlphaAwareGroupLayout){
			return g.getChildAt(position);
		}
		return null;
	}

	public BaseAdapter getAdapter()
	{
		return adapter;
	}

	/**
	 * @param rowCount
	 * @param colCount
	 */
	public final void setGrid(int rowCount, int colCount)
	{
		// Only the page size used to map positions changes here; nothing is laid out again.
		this.rowCount = rowCount;
		this.columnCount = colCount;
	}

	/**
	 * @param page
	 * @param immediate
	 */
	protected void scrollToPage(int page, boolean immediate)
	{
		// A page change requested while an animation is still running is dropped, not queued.
		if (!this.scroller.isFinished())
		{
		return;
		}
		// Clamps the page to the valid range. For example, page 5 with pageCount 3 becomes 2, and
		// with pageCount 0 the min gives -1, which the max lifts to 0.
		page = Math.max(0, Math.min(page, pageCount - 1));
		if (page != currentPage)
		{
		// FLIP makes onScrollChanged track the page under the centre while the move runs.
		scrollState = SCROLL_STATE_FLIP;
		}
		// Tells computeScroll to finish the page change once the Scroller ends.
		pendingPosition = page;
		int deltaPos = Math.abs(page - currentPage);
		currentPage = page;
		View view = getFocusedChild();
		// Focus is cleared only when the focused child is the current group and the page actually
		// changes.
		if ((view != null) && (deltaPos != 0) && (view == getChildAt(this.currentGroupIndex)))
		{
		view.clearFocus();
		}
		// Snapping back to the same page takes 600 + 200 = 800 ms, and moving to any other page
		// takes 601 ms.
		int duration = 600 + (deltaPos == 0 ? 200 : 1);
		// launch mode 0 pages horizontally, any other vertically
		if(AppEnvironment.launchMode == 0){
			// The distance is the target page's offset minus the current scroll. With pageWidth
			// 480 and scrollX 500, going to page 2 gives dx = 960 - 500 = 460.
			int dx = page * pageWidth - getScrollX();
			if (immediate)
			{
			// A zero duration lets the next computeScroll jump straight to the target.
			this.scroller.startScroll(getScrollX(), 0, dx, 0, 0);
			}
			else
			{
				this.scroller.startScroll(getScrollX(), 0, dx, 0, duration);
			}
		}else{
			int dy = page * pageHeight - getScrollY();
			if (immediate){
			this.scroller.startScroll(0, getScrollY(), 0, dy, 0);
			}
			else{
				this.scroller.startScroll(0, getScrollY(), 0, dy, duration);
			}
		}
		invalidate();
	}

	protected abstract void layoutChildren();

	/**
	 * Called while drawing. Each frame moves the scroll to the Scroller's position and asks for
	 * another frame until the Scroller finishes.
	 */
	public void computeScroll()
	{
		if (this.scroller.computeScrollOffset())
		{
			scrollTo(this.scroller.getCurrX(), this.scroller.getCurrY());
			
			postInvalidate();
			return;
		}
		// Runs once after the animation ends. It clears the pending page, returns to idle and
		// makes the group whose Integer tag equals currentPage the current group.
		if (this.pendingPosition != -1)
		{
			
			pendingPosition = -1;
			scrollState = SCROLL_STATE_IDLE;
			for (int i = 0; i < getChildCount(); i++)
			{
				View v = getChildAt(i);
				if(v.getTag().equals(currentPage)){
					currentGroupIndex = i ;
					break;
				}
			}
		}
	}

	/**
	 * Inverse of getViewAt: the view's child index in the current group plus currentPage times the
	 * cells per page. On a 4x2 grid, child 3 on page 2 gives 19, and a view outside the group
	 * gives -1.
	 */
	public int getPositionForView(View view)
	{
		int groupPosition = this.currentGroupIndex;
		int position = 0;
		if (currentPage > 0)
		{
			position += currentPage * (columnCount * rowCount);
		}
		ViewGroup g = (ViewGroup) getChildAt(groupPosition);

		for (int i = 0; i < g.getChildCount(); i++)
		{
			View v = g.getChildAt(i);
			if (v.equals(view))
			{
				return position + i;
			}
		}
		return -1;
	}

	public View getSelectedView()
	{
		return null;
	}

	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		/*
		 * This method JUST determines whether we want to intercept the motion.
		 * If we return true, onMotionEvent will be called and we do the actual
		 * scrolling there.
		 */

		/*
		 * Shortcut the most recurring case: the user is in the dragging state
		 * and he is moving his finger. We want to intercept this motion.
		 */
		final int action = event.getAction();
		if ((action == MotionEvent.ACTION_MOVE) && (this.touchState != TOUCH_STATE_IDLE))
		{
			return true;
		}

		final float x = event.getX();
		final float y = event.getY();

		switch (action)
		{
			case MotionEvent.ACTION_DOWN:
			{
				this.lastTouchX = x;
				this.lastTouchY = y;
				this.downX=x ;
				this.downY=y;
				// A down that arrives while the Scroller still runs starts in SCROLLING, so the
				// gesture is intercepted and takes over from the animation.
				this.touchState = this.scroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
				break;
			}
			case MotionEvent.ACTION_MOVE:
               final int deltaX = (int) Math.abs(x - this.lastTouchX);
               final int deltaY = (int) Math.abs(y - this.lastTouchY);
               // Only horizontal movement beyond the slop starts interception here. A move that is
               // vertical only leaves touchState unchanged.
               boolean xMoved = deltaX > this.touchSlop;
               boolean yMoved = deltaY > this.touchSlop ;
               
            
                    if (xMoved||yMoved)
                    {
                    	if(xMoved){
                    	this.touchState = TOUCH_STATE_SCROLLING;}
                    	
                    }
                break;
                
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            	
                this.touchState = TOUCH_STATE_REST;
                if(dragController!=null){
                	dragController.dragging = false ;
                }
                break;

			default:
				break;
		}

		// Returning true takes the rest of the gesture from the children and sends it to
		// onTouchEvent.
		return this.touchState != TOUCH_STATE_REST;
	}
	
	

	/**
	 * The subclass builds the pages, then this view takes focus and clears dirty, so taps after
	 * this layout may post the press reset.
	 */
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		layoutChildren();
		requestFocus();
		dirty = false;
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    // One page is the full measured size. scrollToPage and the overscroll bounds use these
	    // values as the page stride.
	    pageWidth = MeasureSpec.getSize(widthMeasureSpec);
	    pageHeight = MeasureSpec.getSize(heightMeasureSpec);
	}

	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);
		if (this.scrollState == SCROLL_STATE_FLIP)
		{
			// Rounds the scroll to the nearest page. With pageWidth 480, scrollX 250 gives (250 +
			// 240) / 480 = 1.
			int targetPage = (getScrollX() + this.pageWidth/2) / this.pageWidth;
			if (targetPage != lastScrollPage)
			{
				lastScrollPage = targetPage;
			}
		}
	}

	public boolean onTouchEvent(MotionEvent event)
	{
		// The tracker is created lazily and recycled after a release that scrolled, so each
		// scrolling gesture starts with fresh samples.
		if (velocityTracker == null)
		{
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);

		final int action = event.getAction();
		final float x = event.getX();
		final float y = event.getY();

		switch (action)
		{
			case MotionEvent.ACTION_DOWN:
			{
				// Remember where the motion event started
				if (!this.scroller.isFinished())
				{
					this.scroller.abortAnimation();
				}
				// PRESSED lasts until the finger moves past the slop, and a release in this state
				// counts as a tap.
				touchState = TOUCH_STATE_PRESSED;

				View selected = findChildAt((int) x, (int) y);
				if (selected != null)
				{
					if (longPressRunnable == null)
					{
						// Posted after the tap timeout only when the down lands on a visible item.
						// The task is created once and reused.
						longPressRunnable = new PressDelayTask(this);
					}
					postDelayed(longPressRunnable, ViewConfiguration.getTapTimeout());

					// The model position is stored, and getViewAt turns it back into a view on
					// release.
					pressedPosition = getPositionForView(selected);

				}

				this.lastTouchX = x;
				this.lastTouchY = y;


				break;
			}
			case MotionEvent.ACTION_MOVE:
			{
				if ((touchState == TOUCH_STATE_SCROLLING) || (touchState == TOUCH_STATE_PRESSED))
				{
					if(AppEnvironment.launchMode == 0){
						int deltaX = (int) (this.lastTouchX - x);
						if (Math.abs(deltaX) > touchSlop || touchState == TOUCH_STATE_SCROLLING)
						{
							touchState = TOUCH_STATE_SCROLLING;	
							// lastTouchX advances only once scrolling has started, so before that
							// deltaX measures the total travel since the down.
							lastTouchX = x;
							// A rightward drag (deltaX < 0) may overscroll at most 50 px before
							// page 0. With scrollX 10 and deltaX -80, the step is max(-80, -60) =
							// -60, which leaves scrollX at -50.
							if (deltaX < 0)
							{
								if(this.getScrollX() > -50){
									scrollBy(Math.max(deltaX, -50 - this.getScrollX()), 0);
									}
							}
							else if (deltaX>0&&pageCount*pageWidth-this.getScrollX()-this.pageWidth+50>0)
							{
								// Allowed only while scrollX is below (pageCount - 1) * pageWidth
								// + 50; with 3 pages of 480 that means scrollX < 1010.
								scrollBy(deltaX, 0);
							}
						}
						// Vertical movement past the slop also marks the gesture as scrolling, so
						// it will not end as a tap, though it moves nothing in this mode.
						int dy=(int) (this.lastTouchY - y);
						if (Math.abs(dy) > touchSlop || touchState == TOUCH_STATE_SCROLLING){
							touchState = TOUCH_STATE_SCROLLING;
						}
						
					}else{
						// The vertical mode uses the same rules with y, pageHeight and the 50 px
						// bounds.
						int deltaY = (int) (this.lastTouchY - y);
						if (Math.abs(deltaY) > touchSlop || touchState == TOUCH_STATE_SCROLLING)
						{
							touchState = TOUCH_STATE_SCROLLING;	
							lastTouchY = y;
							if (deltaY < 0)
							{
									if(this.getScrollY() > -50){
										scrollBy(0, Math.max(deltaY, -50 - this.getScrollY()));
									}
							}
							else if (deltaY>0&&pageCount*pageHeight-this.getScrollY()-this.pageHeight+50>0)
							{
								scrollBy(0, deltaY);
							}
						}
						int dx=(int) (this.lastTouchX - x);
						if (Math.abs(dx) > touchSlop || touchState == TOUCH_STATE_SCROLLING){
							touchState = TOUCH_STATE_SCROLLING;
						}
					}
				}

				break;
			}
			case MotionEvent.ACTION_UP:
			{
				boolean clickTaken = false ;
				if(touchState == TOUCH_STATE_SCROLLING){
					// Velocity is measured in px per second and capped at the maximum fling
					// velocity. Beyond 1000 in either direction the view moves one page; otherwise
					// the nearest page wins.
					velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
					int velocityX = 0 ;
					if(AppEnvironment.launchMode == 0){
						velocityX = (int) velocityTracker.getXVelocity();
						// Positive velocity, with the finger moving right, goes to the previous
						// page, but only when one exists.
						boolean scrollLeft = velocityX > 1000 && currentPage > 0;
						boolean scrollRight = velocityX < -1000 && currentPage < pageCount - 1;
			
						// Snap to the screen that we should go to next, based on the screen center
						if (scrollLeft)
						{
							this.scrollToPage(currentPage - 1, false);
						}
						else
						{
							velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
			
							if (scrollRight)
							{
								// Fling scroll to the right
								this.scrollToPage(currentPage + 1, false);
							}
							else
							{
								// Snaps to the page whose span holds the centre of the view,
								// rounding as onScrollChanged does.
								this.scrollToPage((this.getScrollX() + pageWidth / 2) / pageWidth, false);
							}
						}
						
					}else{
						// Uses the Y velocity with the same thresholds, and positive velocity,
						// with the finger moving down, goes back one page.
						velocityX = (int) velocityTracker.getYVelocity();
						boolean scrollLeft = velocityX > 1000 && currentPage > 0;
						boolean scrollRight = velocityX < -1000 && currentPage < pageCount - 1;
			
						// Snap to the screen that we should go to next, based on the screen center
						if (scrollLeft)
						{
							this.scrollToPage(currentPage - 1, false);
						}
						else
						{
							velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
			
							if (scrollRight)
							{
								this.scrollToPage(currentPage + 1, false);
							}
							else
							{
								this.scrollToPage((this.getScrollY() + pageHeight / 2) / pageHeight, false);
							}
						}
						
						
					}

					// Recycled only after a scrolling release, so a tap keeps the same tracker for
					// the next gesture.
					if (velocityTracker != null)
					{
						velocityTracker.recycle();
						velocityTracker = null;
					}
				}else{
					// A release counts as a tap only if it lands on the same item the down
					// selected.
					View item = getViewAt(pressedPosition);
					if(item!=null&&item.equals(findChildAt((int)x,(int)y))){
						if(pressAction == null){
						pressAction = new ClickTask(this);}
						// ClickTask is reused and refilled with this tap's item and position
						// before it is used.
						pressAction.target = item ;
						pressAction.position = pressedPosition ;
						pressAction.recordAttachCount();
						// Only PRESSED or RESUME count as a click. The code then cancels the
						// pending press task (for PRESSED) or clickRunnable (for RESUME) and moves
						// the state to RESUME.
						clickTaken =  (touchState == TOUCH_STATE_PRESSED||touchState == TOUCH_STATE_RESUME) ;
						if(clickTaken){
							Handler h = getHandler() ;
							if(h!=null){
								h.removeCallbacks(touchState == TOUCH_STATE_PRESSED?longPressRunnable:clickRunnable);
								
							}
							scrollState = SCROLL_STATE_IDLE;
							touchState = TOUCH_STATE_RESUME ;
							// While dirty is set, no reset is posted. Otherwise a PressResetTask
							// runs after the pressed-state duration.
							if(!dirty){
								if(highlightDrawable!=null){
									Drawable dr = highlightDrawable.getCurrent();
									if(dr!=null&&dr instanceof TransitionDrawable){
										((TransitionDrawable)dr).resetTransition() ;	
									}
								}
								postDelayed(new PressResetTask(this,item), ViewConfiguration.getPressedStateDuration());
								
							}
						}
					}else{
						// A release away from the pressed item clears the pressed look of every
						// item in the current group and points the highlight and selection at item
						// 0. The common reset below then clears the selection again, because it is
						// no longer -1.
						if(getChildCount()>0){
							
							SmartAlphaAwareGroupLayout child = ((SmartAlphaAwareGroupLayout) getChildAt(this.currentGroupIndex));
							if (child != null && child instanceof SmartAlphaAwareGroupLayout) {
								int count = child.getChildCount() ;
								if(count>0){
									for(int i=0;i<count;i++){
										child.getChildAt(i).setPressed(false) ;
									}
									highlightView(child.getChildAt(0));
									setSelection(0);
								}
							}
						}
					}
				}
				// A taken click skips the reset, which leaves touchState at RESUME and
				// pressedPosition set for the posted task.
				if(clickTaken){break;}
				
				touchState = TOUCH_STATE_REST;
				pressedPosition = -1 ;
			// Resets the selection and the highlight rectangle together.
			if (this.selectedPosition != -1)
			{
				setSelection(-1);
				tempRect.setEmpty();
			}
			invalidate();
			Handler h = getHandler();
			if (h != null)
			{
				h.removeCallbacks(this.clickRunnable);
			}
		 break;
	}
	case MotionEvent.ACTION_CANCEL:
					{
		touchState = TOUCH_STATE_REST;
		break;
					}
				
			default:
				break;
	}
								
			return true;
		}

		/**
		 * The given adapter is not stored; only dirty is set, so subclasses assign the adapter
		 * field themselves.
		 */
		public void setAdapter(Adapter adapter)
		{
			dirty = true;
		}

		/**
		 * @param position
		 */
		public void setSelection(int position)
		{
			// Stores the index and redraws; -1 means no selection.
			this.selectedPosition = position;
			invalidate();
		}
	}
