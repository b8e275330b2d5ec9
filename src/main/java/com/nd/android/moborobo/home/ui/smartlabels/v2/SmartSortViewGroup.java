/*
 * Shows a paged row of labels, one per SmartItemInfo in the inherited items list, and tracks which
 * one is selected. createLabel builds each label, stores it in labelViews by item id, registers it
 * as a drag target and gives it a click listener chosen by id. selectLabelAt and focusLabelAt go
 * through scrollToItem, which changes the highlight in selectLabel and pages to the item. Drag
 * start and end switch every label's visibilities and set the shared AppConfig.labelsMode. An edit
 * popup with add and manager buttons launches activities through onClick.
 */
package com.nd.android.moborobo.home.ui.smartlabels.v2;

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

import com.nd.android.moborobo.home.activity.smartlist.FavorEditActivity;
import com.nd.android.moborobo.home.config.AppConfig;
import com.nd.android.moborobo.home.iconstore.AppSettings;
import com.nd.android.moborobo.home.iconstore.group.AppGroupManager;
import com.nd.android.moborobo.home.iconstore.model.SmartItemInfo;
import com.nd.android.moborobo.home.launcher.Launcher;
import com.nd.android.moborobo.home.pandabox.activity.CategoryManagerActivity;
import com.nd.android.moborobo.home.theme.IconCache;
import com.nd.android.moborobo.home.theme.color.ThemeColorManager;
import com.nd.android.moborobo.home.ui.LabelContainer;
import com.nd.android.moborobo.home.ui.anim.AnimationFactory;
import com.nd.android.moborobo.home.ui.shortcut.SmartShortcutHelper;
import com.nd.android.moborobo.home.ui.smartdrag.DragController;
import com.nd.android.moborobo.home.ui.smartdrag.LabelVisibilityListener;
import com.nd.android.moborobo.home.ui.smartlabels.SmartLabel;
import com.nd.android.moborobo.home.ui.smartlabels.v1.LabelListener;
import com.nd.android.moborobo.home.ui.view.SmartHorizonViewGroup;
import com.nd.android.moborobo.home.utils.PackageUtils;
import com.nd.android.moborobo.home.utils.ScreenMetrics;
import com.nd.android.moborobo.launcher.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SmartSortViewGroup extends SmartHorizonViewGroup implements View.OnClickListener , LabelContainer,LabelVisibilityListener {
	protected  int bottomMargin ;
	private int maxHeight ;
	/**
	 * Counts scheduleHide calls since the last drag end.
	 */
	int pendingCount;
	/**
	 * True between onDragStart and onDragEnd; scheduleHide only reschedules message 0 while it is
	 * set.
	 */
	private boolean hidden = false;
	SmartShortcutHelper shortcutHelper ;
	/**
	 * The label whose id and text the popup's add button sends; it must be set before that button
	 * is clicked.
	 */
	View targetLabel ;
	private View managerView ;
	View addView ;
	PopupWindow editPopup ;
	private LabelListener labelListener;
	Launcher launcher ;
	
	private PopupWindow labelPopup ;
	private Drawable selectedDrawable ;
	private DragController dragController;
	private Animation fadeInAnimation ;
	private Animation selectAnimation ,defaultAnimation ,zoomAnimation ;
	private SmartLabel selectedLabel ;
	private SmartItemInfo selectedItem ;
	private  DelayHandler delayHandler = new DelayHandler(this) ;
	/**
	 * Labels keyed by item id, as filled by createLabel.
	 */
	private Map labelViews = new HashMap() ;
	static final int[] swayOffsets = new int[]{-16,-13,-10,-7,-4,-1,2,5,8,11,14,11,8,5,2,-1,-4,-7,-10,-13};
	public SmartSortViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public SmartSortViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	/**
	 * Builds the animations, the name popup, and the edit popup with its two buttons. It also
	 * computes bottomMargin and maxHeight: with a screen height of 800, a margin of 20 and a
	 * labels height of 60, maxHeight is 720.
	 */
	@Override
	protected final void initViews(Context context) {
		Log.i("SmartHorizonViewGroup","SH:"+String.valueOf(ScreenMetrics.getInstance().getScreenSize()[1])+", SW:"+String.valueOf(ScreenMetrics.getInstance().getScreenSize()[0]));
		selectAnimation = AnimationFactory.createSelectAnimation(200) ;
		defaultAnimation = AnimationFactory.createDefaultAnimation() ;
		zoomAnimation =  AnimationUtils.loadAnimation(context, R.anim.zoom_selected) ;
		final Resources res = context.getResources();
		final int lblPop_Width = res.getDimensionPixelSize(R.dimen.label_popup_width);
		final int lblPop_Heigh= res.getDimensionPixelSize(R.dimen.label_popup_heigh);
		final int lblPop_EW= res.getDimensionPixelSize(R.dimen.label_edit_popup_width);
		final int lblPop_EH= res.getDimensionPixelSize(R.dimen.label_edit_popup_heigh);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupLabelsView = inflater.inflate(R.layout.popup_lables, null);
		labelPopup = new PopupWindow(popupLabelsView);
		labelPopup.setOutsideTouchable(true);
		labelPopup.setWidth(lblPop_Width);
		labelPopup.setHeight(lblPop_Heigh);
		labelPopup.setBackgroundDrawable( mContext.getResources().getDrawable(R.drawable.bg_popup_lables)) ;

        View popupView = inflater.inflate(R.layout.popup_labels, null) ;
        editPopup = new PopupWindow(popupView) ;
        editPopup.setOutsideTouchable(true);
        editPopup.setWidth(lblPop_EW);
        editPopup.setHeight(lblPop_EH);
        
        addView = popupView.findViewById(R.id.popup_add) ;
        managerView = popupView.findViewById(R.id.popup_manager) ;
        addView.setOnClickListener(this) ;
        managerView.setOnClickListener(this) ;
        // A tap on the popup's background reaches onClick's default branch, which only dismisses
        // the popup.
        popupView.setOnClickListener(this) ;

		bottomMargin = res.getDimensionPixelSize(R.dimen.group_margin_bottom) + res.getDimensionPixelSize(R.dimen.smart_labels_height) ;
		maxHeight = ScreenMetrics.getInstance().getScreenSize()[1] - bottomMargin;
        fadeInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.fade_in_fast);
        
	}

	/**
	 * Looks up the label for mode, or falls back to the label keyed 1, and selects it. When
	 * scrolling is enabled, it finds the item's position by identity and shows page i / pageSize;
	 * with pageSize 5 and position 7, that is page 1. If neither label exists, nothing happens.
	 */
	private void scrollToItem(int mode){
		SmartLabel label = (SmartLabel) labelViews.get(mode)  ;
		if(label == null){
			label = (SmartLabel) labelViews.get(1)  ;
		}
		if(label != null){
			SmartItemInfo item = (SmartItemInfo) label.getTag() ;
	    	selectLabel(label , item) ;
			int count = items.size() ;
	    	if(AppSettings.isScrollEnabled()){
	    		for (int i = 0; i < count; i++) {
					if(this.items.get(i) == item ){
						scrollToPage(i / pageSize) ;
						return ;
					}
				}
	    	}
		}
	}
	/**
	 * setDragController must be called before any label is built, since each label is registered
	 * as a drag target with no null check.
	 */
	@Override
	public final View createLabel(final int position){
		final SmartItemInfo item = (SmartItemInfo) items.get(position) ;
		SmartLabel label = new SmartLabel(getContext()) ;
		label.setId(item.id); 
		label.setText2((CharSequence) item.name);
		label.setTag(item) ;
    	label.setMode(item.id);
    	label.setLabelListener(labelListener);
    	label.setPopup(labelPopup);
    	label.setDragEnabled(item.dragEnabled) ;
    	String color = ThemeColorManager.getInstance().getTextColor();
    	ThemeColorManager.getInstance().isShadowEnabled();
    	label.setTextColor(color) ;
        labelViews.put(item.id, label) ;
    	dragController.addDragTarget(9999, label);
    	// Id 999 only gets the menu click listener and no long click. Shortcut ids get the
    	// shortcut listener and all other ids the sort listener, and both get a long-click
    	// listener holding their position.
    	if(item.id == 999){
    		label.setOnClickListener(new SortMenuClickListener(this));
    	}else{
    		if(AppGroupManager.isShortcut(item.id)){
        		label.setOnClickListener(new ShortcutClickListener(this, item));
        	}else{
        		label.setOnClickListener(new SortLabelClickListener(this, item));
        	}
    		label.setOnLongClickListener(new SortLabelLongClickListener(this, position));
    	}
		return label;
	}
	/**
	 * Marks the drag as running, sets labelsMode to 5 and fades the row in if it was hidden. It
	 * switches visibilities on every label that is not a shortcut, then sends message 0 at once.
	 */
	@Override
	public final void onDragStart() {
    	hidden = true ;
		AppConfig.labelsMode = 5 ;
		if(getVisibility() == View.INVISIBLE ){
			startAnimation(fadeInAnimation);
			setVisibility(View.VISIBLE) ;
		}
		Set keys = labelViews.keySet() ;
		for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
			int key = (Integer) iterator.next();
			SmartLabel label = ((SmartLabel) labelViews.get(key));
			if(!AppGroupManager.isShortcut(label.getMode())){
				label.setVisibilities(View.VISIBLE, View.INVISIBLE) ;
			}
		}
        delayHandler.sendEmptyMessage(0) ;
    }
	/**
	 * Clears the drag state and any pending message, resets labelsMode to 0, and switches every
	 * label back, shortcuts included.
	 */
	@Override
	public final void onDragEnd() {
    	hidden = false ;
    	delayHandler.removeMessages(0) ;
    	pendingCount = 0 ;
    	AppConfig.labelsMode = 0 ;
		Set keys = labelViews.keySet() ;
		for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
			
			int key = (Integer) iterator.next();
			((SmartLabel) labelViews.get(key)).setVisibilities(View.INVISIBLE , View.VISIBLE) ;
			
		}
    }
	public final void selectLabelAt(int id){
		scrollToItem(id) ;
	}
	/**
	 * During a drag, each call removes the pending message and posts it again 200 ms later, so
	 * message 0 is sent only 200 ms after the last call.
	 */
	public final void scheduleHide() {
		pendingCount ++ ;
		if(hidden){
			delayHandler.removeMessages(0) ;
			delayHandler.sendMessageDelayed(delayHandler.obtainMessage(0), 200) ;
		}
	}
	public final void focusLabelAt(int id){
		scrollToItem(id) ;
	}
    public final void setSelectedDrawable(Drawable bg){
    	selectedDrawable = bg ;
    }
    /**
     * First restores the previous label by clearing its background and reloading its normal icon
     * from IconCache, then highlights the new one.
     */
    final void selectLabel(SmartLabel label ,SmartItemInfo item){
    	// 恢复上一个选中标签的背景和图标
    	if(selectedLabel != null && selectedItem != null){
    		selectedLabel.setBackgroundDrawable(null) ;
    		selectedLabel.setIconDrawable(IconCache.getInstance().getIcon(selectedItem.iconName)) ;
    	}
    	selectedLabel = label ;
    	selectedItem = item ;
		if( AppConfig.selectedIconEnabled ){
			// Looks for a selected-state variant by adding "_sel" to the icon name; the current
			// icon is kept if none loads.
			Drawable icon = PackageUtils.loadDrawable(mContext, item.iconName + "_sel") ;
			if( icon != null){
				selectedLabel.setIconDrawable(icon);
			}
		}
		// The zoom animation runs only when both this view and its parent are visible.
		if(getVisibility() == View.VISIBLE && ((View)getParent()).getVisibility() == View.VISIBLE ){
			selectedLabel.startAnimation(zoomAnimation);
		}
		
		
    	selectedLabel.setBackgroundDrawable(selectedDrawable) ;
    }
	public final void setLauncher(Launcher launcher) {
		this.launcher = launcher;
		shortcutHelper = new SmartShortcutHelper(launcher);
	}
	public final void setDragController(
			DragController dragController) {
		this.dragController = dragController ;
	}
	public final void setLabelListener(LabelListener listener) {
		labelListener = listener ;
	}
	/**
	 * Always returns true, so every key is reported as handled. The edit popup is closed for any
	 * key, and the shortcut helper only for Back. setLauncher must have been called first.
	 */
	@Override
	public final boolean handleBack(int keyCode) {
		if( editPopup != null && editPopup.isShowing() ){
			editPopup.dismiss() ;
		}
		if(keyCode == KeyEvent.KEYCODE_BACK && this.shortcutHelper.isShowing()){
			shortcutHelper.hide() ; 
		}
		return true;
	}


	public final SmartShortcutHelper getShortcutHelper() {
		return shortcutHelper ;
	}
	public final void highlightLabel(int mode) {
		SmartLabel label = (SmartLabel) labelViews.get(mode) ;
		if(label != null){
			label.setNewAppIndicatorVisible(  true ) ;
		}
	}
	/**
	 * Both buttons hide the drag layer before starting their activity. The manager button starts
	 * through the launcher with request code 12.
	 */
	@Override
	public void onClick(View v) {
		editPopup.dismiss() ;
		switch (v.getId()) {
		case R.id.popup_add:
			launcher.getDragLayer().setVisibility(View.INVISIBLE) ;
			Intent i = new Intent(mContext , FavorEditActivity.class) ;
			// The group id and name are taken from targetLabel, and mode is set to 1.
			i.putExtra("groupid", targetLabel.getId()) ;
			i.putExtra("groupname", ((SmartLabel) targetLabel).getText()) ;
			i.putExtra("mode", 1) ;
			mContext.startActivity(i) ;	
			break;
			
		case R.id.popup_manager:
			launcher.getDragLayer().setVisibility(View.INVISIBLE) ;
			Intent intent = new Intent(mContext , CategoryManagerActivity.class) ;
			launcher.startActivityForResult(intent, 12) ;	
			break;
		default:
			break;
		}
	}


	/**
	 * While the row is invisible, the first touch is taken and fades it in instead of reaching a
	 * label.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercept ;
		if(getVisibility() == View.INVISIBLE){
			intercept = true ;
			startAnimation(fadeInAnimation);
			setVisibility(View.VISIBLE);
		}else{
			intercept = super.onInterceptTouchEvent(ev) ;
		}
		return 	intercept ;
	}
    /**
     * When scrolling is off, ACTION_UP resets the touch state and returns before super can page.
     * When scrolling is on, hideGroupOnUp hides the current group once and is then cleared.
     */
    @Override
	public boolean onTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		if( action == MotionEvent.ACTION_UP ){
			if(!AppSettings.isScrollEnabled()) {
				touchState = 0 ;
				return true; 
			}else{
				if( hideGroupOnUp ) {
					launcher.hideCurrentGroup() ;
				}
				hideGroupOnUp = false ;
			}
		}
		return super.onTouchEvent(ev) ;
	}

}
