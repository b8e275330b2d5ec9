/*
 * One expandable category row: a header with an icon, a title and action buttons, above an
 * AppsSlidingView grid and its AppsLightbar page indicator. onFinishInflate finds each child by
 * id, styles the header from the theme providers and starts collapsed. Setters that touch child
 * views therefore work only after inflation. As a drop target it takes entries dragged from an
 * apps grid and moves them from the source grid into this one. It also records the entry under
 * this category's position in the icon database and flags the manager activity's result as
 * changed.
 */
package com.nd.android.moborobo.home.pandabox.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.moborobo.home.data.db.IconDbWriter;
import com.nd.android.moborobo.home.launcher.AppEntry;
import com.nd.android.moborobo.home.launcher.DragSource;
import com.nd.android.moborobo.home.pandabox.activity.CategoryManagerActivity;
import com.nd.android.moborobo.home.pandabox.theme.BackgroundProvider;
import com.nd.android.moborobo.home.pandabox.theme.TextStyleProvider;
import com.nd.android.moborobo.home.pandabox.util.AppInstallUtils;
import com.nd.android.moborobo.home.pandabox.util.CategoryIcons;
import com.nd.android.moborobo.home.pandabox.view.helper.AppDragSource;
import com.nd.android.moborobo.home.pandabox.view.helper.DropTarget;
import com.nd.android.moborobo.home.resource.IconCache;
import com.nd.android.moborobo.launcher.R;

/**
 * 分类的显示视图
 */

public class CategoryItemView extends LinearLayout implements DropTarget {
	
	/** 分类管理Activity*/
	private CategoryManagerActivity managerActivity;
	 
	/** 分类头布局 */
	private LinearLayout headerLayout;
	
	/** 标题ICON */
	private ImageView headerIcon;
	
	/** 标题 */
	private TextView headerTitle;
	                                            
	/** 编辑按钮 */ 
	private ImageButton editButton;
	                                            
	/** 删除按钮 */ 
	private ImageButton deleteButton;
	                                            
	/** 上移按钮 */ 
	private ImageButton upButton;
	                                            
	/** 下移按钮 */ 
	private ImageButton downButton;
	                                            
	/** 更多按钮 */
	private ImageButton moreButton;
	                                            
	/** 收缩展开按钮 */
	private ImageView arrowIcon;

	/**
	 * This category's app grid; setPosition and setManagerActivity forward their values to it.
	 */
	private AppsSlidingView contentView;
	
	/** 背景图片提供者 */
	private BackgroundProvider drawableProvider;
	
	/** 字体样式 */
	private TextStyleProvider textStyle;

	
	/**
	 * Page indicator for contentView, linked to it in onFinishInflate.
	 */
	private AppsLightbar lightbar;
	/** 可以接收拖动 */
	private boolean canAcceptDrop = true;
	
	/**
	 * Category index, used as the target category when a dropped entry is written to the database.
	 */
	private int position;
	
	/**
	 * Start of the interval that getElapsedSeconds measures.
	 */
	private long startTime;
	
	/** 分类类别 */
	private String categoryType;
	/** 排序索引 */
	private int sortIndex;
	
	/** 分类ICON图标名 */
	private String iconName;
	
	
	public CategoryItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 重置计时
	 */
	@Override
	public final void resetTimer() {
		this.startTime = System.currentTimeMillis();
	}
	
	/**
	 * 设置分类位置
	 * @param position : 分类索引
	 */
	public final void setPosition(int position) {
		// The grid receives the same index, which it reports when its add button is tapped.
		this.position = position;
		this.contentView.scrollToPage(position);
	}
	
	/**
	 * 管理Activity
	 * @param activity
	 */
	public final void setManagerActivity(Activity activity) {
		// The cast requires a CategoryManagerActivity; onDrop later sets its resultChanged flag.
		this.managerActivity = (CategoryManagerActivity)activity;
		contentView.setActivity(activity);
	}
	
	@Override
	public final void onDrop(DragSource source, Object info) {
		// The entry leaves the source grid before it is added here and saved under this category's
		// position. info must be an AppEntry for the database call, and managerActivity must
		// already be set.
		if (source instanceof AppDragSource) {
			((AppDragSource)source).removeItem(info);
			this.contentView.addItem(info);
			IconDbWriter.addToCategory(getContext(), (AppEntry)info, position);
			this.managerActivity.resultChanged=true;
		}
	}

	/**
	 * 类型
	 * @param categoryType : 类型
	 */
	public final void setCategoryType(String categoryType){
		this.categoryType = categoryType;
	}
	
	@Override
	public final boolean canAccept(DragSource source) {
		// Only drags from an apps grid are accepted. canAcceptDrop is never changed in this class,
		// so the result depends on the source type alone.
		return (source instanceof AppsSlidingView ? this.canAcceptDrop : false);
	}
	
	/**
	 * 清除选择标题
	 */
	@Override
	public final void onDragLeave() {
		// Clears the pressed state that highlightHeader sets.
		this.headerLayout.setPressed(false);
	}
	
	/**
	 * 排序
	 * @param sortIndex
	 */
	public final void setSortIndex(int sortIndex){
		this.sortIndex = sortIndex;
	}
	
	/**
	 * 类型图标设置
	 * @param iconName : 分类图标
	 */
	public final void setCategoryIcon(String iconName) {
		// categoryType must be set first; it is upper-cased before comparison. Types C and F fall
		// back to the default icon when the name is empty, and type U always uses the unclassified
		// icon. Any other type returns without changing iconName or the image. For example, type f
		// with an empty name shows CategoryIcons.DEFAULT_ICON.
		String icon = iconName;
		// 如果是自定义分类
		if("C".equals(this.categoryType.toUpperCase())){
			if(AppInstallUtils.isEmpty((CharSequence) icon)){
				icon = CategoryIcons.DEFAULT_ICON;
			}
		}else if("F".equals(this.categoryType.toUpperCase())){
			if(AppInstallUtils.isEmpty((CharSequence) icon)){
				icon = CategoryIcons.DEFAULT_ICON;
			}
		}else if("U".equals(this.categoryType.toUpperCase())){
			icon = "panda_box_category_item_header_unclassified_icon";
		}else{
			return ;
		}
		
		this.iconName = icon;
		// The drawable is looked up by name in the shared IconCache.
		Drawable drawable = IconCache.getInstance().getDrawable(icon);
		this.headerIcon.setImageDrawable(drawable);
	}
	
	@Override
	public final float getElapsedSeconds() {
		// Milliseconds since resetTimer divided by 1000, so 1500 ms gives 1.5.
		return (System.currentTimeMillis() - this.startTime) / (float)1000;
	}

	/**
	 * 标题设置
	 * @param title
	 */
	public final void setTitle(String title){
		this.headerTitle.setText(title);
	}
	/**
	 * 隐藏编辑和删除图标
	 */
	public final void hideEditAndDelete(){
		// GONE also removes the buttons from the header's layout, so the remaining items close up.
		this.editButton.setVisibility(GONE);
		this.deleteButton.setVisibility(GONE);
	}
	
	/**
	 * 获取分类类型
	 * @return 分类类型
	 */
	public final String getCategoryType(){
		return this.categoryType;
	}
	
	/**
	 * 获取分类icon名称
	 * @return 图标名
	 */
	public final String getCategoryIcon(){
		return this.iconName;
	}
	
	/**
	 * 标题文字置灰
	 */
	public final void grayOutTitle(){
		this.headerTitle.setTextColor(Color.GRAY);
	}
	
	/**
	 * 获取分类标题
	 * @return 标题
	 */
	public final String getTitle(){
		return this.headerTitle.getText().toString();
	}
	
	/**
	 * 展开
	 */
	public final void expand() {
		// Shows the grid and the indicator together and switches to the expanded arrow; collapse
		// reverses all three.
		this.lightbar.setVisibility(View.VISIBLE);
		this.contentView.setVisibility(View.VISIBLE);
		this.arrowIcon.setImageDrawable(this.drawableProvider.getExpandedArrow());
	}
	
	/**
	 * 收起
	 */
	public final void collapse() {
		this.lightbar.setVisibility(View.GONE);
		this.contentView.setVisibility(View.GONE);
		this.arrowIcon.setImageDrawable(this.drawableProvider.getCollapsedArrow());
	}

	/** 分类头布局 */
	public final LinearLayout getHeaderLayout() {
		return headerLayout;
	}

	/** 内容滑动视图 */
	public final AppsSlidingView getContentView() {
		return contentView;
	}

	/** 编辑按钮 */
	public final View getEditButton() {
		return editButton;
	}

	/** 删除按钮 */
	public final View getDeleteButton() {
		return deleteButton;
	}

	/** 上移按钮 */
	public final View getUpButton() {
		return upButton;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		Context context = getContext();
		
		this.drawableProvider = BackgroundProvider.getInstance(context);
		this.textStyle = TextStyleProvider.getInstance(context);
		
		// Each cast assumes the inflated layout holds a view of this type under this id.
		this.headerLayout = (LinearLayout)findViewById(R.id.category_item_header_layout);
		this.headerIcon = (ImageView)findViewById(R.id.category_item_header_icon);
		this.headerTitle = (TextView)findViewById(R.id.category_item_header_title);
		this.editButton = (ImageButton)findViewById(R.id.category_item_header_edit_icon);
        this.deleteButton = (ImageButton)findViewById(R.id.category_item_header_delete_icon);
        this.upButton = (ImageButton)findViewById(R.id.category_item_header_up_icon);
        this.downButton = (ImageButton)findViewById(R.id.category_item_header_down_icon);
        this.moreButton = (ImageButton)findViewById(R.id.category_item_header_more_icon);
        this.arrowIcon = (ImageView)findViewById(R.id.category_item_header_arrow_icon);
        this.contentView = ((AppsSlidingView)findViewById(R.id.category_item_content_layout));
        this.lightbar = ((AppsLightbar)findViewById(R.id.apps_lighter));
        
        // The indicator drawables must be BitmapDrawables, because their bitmaps are handed to the
        // lightbar.
        BackgroundProvider.getInstance(context);
        Drawable nd = BackgroundProvider.getLightbarNormal();
        BackgroundProvider.getInstance(context);
        Drawable td = BackgroundProvider.getLightbarSelected();
        this.lightbar.setNormalBitmap(((BitmapDrawable)nd).getBitmap());
        this.lightbar.setSelectedBitmap(((BitmapDrawable)td).getBitmap());
        // Links the grid to its page indicator.
        this.contentView.setLightbar(this.lightbar);
        
        // 设置按钮的Tag为选项项目
        this.upButton.setTag(this);
        this.downButton.setTag(this);
        this.moreButton.setTag(this);
        // The view tags itself as well, so code holding either a header button or this view
        // reaches the same CategoryItemView through getTag.
        this.setTag(this);
        
        this.headerLayout.setBackgroundDrawable(this.drawableProvider.getHeaderBackground());
        
        // 文字属性
        this.headerTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextStyleProvider.getTitleTextSize());
        // Color.parseColor throws if the theme's color string cannot be parsed.
        this.headerTitle.setTextColor(Color.parseColor(TextStyleProvider.getTitleTextColor()));
        
        // 展开收缩img
        this.arrowIcon.setImageDrawable(this.drawableProvider.getCollapsedArrow());
        
        // Starts collapsed, matching the collapsed arrow set just above.
        this.contentView.setVisibility(View.GONE);
        this.lightbar.setVisibility(View.GONE);
	}

	/** 下移按钮 */
	public final View getDownButton() {
		return downButton;
	}

	/** 更多按钮 */
	public final View getMoreButton() {
		return moreButton;
	}

	/**
	 * 获取分类位置
	 * @return 分类位置
	 */
	public final  int getPosition(){
		return position;
	}
	
	/**
	 * 重置头部背景
	 */
	public final void resetHeaderBackground(){
		this.headerLayout.setBackgroundDrawable(this.drawableProvider.getHeaderBackground());
	}

	/**
	 * 高亮头部
	 */
	public final void highlightHeader(){
		// The header stays pressed until onDragLeave clears it.
		this.headerLayout.setPressed(true);
	}
	
	/**
	 * 排序
	 * @return 排序
	 */
	public final int getSortIndex(){
		return sortIndex;
	}
}
