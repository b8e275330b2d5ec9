/*
 * Builds one collapsible category block for the category manager screen: a header row with an
 * icon, a title and action buttons sits above a sliding page of app icons with a light bar
 * beneath. onFinishInflate must run before the other methods, because it looks up every child
 * view, applies the themed header style and lightbar bitmaps, and leaves the block collapsed. The
 * owning screen then wires it up through setActivity, setCategoryType, setIconName, setTitle and
 * setPosition. As a DropTarget it accepts apps dragged from an AppsSlidingView, moves each one
 * into this group in the database and flags the activity that categories changed.
 */
package com.nd.android.smarthome.pandabox.view;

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

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.database.AppGroupOperator;
import com.nd.android.smarthome.launcher.LauncherApplicationInfo;
import com.nd.android.smarthome.launcher.ViewStateListener;
import com.nd.android.smarthome.pandabox.activity.CategoryManagerActivity;
import com.nd.android.smarthome.pandabox.util.AppConstants;
import com.nd.android.smarthome.pandabox.util.FormatUtil;
import com.nd.android.smarthome.pandabox.theme.DrawableCache;
import com.nd.android.smarthome.pandabox.theme.HeaderStyle;
import com.nd.android.smarthome.pandabox.view.helper.DropHandler;
import com.nd.android.smarthome.pandabox.view.helper.DropTarget;
import com.nd.android.smarthome.theme.ThemeResourceFactory;

/**
 * 自定义的类别项View
 */
public class CategoryItemView extends LinearLayout implements DropTarget {

	/**
	 * Set through setActivity; onDragDrop sets its categoryChanged flag after each drop it
	 * processes.
	 */
	private CategoryManagerActivity categoryManagerActivity;

	// 主题资源
	private DrawableCache themeHelper;
	private HeaderStyle styleHelper;

	// 以下属性值通过 findViewById 进行定位初始化
	private LinearLayout headerLayout; // 整个头部视图
	private ImageView headerIcon; // 头部左侧图标
	private TextView headerTitle; // 头部中间标题
	private ImageButton editButton; // 头部右侧编辑图标
	private ImageButton deleteButton; // 头部右侧删除图标
	private ImageButton upButton; // 头部右侧上移图标
	private ImageButton downButton; // 头部右侧下移图标
	private ImageButton moreButton; // 头部右侧更多图标
	private ImageView arrowIcon; // 头部右侧展开收缩图标

	// 内容主视图
	private AppsSlidingView contentLayout;
	private AppsLightbar lightbar;

	// 当前 CategoryItemView 的一些属性
	private String iconName; // 头部图标关键字
	private String categoryType; // 分组的种类：C、F、U
	private int sortIndex; // 分组的顺序
	/**
	 * Serves as both the page setPosition scrolls to and the group index handed to
	 * AppGroupOperator.moveAppToGroup on a drop.
	 */
	private int position; // 标识索引的值

	private boolean dropAllowed = true; // 是否允许拖拽放置
	private long pressTime; // 按下的时间

	public CategoryItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void hideEditButtons() {
		// 隐藏编辑和删除图标
		editButton.setVisibility(GONE);
		deleteButton.setVisibility(GONE);
	}

	public final void setPosition(int positionValue) {
		position = positionValue;
		// Changing position also retargets later drops to the new group. contentLayout only exists
		// once onFinishInflate has run.
		contentLayout.scrollToPage(positionValue);
	}

	public final void setActivity(Activity activity) {
		categoryManagerActivity = (CategoryManagerActivity) activity;
		contentLayout.setActivity(activity);
	}

	@Override
	public final void onDragDrop(ViewStateListener source, Object obj) {
		// Only DropHandler sources are processed. The source handles the drop first, then the item
		// is added to this view's pages and saved into group position.
		if (source instanceof DropHandler) {
			((DropHandler) source).handleDrop(obj);
			contentLayout.addItem(obj);
			// obj is cast to LauncherApplicationInfo, so only app entries may be dropped here.
			AppGroupOperator.moveAppToGroup(getContext(), (LauncherApplicationInfo) obj, position);
			categoryManagerActivity.categoryChanged = true;
		}
	}

	public final void setCategoryType(String value) {
		categoryType = value;
	}

	@Override
	public final boolean acceptDrag(ViewStateListener source) {
		// Drags are accepted only from an AppsSlidingView, and then only while dropAllowed is
		// true, which is its initial value.
		if (source instanceof AppsSlidingView) {
			return dropAllowed;
		}
		return false;
	}

	public final String getCategoryType() {
		return categoryType;
	}

	public final void setSortIndex(int index) {
		sortIndex = index;
	}

	public final void setIconName(String iconNameValue) {
		// 考虑到主题切换，应保留图标名称
		String realIconName = iconNameValue;
		// categoryType must already be set, since it is upper-cased here, so 'c' and 'C' match
		// alike. C and F fall back to AppConstants.defaultKey on an empty name, and U always uses
		// the fixed unclassified key. Any other type returns early, leaving iconName and the icon
		// unchanged.
		if (!"C".equals(categoryType.toUpperCase())) {
			if ("F".equals(categoryType.toUpperCase())) {
				if (FormatUtil.isEmptyText(realIconName)) {
					realIconName = AppConstants.defaultKey;
				}
			} else if ("U".equals(categoryType.toUpperCase())) {
				realIconName = "panda_box_category_item_header_unclassified_icon";
			} else {
				return;
			}
		} else if (FormatUtil.isEmptyText(realIconName)) {
			realIconName = AppConstants.defaultKey;
		}
		iconName = realIconName;// 保存label icon关键字
		// The key is resolved against the theme currently held by ThemeResourceFactory.
		Drawable iconDrawable = ThemeResourceFactory.getInstance().getDrawable(realIconName);
		headerIcon.setImageDrawable(iconDrawable);
	}

	public final String getIconName() {
		return iconName;
	}

	public final void setTitle(String titleValue) {
		headerTitle.setText(titleValue);
	}

	public final void setTitleGray() {
		headerTitle.setTextColor(Color.GRAY);
	}

	public final String getTitle() {
		return headerTitle.getText().toString();
	}

	/**
	 * expand and collapse always toggle the lightbar and the content together, and they swap the
	 * arrow between the expand and shrink icons.
	 */
	public final void expand() {
		lightbar.setVisibility(VISIBLE);
		contentLayout.setVisibility(VISIBLE);
		arrowIcon.setImageDrawable(themeHelper.getExpandIcon());
	}

	public final void collapse() {
		lightbar.setVisibility(GONE);
		contentLayout.setVisibility(GONE);
		arrowIcon.setImageDrawable(themeHelper.getShrinkIcon());
	}

	public final LinearLayout getHeaderLayout() {
		return headerLayout;
	}

	public final AppsSlidingView getContentLayout() {
		return contentLayout;
	}

	public final View getEditButton() {
		return editButton;
	}

	public final View getDeleteButton() {
		return deleteButton;
	}

	public final View getUpButton() {
		return upButton;
	}

	public final View getDownButton() {
		return downButton;
	}

	public final View getMoreButton() {
		return moreButton;
	}

	@Override
	public final float getHoverRatio() {
		// Returns seconds since onDragEnter; a press marked 1500 ms ago gives 1.5. Before any
		// mark, pressTime is 0, so the result is the whole epoch time.
		return (float) (System.currentTimeMillis() - pressTime) / 1000f;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 获取主题辅助类实例
		Context context = getContext();
		// themeHelper is set here rather than in the constructor, and expand, collapse and
		// resetHeaderBackground all depend on it.
		themeHelper = DrawableCache.getInstance(context);
		styleHelper = HeaderStyle.getInstance(context);

		// 定位子视图

		headerLayout = ((LinearLayout) findViewById(R.id.category_item_header_layout));

		headerIcon = ((ImageView) findViewById(R.id.category_item_header_icon));

		headerTitle = ((TextView) findViewById(R.id.category_item_header_title));

		editButton = ((ImageButton) findViewById(R.id.category_item_header_edit_icon));
		deleteButton = ((ImageButton) findViewById(R.id.category_item_header_delete_icon));

		upButton = (ImageButton) findViewById(R.id.category_item_header_up_icon);
		downButton = (ImageButton) findViewById(R.id.category_item_header_down_icon);
		moreButton = (ImageButton) findViewById(R.id.category_item_header_more_icon);
		arrowIcon = ((ImageView) findViewById(R.id.category_item_header_arrow_icon));

		contentLayout = ((AppsSlidingView) findViewById(R.id.category_item_content_layout));
		lightbar = ((AppsLightbar) findViewById(R.id.apps_lighter));
		DrawableCache drawableCache = DrawableCache.getInstance(context);
		Drawable leftDrawable = drawableCache.getLightbarLeftDrawable();
		drawableCache = DrawableCache.getInstance(context);
		Drawable rightDrawable = drawableCache.getLightbarRightDrawable();
		// Both lightbar drawables are cast to BitmapDrawable, so the theme must supply bitmap
		// images for them.
		lightbar.setNormalBitmap(((BitmapDrawable) leftDrawable).getBitmap());
		lightbar.setSelectedBitmap(((BitmapDrawable) rightDrawable).getBitmap());
		contentLayout.setLightbar(lightbar);

		// 以下图标的tag设置为当前CategoryItemView
		upButton.setTag(this);
		// Tagging these buttons and this view with this view lets a shared click handler reach the
		// owning CategoryItemView through getTag.
		downButton.setTag(this);
		moreButton.setTag(this);
		this.setTag(this);

		headerLayout.setBackgroundDrawable(themeHelper.getHeaderBackground());
		headerTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, HeaderStyle.getHeaderTextSize());
		headerTitle.setTextColor(Color.parseColor(HeaderStyle.getHeaderTextColor()));
		arrowIcon.setImageDrawable(themeHelper.getShrinkIcon());

		// Starts collapsed, which matches the shrink arrow set just above.
		contentLayout.setVisibility(GONE);
		lightbar.setVisibility(GONE);
	}

	public final int getPosition() {
		return position;
	}

	@Override
	public final void onDragEnter() {
		// Starts the hover clock that getHoverRatio reads.
		pressTime = System.currentTimeMillis();
	}

	@Override
	public final void onDragExit() {
		// Clears the pressed state that setHeaderPressed turns on.
		headerLayout.setPressed(false);
	}

	public final void resetHeaderBackground() {
		// Reapplies the header background from themeHelper, the same way onFinishInflate does.
		headerLayout.setBackgroundDrawable(themeHelper.getHeaderBackground());
	}

	public final void setHeaderPressed() {
		headerLayout.setPressed(true);
	}

	public final int getSortIndex() {
		return sortIndex;
	}
}
