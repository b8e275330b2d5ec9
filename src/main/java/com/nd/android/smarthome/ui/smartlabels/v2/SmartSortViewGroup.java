/*
 * Shows the launcher's group labels as a horizontally paged row built from SortableItem entries.
 * getItemView turns each item into a SmartLabel, records it in labelsById by sortIndex, registers
 * it as a drop target and attaches one of this package's click listeners according to the item
 * kind. Selection always goes through bindSelectedLabel, which the click listeners and
 * highlightLabel call to move the highlight from the previous label to the new one. Drag start and
 * end toggle label icons and start or stop a SortHandler loop that cycles wobbleOffsets through
 * AppEnvironment.screenWidth every 200 ms. A long press opens the shared edit popup, and its
 * buttons come back to onClick, which uses the view kept in selectedView. The package-private
 * fields are state shared with those listener classes.
 */
package com.nd.android.smarthome.ui.smartlabels.v2;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.activity.smartlist.FavorEditActivity;
import com.nd.android.smarthome.core2.AppEnvironment;
import com.nd.android.smarthome.core.SettingsPrefs;
import com.nd.android.smarthome.appgroup.GroupManager;
import com.nd.android.smarthome.model.SortableItem;
import com.nd.android.smarthome.launcher.Launcher;
import com.nd.android.smarthome.pandabox.activity.CategoryManagerActivity;
import com.nd.android.smarthome.theme.ThemeResourceFactory;
import com.nd.android.smarthome.theme3.ThemeSettings;
import com.nd.android.smarthome.ui.ActionListener;
import com.nd.android.smarthome.ui.common.AnimationFactory;
import com.nd.android.smarthome.ui.search.SearchPanel;
import com.nd.android.smarthome.ui.smartdrag.DragController;
import com.nd.android.smarthome.ui.smartdrag.DragVisibilityListener;
import com.nd.android.smarthome.ui.smartlabels.SmartLabel;
import com.nd.android.smarthome.ui.smartlabels.v1.OnLabelRemoveListener;
import com.nd.android.smarthome.ui.view.SmartHorizonViewGroup;
import com.nd.android.smarthome.utils.AppUtils2;
import com.nd.android.smarthome.utils.ScreenInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SmartSortViewGroup extends SmartHorizonViewGroup implements View.OnClickListener,ActionListener,DragVisibilityListener{
	/**
	 * Set through setLauncher; onClick, onTouchEvent and the listeners use it without a null
	 * check, so it must be set before labels can be touched.
	 */
	Launcher launcher;
	/**
	 * True from onDragStart until onDragEnd; advanceFrame only queues another wobble frame while
	 * it is set.
	 */
	private boolean running = false;
	
	private SmartLabel selectedLabel;
	private SortableItem selectedTag;
	private Drawable selectedBackground;
	
	private PopupWindow labelPopup;
	PopupWindow editPopup;
	private View popupManagerView;
	View popupAddView;
	View selectedView;

	
	private DragController dragController;
	private OnLabelRemoveListener labelListener;
	/**
	 * Maps a boxed sortIndex to the SmartLabel built for it in getItemView; a later label with the
	 * same sortIndex replaces the earlier entry.
	 */
	private Map labelsById;
	
	/**
	 * Sum of group_margin_bottom and smart_labels_height, set in initViews; in default mode the
	 * long-press popup is raised by this amount.
	 */
	protected int bottomMargin;
	private int maxHeight;

	private Animation fadeInAnimation;
	private Animation scaleAnimation;
	private Animation pulseAnimation;
	private Animation zoomAnimation;
	SearchPanel tipPopup;
	
	/**
	 * Frame counter read by SortHandler modulo wobbleOffsets.length; it rises by one per frame and
	 * goes back to 0 in onDragEnd.
	 */
	int animFrame;
	private SortHandler animHandler;
	
	/**
	 * Twenty values rising by 3 from -16 to 14 and falling back to -13, so frame 20 wraps to -16
	 * right after -13; at one frame per 200 ms a full cycle takes 4 seconds.
	 */
	static final int[] wobbleOffsets=new int[] { -16, -13, -10, -7, -4, -1, 2,
		5, 8, 11, 14, 11, 8, 5, 2, -1, -4, -7, -10, -13 };
	
	/**
	 * 可拖动的
	 * @param context
	 * @param attrs
	 */
	public SmartSortViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		animHandler = new SortHandler(this);
		labelsById = new HashMap();
	}
	
	public SmartSortViewGroup(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs,defStyle);
		animHandler = new SortHandler(this);
		labelsById = new HashMap();
	}
	
	/**
	 * Falls back to the label under key 1 when type has none; if neither exists, nothing is
	 * selected or scrolled.
	 */
	private void highlightLabel(int type){
		SmartLabel label = (SmartLabel)labelsById.get(type);
		if(label == null){
			label = (SmartLabel)labelsById.get(1);
		}
		
		if(label != null){
			final SortableItem tag = (SortableItem)label.getTag();
			bindSelectedLabel(label,tag);
			
			int countOfItems = items.size();
			if(SettingsPrefs.isLabelAutoSnap() == false){
				return;
			}
			// move to indexed page
			for(int i=0;i<countOfItems;i++){
				if(items.get(i) == tag){
					// The item is matched by identity and its page is index / columns, e.g. index
					// 7 with 5 columns scrolls to page 1.
					scrollToPage(i/columns);
					break;
				}
			}
		}
		
	}
	
	@Override
	public final void onDragStart() {
		// running is set before the first message is queued so that advanceFrame, called from the
		// handler, keeps rescheduling.
		running = true;
		AppEnvironment.screenWidth = 5;
		
		if(getVisibility() == View.INVISIBLE){
			startAnimation(fadeInAnimation);
			setVisibility(View.VISIBLE);
		}
		
		Iterator labelIterator = labelsById.keySet().iterator();
		while(labelIterator.hasNext())
		{
	    	final int type = ((Integer)labelIterator.next()).intValue();
	    	final SmartLabel label = ((SmartLabel)labelsById.get(type));
			// System groups keep their icons; only the other labels switch icon visibilities.
			if (GroupManager.isSystemGroup(label.getType()))
				continue;
			
			label.setIconVisibilities(SmartLabel.VISIBLE, SmartLabel.INVISIBLE);
		}
		
		// Queues the first wobble frame at once; each later frame is posted 200 ms after the
		// previous one by advanceFrame.
		animHandler.sendEmptyMessage(0);
	}
	
	@Override
	protected final void initViews(Context context) {
		Log.i("SmartHorizonViewGroup", "SH:"+ScreenInfo.getInstance().getSmallSize()[1]+", SW:"+ScreenInfo.getInstance().getSmallSize()[0]);
		Log.i("SmartHorizonViewGroup", "Density:"+ScreenInfo.getInstance().getDensity()+", DensityDpi:"+ScreenInfo.getInstance().getDensityDpi());
		
		scaleAnimation = AnimationFactory.createFadeOutAnimation(200);
		pulseAnimation = AnimationFactory.createFadeInAnimation();
		zoomAnimation =  AnimationUtils.loadAnimation(context, R.anim.zoom_selected);
		
		final Resources res = context.getResources();
		final int labelWidth = res.getDimensionPixelSize(R.dimen.label_popup_width);
		final int labelHeight = res.getDimensionPixelSize(R.dimen.label_popup_heigh);
		final int editPopupWidth = res.getDimensionPixelSize(R.dimen.label_edit_popup_width);
		final int editPopupHeight = res.getDimensionPixelSize(R.dimen.label_edit_popup_heigh);
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    //标签popup弹窗的布局
		View labelPopupView = inflater.inflate(R.layout.popup_lables, null);
	    // This one popup is handed to every label through setPopup in getItemView.
	    labelPopup = new PopupWindow(labelPopupView);
	    labelPopup.setOutsideTouchable(true);
	    labelPopup.setWidth(labelWidth);
	    labelPopup.setHeight(labelHeight);
	    labelPopup.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_popup_lables));
	    
	    //长按popup弹窗的布局
	    View editPopupView = inflater.inflate(R.layout.popup_labels, null);
	    // A single edit popup serves every long press; its background is chosen on each press by
	    // SortLabelLongClickListener, and clicks on its buttons and its root view all reach
	    // onClick.
	    editPopup = new PopupWindow(editPopupView);
	    editPopup.setOutsideTouchable(true);
	    editPopup.setWidth(editPopupWidth);
	    editPopup.setHeight(editPopupHeight);
	    popupAddView = editPopupView.findViewById(R.id.popup_add);
	    popupManagerView = editPopupView.findViewById(R.id.popup_manager);
	    popupAddView.setOnClickListener(this);
	    popupManagerView.setOnClickListener(this);
	    editPopupView.setOnClickListener(this);
	    
	    bottomMargin = res.getDimensionPixelSize(R.dimen.group_margin_bottom) + 
	    	res.getDimensionPixelSize(R.dimen.smart_labels_height);
	    // Index 1 of getSmallSize is the height logged as SH above, so this is that height minus
	    // bottomMargin.
	    maxHeight = ScreenInfo.getInstance().getSmallSize()[1] - bottomMargin;
	    
	    fadeInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.fade_in_fast);
	}

	public final void setSelectedBackground(Drawable selectedBackground) {
		this.selectedBackground = selectedBackground;
	}
	
	public final void setLauncher(Launcher launcher) {
		this.launcher = launcher;
	}

	public final void setDragListener(DragController dragController) {
		this.dragController = dragController;
	}
	
	final void bindSelectedLabel(SmartLabel label, SortableItem item) {
		
		// Restores the previous label by clearing its highlight and putting back its themed icon,
		// looked up by package name; on the first call nothing is selected yet, so this is
		// skipped.
		if(selectedLabel != null && selectedTag != null){
			selectedLabel.setBackgroundDrawable(null);
			selectedLabel.setIconDrawable(ThemeResourceFactory.getInstance().getDrawable(selectedTag.packageName));
		}
		
		selectedLabel = label;
		selectedTag = item;
		
		if (AppEnvironment.selectedIconEnabled) {
			// Looks for a resource named after the package with a _sel suffix, e.g. "a.b" becomes
			// "a.b_sel"; if none exists, the current icon is kept.
			final Drawable d = AppUtils2.getDrawableByName(mContext, item.packageName+"_sel");
			if (d != null)
				selectedLabel.setIconDrawable(d);
		}
		
		// The zoom plays only when both this row and its parent are visible; the background is set
		// either way.
		if (getVisibility() == View.VISIBLE && ((View)getParent()).getVisibility() == View.VISIBLE)
			selectedLabel.startAnimation(zoomAnimation);
		selectedLabel.setBackgroundDrawable(selectedBackground);
	}
	
	public final void setLabelListener(OnLabelRemoveListener labelListener) {
		this.labelListener = labelListener;
	}
	
	/**
	 * Every action closes the edit popup and is reported as handled. The back key also toggles the tip
	 * panel off when it is shown.
	 */
	@Override
    /**
     * 监听返回事件，取消显示删除，添加，管理按钮
     */
	public final boolean onAction(int action) {
		if(editPopup!=null && editPopup.isShowing()){
			editPopup.dismiss();
		}
		if(action == KeyEvent.KEYCODE_BACK){
			if (tipPopup != null && tipPopup.isShown()) {
				tipPopup.toggle();
			}
		}
		return true;
	}
	
	@Override
	public final void onDragEnd() {
		running = false;
		// Drops any queued frame and resets the counter so that the next drag starts again from
		// wobbleOffsets[0].
		animHandler.removeMessages(0);
		animFrame = 0;
		AppEnvironment.screenWidth = 0;
		Iterator labelIterator = labelsById.keySet().iterator();
		while(labelIterator.hasNext())
		{
	    	final int type = ((Integer)labelIterator.next()).intValue();
			final SmartLabel label = ((SmartLabel)labelsById.get(type));
			// Unlike onDragStart, this resets every label, system groups included.
			label.setIconVisibilities(SmartLabel.INVISIBLE, SmartLabel.VISIBLE);
		}
	}
	
	public final void showLabelAt(int type) {
		highlightLabel(type);
	}
	
	public final void hideLabelAt(int type) {
		highlightLabel(type);
	}

	/**
	 * Turns on the new-app badge for type; a type with no label is ignored. SortLabelClickListener
	 * clears it again on click.
	 */
	public final void setLabelChecked(int type) {
		final SmartLabel label = (SmartLabel)labelsById.get(type);
		if (label != null) {
			label.setNewAppVisible(true);
		}
	}

	/**
	 * SortHandler calls this after each frame. Pending frames are removed before posting, so at
	 * most one stays queued and repeated calls do not speed up the wobble.
	 */
	public final void advanceFrame() {
		++animFrame;
		if (running) {
			animHandler.removeMessages(0);
			animHandler.sendMessageDelayed(animHandler.obtainMessage(0), 200L);
		}
	}
	
	public final SearchPanel getTipPopup(){
		return tipPopup;
	}
	
	@Override
	public final View getItemView(int position) {
		SortableItem item = (SortableItem) items.get(position);
		
		final SmartLabel smartLabel = new SmartLabel(getContext());
		// Id and type both take sortIndex, and the click listeners later hand the id to the
		// launcher as the group id.
		smartLabel.setId(item.sortIndex);
		smartLabel.setText(item.label);
		smartLabel.setTag(item);
		smartLabel.setType(item.sortIndex);

		smartLabel.setDragListener(labelListener);
		smartLabel.setPopup(labelPopup);
		smartLabel.setIconDrawable(item.icon);
			
		final String groupLabelColor = ThemeSettings.getInstance().getGroupLabelColor();
		ThemeSettings.getInstance().isDefaultTheme();
		smartLabel.setBubbleColor(groupLabelColor);
		
		labelsById.put(item.sortIndex, smartLabel);
		// dragController is used unguarded, so setDragListener must be called before items are laid
		// out.
		dragController.addDropTarget(9999, smartLabel);
		
		//设置属性特征
		if (item.sortIndex == 999) {
			// sortIndex 999 is the add entry: it opens the editor and gets no long-press popup.
			smartLabel.setOnClickListener(new SortAddClickListener(this));
		} else {
			// System groups get SortFavorClickListener and all other groups get
			// SortLabelClickListener; both also receive a long-press listener that holds their
			// position.
			if(GroupManager.isSystemGroup(item.sortIndex)) {
				smartLabel.setOnClickListener(new SortFavorClickListener(this, item));
			}
			else {
				smartLabel.setOnClickListener(new SortLabelClickListener(this, item));
			}
			smartLabel.setOnLongClickListener(new SortLabelLongClickListener(this, position));
		}
		
		return smartLabel;
	}

	@Override
	public void onClick(View v) {
		// The popup is dismissed before dispatch, so a click on its root view only closes it.
		editPopup.dismiss();
		Intent intent = null;
		switch (v.getId()) {
			case R.id.popup_add:
				launcher.getDragLayer().setVisibility(View.INVISIBLE);
				intent = new Intent(mContext, FavorEditActivity.class);
				// selectedView is the label stored by the last long press, so this branch depends
				// on that press having happened.
				intent.putExtra("groupid", selectedView.getId());
				intent.putExtra("groupname", ((SmartLabel)selectedView).getText());
				intent.putExtra("mode", 1);
				mContext.startActivity(intent);
				break;
			case R.id.popup_manager:
				launcher.getDragLayer().setVisibility(View.INVISIBLE);
				intent = new Intent(mContext, CategoryManagerActivity.class);
				// Started for a result with request code 12, whereas the add editor is started
				// without one.
				launcher.startActivityForResult(intent, 12);
				break;
			default:
				break;
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		
		// While the row is hidden, the first touch only reveals it; returning true sends the
		// gesture to this group's onTouchEvent instead of to the labels.
		if(getVisibility() == View.INVISIBLE){
			startAnimation(fadeInAnimation);
			setVisibility(View.VISIBLE);
			return true;
		}
		
		return super.onInterceptTouchEvent(event);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_UP){
			// With auto-snap off, a release only resets touchState and is consumed here, so the
			// superclass never sees ACTION_UP.
			if(SettingsPrefs.isLabelAutoSnap() == false){
				touchState = TOUCH_STATE_REST;
				return true;
			}
			
			// The launcher refreshes its group pages only after a horizontal drag; the flag is
			// cleared on every release.
			if(horizontalDrag == true){
				launcher.refreshGroupPages();
			}
			horizontalDrag = false;
		}
		return super.onTouchEvent(event);
	}
}
