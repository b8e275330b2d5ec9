/*
 * Paged grid of application entries. Each page is laid out into its own SlidingViewHolder, and
 * taps and long presses are handled according to a numeric mode. Lists arrive through setItems,
 * bindAdapter or addItem. Each of these fills the items list given to the AppsAdapter, sorts it
 * when a comparator is set, appends one shared add-button entry in mode 2, and calls reload.
 * reload resets the paging state and requests a layout; onFirstLayout then builds cell views from
 * the adapter page by page. Mode 3 keeps a selectedItems list, and mode 4 marks entries whose
 * component name is in selectedKeys. In modes 1 and 2, a long press hands the entry to the drag
 * controller.
 */
package com.nd.android.moborobo.home.pandabox.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.nd.android.moborobo.home.launcher.AppEntry;
import com.nd.android.moborobo.home.launcher.DragController;
import com.nd.android.moborobo.home.launcher.Launcher;
import com.nd.android.moborobo.home.pandabox.theme.BackgroundProvider;
import com.nd.android.moborobo.home.pandabox.view.helper.AppDragSource;
import com.nd.android.moborobo.home.pandabox.view.helper.DragHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 应用信息的展示与拖动控制
 */
public class AppsSlidingView extends SlidingView implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, AppDragSource {

	/** 访问Launcher */
	private Activity activity;

	/** 拖动控制器 */
	private DragController dragController;

	/** 排序 */
	private Comparator comparator;

	/** 点击侦听器 */
	private ItemClickHandler itemListener;

	/** 添加按钮点击侦听器 */
	private OnCategoryScrollListener listener;

	/**
	 * First page that onFirstLayout fills. reload sets it to 0 or to the current page, and holders
	 * for earlier pages are not rebuilt.
	 */
	private int startPage = 0;

	/** 数据准备好 */
	private boolean dataReady = false;

	/** 模式：1 启动应用，2 带添加按钮，3 多选，4 标记选中键 */
	private int mode = 2;

	/** 分类索引 */
	private int categoryIndex = -1;

	/** 列表 */
	private List holders = new ArrayList<SlidingViewHolder>();

	/** 项目 */
	private ArrayList items = new ArrayList();

	/** 选项项目集合 */
	private ArrayList selectedItems = new ArrayList();

	/** 选项键集合 */
	private Set selectedKeys = new HashSet<String>();

	/** 添加按钮 */
	private AppEntry addButtonItem;

	/** 数据观察者 */
	private AppsDataObserver dataObserver;

	/** 上下文 */
	private Context context;

	public AppsSlidingView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// 构造适配器
		this.adapter = new AppsAdapter(context, this.items);
		// 创建DataSetObserver
		this.dataObserver = new AppsDataObserver(this);
		// 适配器注册观察者
		this.adapter.registerDataSetObserver(this.dataObserver);

		this.context = context;
		// The view is its own click and long-click listener, so onItemClick and onItemLongClick
		// below handle every tap on a cell.
		setOnItemClickListener(this);
		setOnItemLongClickListener(this);
	}

	/**
	 * 图标重新加载
	 * @param startNewStartPage
	 */
	private void reload(boolean startNewStartPage) {
		// Passing true restarts filling from page 0. Passing false, as removeItem does, keeps the
		// current page as startPage.
		if (startNewStartPage) {
			this.startPage = 0;
		} else {
			this.startPage = this.currentPage;
		}
		// 页面数量
		this.pageCount = getPageCount();
		// Taps stay disabled until onFirstLayout sets tapDisabled back to false at its end.
		this.tapDisabled = true;
		// 未布局
		this.laidOut = false;
		requestLayout();
	}

	/**
	 * 获取图标
	 * @param page : 页面索引
	 * @return 持有者
	 */
	private SlidingViewHolder obtainHolder(int page) {
		// Reuses the cached holder for a page after emptying it. Otherwise it creates a holder,
		// places it one page-length per page index along the scroll axis, tags it with its page
		// number, and appends it to both the children and holders. When horizontal is true, pages
		// step down by pageHeight; otherwise they step right by pageWidth, so with a pageWidth of
		// 480, page 2 starts at x=960.
		SlidingViewHolder holder;
		// 如果页面数少于持有者数
		if (page < this.holders.size()) {
			// 获取列表
			holder = (SlidingViewHolder)this.holders.get(page);
			// 清空holder的子视图
			holder.removeAllViewsInLayout();
		} else {
			// 得到holder
			holder = new SlidingViewHolder(getContext());
			if (this.horizontal) {
				holder.layout(0, this.pageHeight * page, getMeasuredWidth(), this.pageHeight * page + getMeasuredHeight());
			} else {
				holder.layout(this.pageWidth * page, 0, this.pageWidth * page + getMeasuredWidth(), getMeasuredHeight());
			}
			// 设置tag
			holder.setTag(Integer.valueOf(page));
			// 添加holder
			addViewInLayout(holder, getChildCount(), this.layoutParams, true);
			// 放入
			this.holders.add(holder);
		}
		return holder;
	}

	/**
	 * 第一次显示
	 */
	@Override
	protected final void onFirstLayout() {
		// Cell size comes from the padded area. pageSpacing divides the width into rows cells and
		// pageOffset divides the height into columns cells, so rows counts cells across and
		// columns counts cells down. For example, a width of 480 with rows 4 gives 120 per cell.
		int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
		// 图标的宽度
		this.pageSpacing = width / this.rows;
		// 图标的高度
		this.pageOffset = height / this.columns;

		// 第一次循环
		for (int page = this.startPage; page < this.pageCount; page++) {
			// Skips any page outside 0 to pageCount-1, such as a negative startPage.
			if (page < 0 || page > this.pageCount - 1) {
				continue;
			}
			// 页面第一个项目的下标
			int itemIndex = page * this.rows * this.columns;
			// 界面的x坐标
			int startX = getPaddingLeft();
			// 界面的y坐标
			int startY = getPaddingTop();;
			// 获取holder
			SlidingViewHolder holder = obtainHolder(page);

			// Every cell on the page shares this one LayoutParams instance. The width measure spec
			// is built from pageSpacing.
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -1);

			int h = getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(0, 0), 0, layoutParams.height);
			int w = getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(this.pageSpacing, 1073741824), 0, layoutParams.width);

			// 第二次循环 行(列表视图的实现)
			for (int row = 0; row < this.columns; row++) {
				// 第三次循环 列
				for (int column = 0; column < this.rows; column++) {
					// Once itemIndex reaches the adapter count, the remaining cells stay empty.
					// With 4x3 = 12 cells and 14 items, page 1 starts at index 12 and fills only
					// two cells.
					if (itemIndex >= this.adapter.getCount()) {
						continue;
					}
					// 获取视图
					View view = this.adapter.getView(itemIndex, null, this);

					// getView is passed a null convertView, so a view is built for every cell on
					// every layout. Its tag must be an AppViewHolder for the casts below.
					view.setLayoutParams(layoutParams);
					view.measure(w, h);
					((AppViewHolder)view.getTag()).appText.setSelected(false);
					((AppViewHolder)view.getTag()).appText.setPressed(false);
					((AppViewHolder)view.getTag()).appText.setIndex(itemIndex);

					// Mode 3 shows the checked or unchecked icon according to whether the entry is
					// in selectedItems. Mode 4 shows markIcon when the entry's component name
					// string is in selectedKeys.
					if (this.mode == 3) {
						if (this.selectedItems.contains(this.adapter.getItem(itemIndex))) {
							((AppViewHolder)view.getTag()).uncheckedIcon.setVisibility(View.INVISIBLE);
							((AppViewHolder)view.getTag()).checkedIcon.setVisibility(View.VISIBLE);
						} else {
							((AppViewHolder)view.getTag()).uncheckedIcon.setVisibility(View.VISIBLE);
							((AppViewHolder)view.getTag()).checkedIcon.setVisibility(View.INVISIBLE);
						}

					}else if(this.mode == 4){
						AppEntry item = (AppEntry)this.adapter.getItem(itemIndex);
						if (this.selectedKeys.contains(item.componentName.toString())) {
							((AppViewHolder)view.getTag()).markIcon.setVisibility(View.VISIBLE);
						} else {
							((AppViewHolder)view.getTag()).markIcon.setVisibility(View.INVISIBLE);
						}
					}

					// holder去布局
					view.layout(startX, startY, startX + this.pageSpacing, startY + this.pageOffset);
					// 将view加入holder
					holder.addViewInLayout(view, holder.getChildCount(), layoutParams, true);

					// Moves one cell right. After each row, startX returns to the left padding and
					// startY moves down one cell height.
					startX += this.pageSpacing;
					itemIndex++;
				}
				startX = getPaddingLeft();
				startY += this.pageOffset;
			}

			invalidate();
		}

		// Drops holders for pages that no longer exist, working from the highest index down so
		// that removal by index does not shift the holders still to visit. With 5 holders and a
		// pageCount of 3, indexes 4 and 3 are removed. Here obtainHolder only fetches and empties
		// a cached holder.
		for (int i = this.holders.size() - 1; i > this.pageCount - 1; i--) {
			removeViewInLayout(obtainHolder(i));
			this.holders.remove(i);
		}

		// Re-enables the taps that reload disabled.
		setFocusable(true);
		this.tapDisabled = false;
	}

	/**
	 * 设置分类索引
	 * @param position : 当前分类索引
	 */
	public final void scrollToPage(int position) {
		// Only stores the category index that onItemClick later passes to onAddClicked; the view
		// itself does not scroll.
		this.categoryIndex = position;
	}

	/**
	 * 保存Launcher
	 * @param activity : Launcher
	 */
	public final void setActivity(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDragHover(View paramView, boolean paramBoolean) {
	}

	/**
	 * 从适配器绑定数据
	 * @param paramAdapter : 适配器
	 */
	@Override
	public final void bindAdapter(BaseAdapter paramAdapter) {

		// Any adapter other than an AppsAdapter is ignored. Its entries are copied into items,
		// then sorted, then followed by the add button in mode 2, and paging restarts at page 0.
		if ((paramAdapter instanceof AppsAdapter)) {
			this.items.clear();
			for (int i = 0; i < paramAdapter.getCount(); i++) {
				AppEntry item = (AppEntry)((AppsAdapter)paramAdapter).getItem(i);
				this.items.add(item);
			}
			if ((this.comparator != null) && (this.items != null) && (this.items.size() > 1)) {
				Collections.sort(this.items, this.comparator);
			}

			if (this.mode ==2) {
				// The add-button entry is created once, with the theme's add icon and an empty
				// title. The same instance is reused later here and in setItems and addItem.
				if(addButtonItem ==null){
					addButtonItem =new AppEntry();
					addButtonItem.iconBitmap = ((BitmapDrawable)BackgroundProvider.getInstance(context).getAddIcon()).getBitmap();
					addButtonItem.title ="";
				}
				this.items.add(addButtonItem);
			}
			if (!this.dataReady) {
				this.dataReady = true;
			}
			reload(true);
		}
		
	}

	/**
	 * 设置拖动控制器
	 * @param dragController : 拖动控制器
	 */
	public final void setDragController(DragController dragController) {
		// 如果是DragHelper
		if (dragController instanceof DragHelper) {
			// A controller that is not a DragHelper is ignored, and any controller set earlier
			// stays in place.
			this.dragController = dragController;
		}
	}

	/**
	 * 设置点击侦听器
	 * @param itemClickHandler
	 */
	public final void setItemClickListener(ItemClickHandler itemClickHandler ) {
		this.itemListener = itemClickHandler;
	}

	/**
	 * 设置添加按钮点击侦听器
	 * @param onCategoryScrollListener : 添加按钮点击侦听器
	 */
	public final void setClickListener(OnCategoryScrollListener onCategoryScrollListener) {
		this.listener = onCategoryScrollListener;
	}

	/**
	 * 移除项目
	 * @param item
	 */
	@Override
	public final void removeItem(Object item) {
		if ((item instanceof AppEntry)) {
			// Removes the entry by equality. reload(false) keeps the current page, so the grid
			// stays where the user was.
			this.items.remove((AppEntry)item);
			reload(false);
		}
	}

	/**
	 * 项目设置
	 * @param list
	 */
	public final void setItems(List list) {

		// Clearing first means that a null or empty list leaves only the add button in mode 2, and
		// nothing in the other modes.
		this.items.clear();

		if ((list != null) && (list.size() > 0)) {
			for (int i = 0; i < list.size(); i++) {
				AppEntry item = (AppEntry)list.get(i);
				this.items.add(item);
			}

			if ((this.comparator != null) && (this.items != null) && (this.items.size() > 1)) {
				Collections.sort(this.items, this.comparator);
			}
		}
		if (this.mode == 2) {
			if (addButtonItem == null) {
				addButtonItem = new AppEntry();
				addButtonItem.iconBitmap = ((BitmapDrawable) BackgroundProvider.getInstance(this.context).getAddIcon()).getBitmap();
				addButtonItem.title = "";
			}
			this.items.add(addButtonItem);
		}
		if (!this.dataReady) {
			this.dataReady = true;
		}
		reload(true);
	}

	/**
	 * 设置选择键值集合
	 * @param keys 键值
	 */
	public final void setSelectedKeys(Set keys) {
		// The caller's set itself is kept, so later changes to it show on the next layout in mode
		// 4.
		this.selectedKeys = keys;
	}

	/**
	 * 获取适配器
	 * @return 适配器
	 */
	public final AppsAdapter snapToPage() {
		// Returns the adapter; nothing scrolls.
		return (AppsAdapter)this.adapter;
	}

	/**
	 * 设置模式
	 * @param paramInt
	 */
	public final void setMode(int paramInt) {
		// Only stores the mode. Items already present, including any add button, stay as they are
		// until the next list change.
		this.mode = paramInt;
	}

	/**
	 * 项目添加
	 * @param item
	 */
	public final void addItem(Object item) {
		if ((item instanceof AppEntry)) {
			// In mode 2 the last entry is taken to be the add button. It is removed before the new
			// entry is added and re-appended after sorting, so [A, B, +] plus C becomes [A, B, C]
			// and then [A, B, C, +].
			if ((this.mode == 2) && (this.items.size() > 0)) {
				this.items.remove(this.items.size() - 1);
			}
			this.items.add((AppEntry)item);
			if ((this.comparator != null) && (this.items != null) && (this.items.size() > 1)) {
				Collections.sort(this.items, this.comparator);
			}
			if (this.mode == 2) {
				if (this.addButtonItem == null) {
					this.addButtonItem = new AppEntry();
					this.addButtonItem.iconBitmap = ((BitmapDrawable)BackgroundProvider.getInstance(this.context).getAddIcon()).getBitmap();
					this.addButtonItem.title = "";
				}
				this.items.add(this.addButtonItem);
			}
			// Adding an entry returns the grid to page 0.
			reload(true);
		}
	}

	/**
	 * 判断是否已设置过数据
	 * @return true 已设置，false 未设置
	 */
	public final boolean isDataReady() {
		return this.dataReady;
	}

	/**
	 * 标记数据未设置
	 */
	public final void markDataStale() {
		// isDataReady reports false until the next setItems or bindAdapter call.
		this.dataReady = false;
	}

	/**
	 * 获取选中项目标识
	 * @return 选中项目标识
	 */
	public final Set getSelectedKeys() {
		return this.selectedKeys;
	}

	/**
	 * 获取选中项目集合
	 * @return 选中项目集合，非模式3时返回null
	 */
	public final ArrayList getSelectedItems() {
		// The list is exposed only in mode 3, where taps fill it.
		return this.mode == 3 ? this.selectedItems : null;
	}

	/**
	 * 布局更新
	 */
	@Override
	protected final void updateLayout() {
		// Scrolls back to the origin and resets every paging counter to page 0 before requesting a
		// layout. reload, by contrast, can keep the current page.
		if (this.adapter != null) {
			scrollTo(0, 0);
			this.startPage = 0;
			this.pageCount = getPageCount();
			this.currentPage = 0;
			this.currentChildIndex = 0;
			this.laidOut = false;
			this.pageChanging = 0;
			requestLayout();
		}
	}

	/**
	 * 获取项目
	 * @return 项目
	 */
	public final List getItems() {
		return this.items;
	}

	/**
	 * 适配器
	 * @return 适配器
	 */
	@Override
	public final BaseAdapter getAdapter() {
		return (AppsAdapter)this.adapter;
	}

	/**
	 * 点击侦听器
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {

		// 如果是启动应用模式，或模式2下点击的不是添加按钮
		if ((this.mode == 1) || ((this.mode == 2) && (position != this.items.size() - 1))) {

			// In mode 2 the add button is always the last position, so every other position starts
			// its app. This happens only when the activity is a Launcher.
			AppEntry item = (AppEntry)getItemAtPosition(position);

			if ((this.activity != null) && ((this.activity instanceof Launcher))) {
				((Launcher)this.activity).startApp(item.intent, item.title);
			}
		} else if ((this.mode == 2) && (position == this.items.size() - 1)) {

			// Tapping the add button reports the category index stored by scrollToPage.
			if (this.listener != null) this.listener.onAddClicked(this.categoryIndex);

		} else if (this.mode == 3) {

			AppEntry item = (AppEntry)getItemAtPosition(position);

			// Tapping toggles the entry's membership in selectedItems and flips the icons on the
			// tapped view directly, without a relayout.
			if (!this.selectedItems.contains(item)) {
				this.selectedItems.add(item);
				((AppViewHolder)view.getTag()).uncheckedIcon.setVisibility(View.INVISIBLE);
				((AppViewHolder)view.getTag()).checkedIcon.setVisibility(View.VISIBLE);
			} else {
				this.selectedItems.remove(item);
				((AppViewHolder)view.getTag()).uncheckedIcon.setVisibility(View.VISIBLE);
				((AppViewHolder)view.getTag()).checkedIcon.setVisibility(View.INVISIBLE);
			}

		}else if (this.mode == 4) {
			// Mode 4 hands the tap to the external handler when one is set.
			if (itemListener != null) {
				itemListener.onItemClicked(parent, view, position);
			}
		}

	}

	/**
	 * 长按侦听器
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long arg3) {

		boolean flag = true;
		View image = ((AppViewHolder)view.getTag()).appText;

		// A drag starts only in mode 1, or in mode 2 away from the add button, and only while in
		// touch mode with a controller set. Every other case returns false.
		if (((this.mode != 1) && ((this.mode != 2) || (position == this.items.size() - 1)))
				|| (!image.isInTouchMode()) || (this.dragController == null)) {
			flag = false;
		} else {
			AppEntry item = (AppEntry)parent.getItemAtPosition(position);

			if ((this.dragController instanceof DragHelper)) {
				// 开始拖动
				this.dragController.startDrag(image, this, item, DragController.DRAG_ACTION);
				// After the DragHelper starts the drag, using the cell's text view as the dragged
				// view and this grid as the source, false is returned.
				flag = false;
			} else {
				flag = true;
			}
		}

		return flag;
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		isShown();
	}

}
