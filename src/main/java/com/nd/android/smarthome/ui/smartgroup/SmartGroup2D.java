/*
 * Shows one group of launcher apps as a horizontally paged grid of icon cells and keeps the
 * displayed order, the backing list and the database in step. Items enter appList through
 * indexOfItems or setItems, then requestLayout reaches populatePages, which measures the cells and
 * fills pages from renderedPages onward with one SmartAlphaAwareGroupLayout child per page. When
 * there are no pages, a single header page shows headerTitle and headerIcon, and all touches are
 * held back. Long-press drags go through dragController, which calls back into onItemsSwapped to
 * exchange cells; saveAppPositions persists the resulting order. Vertical swipes either rebuild
 * the grid with 2 or 4 rows through hasPage, or slide the view up and hide it through slideOut,
 * hideRunnable and the scroller.
 */
package com.nd.android.smarthome.ui.smartgroup;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.core.DBUtil;
import com.nd.android.smarthome.core.SettingsPrefs;
import com.nd.android.smarthome.appgroup.AppGroupLoader;
import com.nd.android.smarthome.appgroup.AppGroupSorter;
import com.nd.android.smarthome.sql.AppGroupSql;
import com.nd.android.smarthome.core2.AppEnvironment;
import com.nd.android.smarthome.favorites.DesktopLayoutSwitcher;
import com.nd.android.smarthome.launcher.IconCache;
import com.nd.android.smarthome.launcher.Launcher;
import com.nd.android.smarthome.launcher.LauncherApplicationInfo;
import com.nd.android.smarthome.launcher.Workspace2;
import com.nd.android.smarthome.theme3.ThemeSettings;
import com.nd.android.smarthome.ui.FlingDetector;
import com.nd.android.smarthome.ui.FlingListener;
import com.nd.android.smarthome.ui.GridMetrics;
import com.nd.android.smarthome.ui.TouchCallbacks;
import com.nd.android.smarthome.ui.ToggleListener;
import com.nd.android.smarthome.ui.VerticalSwipeDetector;
import com.nd.android.smarthome.ui.VerticalSwipeListener;
import com.nd.android.smarthome.ui.lightbar.SmartAppLightBar;
import com.nd.android.smarthome.ui.smartdrag.DragSource;
import com.nd.android.smarthome.ui.view.SmartAlphaAwareGroupLayout;
import com.nd.android.smarthome.utils.AppUtils2;
import com.nd.android.smarthome.utils.ItemListProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Each app takes one cell; page p holds appList entries from p*columnCount*rowCount onward, and
 * itemViews holds the created cells in the same order as appList.
 */
public class SmartGroup2D extends SmartGridView implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, GridMetrics, VerticalSwipeListener,
		FlingListener, ToggleListener, SmartGroupIconAreaView {

	SmartAppLightBar lightBar;
	Launcher hostLauncher;
	private String headerTitle;
	private Drawable headerIcon;
	private boolean headerAdded;
	private final int leftOffset = 0;
	private int paddingTop;
	private int bottomReserve;
	private int leftPadding;
	/**
	 * Upper bound on appList length in removeItem; at 999 it does not limit a list that removeItem
	 * already stops at 24 entries.
	 */
	private int maxRecent = 999;
	/**
	 * While set, onFling ignores every gesture; hasPage sets it before tearing down the pages.
	 */
	boolean rebuilding;
	private int pagePaddingTop;
	private int pagePaddingLeft;
	/**
	 * Count of pages already filled by populatePages; pages below it are left as they are on later
	 * layouts.
	 */
	private int renderedPages = 0;
	/**
	 * Item count used for paging; it can differ from appList.size() until reloadItems or setItems
	 * resync it.
	 */
	private int itemTotal = 0;
	private boolean touchLocked;
	int groupIndex;
	/**
	 * Measured height captured on the first onMeasure and reused when the grid shows 4 rows.
	 */
	private int fullHeight = 0;
	private boolean orderChanged = false;
	private Object lock = new Object();
	private List favoriteItems;
	private int swipeSlop;

	private Resources appResources;

	// Swaps two entries of the app list and marks the order as changed.
	private void swapItems(int first, int second) {
		this.orderChanged = true;
		LauncherApplicationInfo firstInfo = (LauncherApplicationInfo) this.appList.get(first);
		LauncherApplicationInfo secondInfo = (LauncherApplicationInfo) this.appList.get(second);
		this.appList.set(first, secondInfo);
		this.appList.set(second, firstInfo);
	}

	/**
	 * One layout per page, indexed by page number; getPageLayout appends to it, so a page's list
	 * index matches its number only when pages are requested in increasing order.
	 */
	private List pageLayouts = new ArrayList();
	private List itemViews = new ArrayList();
	/**
	 * The same list object is handed to the adapter in the constructor, so every change here must
	 * be followed by notifyDataSetChanged.
	 */
	ArrayList appList = new ArrayList();

	/**
	 * Wires the vertical swipe detector and the fling detector back to this view and reads all
	 * spacing dimensions once; the grid size itself is not known until populatePages runs.
	 */
	public SmartGroup2D(Context context) {
		super(context);
		this.adapter = new AppListAdapter(context, this.appList);

		VerticalSwipeDetector swipeDetector = new VerticalSwipeDetector();
		swipeDetector.setSwipeListener(this);
		// A vertical move shorter than this pixel distance does not count as a swipe.
		swipeDetector.setSwipeThreshold(context.getResources().getDimensionPixelSize(R.dimen.smart_labels_onscroll_distance));
		this.gestureDetector = new GestureDetector(this.getContext(), swipeDetector);
		this.flingDetector = new FlingDetector(context);
		this.flingDetector.setFlingListener(this);
		this.itemParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		this.pageParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		this.fadeOut = AnimationUtils.loadAnimation(this.mContext, R.anim.fade_out_fast);
		this.fadeIn = AnimationUtils.loadAnimation(this.mContext, R.anim.fade_in_fast);
		this.setOnItemClickListener(this);
		this.setOnItemLongClickListener(this);
		this.setPersistentDrawingCache(this.PERSISTENT_ANIMATION_CACHE);
		this.appResources = this.mContext.getResources();
		Resources resources = context.getResources();
		this.iconMarginTop = resources.getDimensionPixelSize(R.dimen.icon_margintop);
		this.iconSpacing = resources.getDimensionPixelSize(R.dimen.icon_row_heigh_offset);
		this.pagePaddingTop = resources.getDimensionPixelSize(R.dimen.icon_page_toppadding);
		this.pagePaddingLeft = resources.getDimensionPixelSize(R.dimen.icon_page_leftpadding);
		this.bigIconSize = resources.getDimensionPixelSize(R.dimen.app_icon_size_big);
		this.rowWidthMargin = resources.getDimensionPixelSize(R.dimen.icon_row_width_margin);
		this.iconMarginTopFor = resources.getDimensionPixelSize(R.dimen.icon_margintop_for);
	}

	private int rowWidthMargin;
	private int iconMarginTopFor;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While touch is locked or only the header page is shown, every event is taken by this
		// view, so no child cell sees a touch.
		return this.touchLocked ? true : (this.headerAdded ? true : super.onInterceptTouchEvent(event));
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Taps are ignored while DesktopLayoutSwitcher reports its overlay as shown; otherwise the
		// cell's tag supplies the intent and title to launch.
		if (!DesktopLayoutSwitcher.isPurdahShown()) {
			LauncherApplicationInfo info = (LauncherApplicationInfo) view.getTag();
			this.hostLauncher.startAppIntent(info.intent, info.title);
		}

	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		if (!DesktopLayoutSwitcher.isPurdahShown()) {
			// Before the apps have loaded, a long press only shows a toast and no drag starts.
			if (!AppEnvironment.appsLoaded) {
				AppUtils2.showToast(this.mContext, R.string.lazy_loading);
			} else {
				// The start page is recorded so that onItemsSwapped can tell a swap within one
				// page from a swap across pages.
				this.dragStartPage = this.currentPage;
				this.dragController.startDrag(view, this, this.adapter.getItem(position), Workspace2.DRAG_ACTION);
			}
		}

		// The long press is consumed in every case, so no click follows it.
		return true;
	}

	/**
	 * Builds a cell for pages filled outside the adapter (favorites and pending items); the tag is
	 * the LauncherApplicationInfo that click, swap and save logic read back.
	 */
	private SmartMaskTextViewGroup createItemView(LauncherApplicationInfo info) {
		SmartMaskTextViewGroup itemView = new SmartMaskTextViewGroup(this.mContext);
		itemView.setTag(info);
		itemView.setLabelText(info.title);
		itemView.setMaskEnabled(info.visible);
		itemView.setIconBitmap(info.iconBitmap);
		itemView.setDrawingCacheEnabled(true);
		itemView.setBackgroundResource(R.drawable.bg_application_touched);
		String textColor = ThemeSettings.getInstance().getIconTextColor();
		ThemeSettings.getInstance().isDefaultTheme();
		itemView.setLabelColor(textColor);

		// The bubble background is only applied when the current theme id is "0".
		if (ThemeSettings.getInstance().getCurrentThemeId().equals("0")) {
			itemView.setBubbleBackground(this.appResources.getDrawable(R.drawable.bg_bubble_text));
		}

		return itemView;
	}

	private int bigIconSize;
	private int iconMarginTop;

	/**
	 * Fills one page, reading items through the adapter from index columnCount*page*rowCount; with
	 * 4 columns and 2 rows, page 2 starts at item 16. Out-of-range pages are ignored.
	 */
	private void layoutPage(int page) {
		if ((page >= 0) && (page <= this.pageCount - 1)) {
			int count = this.adapter.getCount();
			int rowHeight = this.baseOffset;
			int index = this.columnCount * page * this.rowCount;
			int left = this.leftPadding;
			int top = this.paddingTop + this.iconMarginTop;
			SmartAlphaAwareGroupLayout pageLayout = this.getPageLayout(page);

			for (int row = 0; row < this.rowCount; ++row) {
				for (int column = 0; column < this.columnCount; ++column) {
					if (index < count) {
						SmartMaskTextViewGroup itemView = (SmartMaskTextViewGroup) this.adapter.getView(index, null, this);

						// The alpha is keyed by the item's global index, so it follows the item
						// when onItemsSwapped later reassigns it.
						itemView.setBubbleAlpha(index);
						String textColor = ThemeSettings.getInstance().getIconTextColor();
						ThemeSettings.getInstance().isDefaultTheme();
						itemView.setLabelColor(textColor);

						if (itemView.getLayoutSum() == 0) {
							// First layout of this view: size the cell and register it with the drag controller.
							itemView.layout(left, top, -this.rowWidthMargin + (this.cellWidth + left), (int) (top + 1.5D * this.bigIconSize));
							this.dragController.addDropTarget(this.groupIndex, itemView);
						} else if (itemView.getLayoutSum() != left + top + left + this.cellWidth + top + this.baseOffset) {
							itemView.layout(left, top, itemView.getWidth() + left, itemView.getHeight() + top);
						}

						pageLayout.addViewInLayout(itemView, pageLayout.getChildCount(), this.itemParams, true);
						this.itemViews.add(itemView);
						++index;
						left += this.cellWidth;
					}
				}

				left = this.leftPadding;

				// After a switch to more rows, each step down adds iconMarginTopFor to the usual
				// row advance of baseOffset minus iconSpacing.
				if (this.rowsIncreased) {
					top += rowHeight - this.iconSpacing + this.iconMarginTopFor;
				} else {
					top += rowHeight - this.iconSpacing;
				}
			}

		}
	}

	// Reuses the layout of an existing page, or creates and attaches a new one.
	private SmartAlphaAwareGroupLayout getPageLayout(int page) {

		SmartAlphaAwareGroupLayout pageLayout;
		if (page < this.pageLayouts.size()) {
			pageLayout = (SmartAlphaAwareGroupLayout) this.pageLayouts.get(page);

			pageLayout.setScreenIndex(page);
			pageLayout.removeAllViews();
		} else {
			// New pages sit side by side: page 2 with pageWidth 480 starts at x 960 plus
			// pagePaddingLeft.
			int pageLeft = page * this.pageWidth;
			int measuredWidth = this.getMeasuredWidth();

			pageLayout = new SmartAlphaAwareGroupLayout(this.getContext());
			pageLayout.setScreenIndex(page);
			pageLayout.setGridView(this);
			pageLayout.layout(this.pagePaddingLeft + pageLeft, this.pagePaddingTop, pageLeft + measuredWidth, this.getMeasuredHeight());
			pageLayout.setTag(page);
			this.addViewInLayout(pageLayout, this.getChildCount(), this.pageParams, true);
			this.pageLayouts.add(pageLayout);
		}

		return pageLayout;
	}

	/**
	 * Forces a full redraw: with renderedPages back at 0, the next populatePages fills every page
	 * again from appList.
	 */
	private void reloadItems() {
		this.itemViews.clear();
		this.renderedPages = 0;
		this.itemTotal = this.appList.size();
		this.pageCount = this.computePageCount();
		this.dataChanged = true;
		this.adapter.notifyDataSetChanged();
		this.requestLayout();
	}

	/**
	 * Lays pendingItems onto the page at index pageCount - 1, cell by cell from its top-left
	 * corner, using newly created views that are not added to itemViews.
	 */
	private void layoutExtraItems() {
		if (pendingItems != null) {
			int count = this.pendingItems.size();
			int left = this.leftPadding;
			int top = this.paddingTop + this.iconMarginTop;
			SmartAlphaAwareGroupLayout pageLayout = this.getPageLayout(this.pageCount - 1);
			int index = 0;
			for (int row = 0; row < this.rowCount; ++row) {
				for (int column = 0; column < this.columnCount; ++column) {
					if (index < count) {
						SmartMaskTextViewGroup itemView = this.createItemView((LauncherApplicationInfo) this.pendingItems.get(index));
						itemView.setBubbleAlpha(index);
						itemView.layout(left, top, -this.rowWidthMargin + (this.cellWidth + left), this.baseOffset + top - this.bigIconSize);

						pageLayout.addViewInLayout(itemView, pageLayout.getChildCount(), this.itemParams, true);
						left += this.cellWidth;
						++index;
					}
				}

				left = this.leftPadding;

				if (this.rowsIncreased) {
					top += this.baseOffset - this.iconMarginTop;
				} else {
					top += this.baseOffset - this.iconSpacing;
				}
			}

		}
	}

	/**
	 * Rounds the page count up: 13 items at 4 columns by 2 rows gives 13 / 8 = 1, and the
	 * remainder 5 adds a second page.
	 */
	private int computePageCount() {
		int pages = this.itemTotal / (this.columnCount * this.rowCount);
		if (this.itemTotal % (this.columnCount * this.rowCount) > 0) {
			++pages;
		}

		int layoutCount = this.pageLayouts.size();
		// Extra page views are removed from the end; this relies on the page layouts being this
		// view's first children, in page order.
		if (pages < layoutCount) {
			this.removeViews(pages, layoutCount - pages);
			this.pageLayouts = this.pageLayouts.subList(0, pages);
		}

		return pages;
	}

	/**
	 * Returns the page count, not the column count.
	 */
	@Override
	public final int getColumnCount() {
		return this.pageCount;
	}

	@Override
	public final int indexOfItems(List items) {
		if (items != null) {
			this.appList.addAll(items);
			this.itemTotal += items.size();
			this.pageCount = this.computePageCount();
			this.dataChanged = true;
			this.adapter.notifyDataSetChanged();
			this.requestLayout();
		}
		return -1;
	}

	@Override
	public void moveItem(int from, int to, LauncherApplicationInfo info) {
	}

	@Override
	public final void setLauncher(int groupIndex, Launcher launcher) {
		this.groupIndex = groupIndex;
		this.hostLauncher = launcher;
		// Loads the shared item list from ItemListProvider as soon as the launcher is attached.
		this.indexOfItems(ItemListProvider.getItems());
	}

	@Override
	public void setItems(int groupIndex, List items) {
		// A null or empty list leaves the current content untouched; otherwise all pages, cells
		// and entries are dropped before the new items are appended.
		if ((items != null) && (items.size() != 0)) {
			this.removeAllViewsInLayout();
			this.itemViews.clear();
			this.pageLayouts.clear();
			this.appList.clear();
			this.renderedPages = 0;
			this.itemTotal = 0;
			this.indexOfItems(items);
		}
	}

	@Override
	protected final void scrollToPage(int page, boolean animate) {
		super.scrollToPage(page, animate);
		// Keeps the light bar's page marker on the same page as the grid; lightBar must be set
		// before any page scroll.
		this.lightBar.setCurrentPage(page);
	}

	@Override
	public final void bindIcon(DBUtil db, IconCache iconCache) {
		List items;
		// Groups 5 and 6 are loaded through getAppsByInstallTime and getAppsByUsedTime; any other
		// index loads that group's own apps.
		if (this.groupIndex == 5) {
			items = AppGroupLoader.getAppsByInstallTime(db, iconCache);
		} else if (this.groupIndex == 6) {
			items = AppGroupLoader.getAppsByUsedTime(db, iconCache);
		} else {
			items = AppGroupLoader.getGroupAppsWithIcons(this.groupIndex, db, iconCache);
		}

		// An empty load result keeps the previous content, because setItems ignores empty lists.
		this.setItems(this.groupIndex, items);
	}

	@Override
	public final void addItem(LauncherApplicationInfo info) {
		// Renames the matching entry instead of adding one: it searches the cells first, falls
		// back to appList, and the list size never changes.
		int count = this.itemViews.size();
		int index = 0;

		SmartMaskTextViewGroup itemView;
		boolean found;
		while (true) {
			if (index >= count) {
				itemView = null;
				found = false;
				break;
			}

			if (((SmartMaskTextViewGroup) this.itemViews.get(index)).getTag().equals(info)) {
				itemView = (SmartMaskTextViewGroup) this.itemViews.get(index);
				((LauncherApplicationInfo) itemView.getTag()).title = info.title;
				found = true;
				break;
			}

			++index;
		}

		if (!found) {
			Iterator iterator = this.appList.iterator();

			while (iterator.hasNext()) {
				LauncherApplicationInfo existing = (LauncherApplicationInfo) iterator.next();
				if (existing.equals(info)) {
					existing.title = info.title;
					break;
				}
			}
		}

		// The label is only refreshed when a cell exists; a match found only in appList shows the
		// new title after the next rebuild.
		if (itemView != null) {
			itemView.setLabelText(info.title.toString());
		}

	}

	@Override
	public final void setListener(TouchCallbacks callbacks) {
		this.touchCallbacks = callbacks;
	}

	@Override
	public final void setLightBar(SmartAppLightBar bar) {
		this.lightBar = bar;
	}

	private int dragStartPage;

	@Override
	public final void onItemsSwapped(DragSource source, DragSource target) {
		// Acts only when the two items sit at different places or the drag has already left its start page.
		if ((source.getLayoutSum() != target.getLayoutSum()) || (this.dragStartPage != this.currentPage)) {
			int sourceIndex = source.getPosition();
			int targetIndex = target.getPosition();
			SmartMaskTextViewGroup sourceView;
			SmartMaskTextViewGroup targetView;
			// Both positions index itemViews and appList together; with the pages in sync, this
			// keeps the cell order equal to the list order.
			if (this.dragStartPage == this.currentPage) {
				if (sourceIndex != targetIndex) {
					sourceView = (SmartMaskTextViewGroup) this.itemViews.get(sourceIndex);
					targetView = (SmartMaskTextViewGroup) this.itemViews.get(targetIndex);
					int targetLeft = targetView.getLeft();
					int targetTop = targetView.getTop();
					int fromLeft = targetView.getLeft();
					int fromTop = targetView.getTop();
					int sourceLeft = sourceView.getLeft();
					int sourceTop = sourceView.getTop();
					// The target cell is animated by the offset between the two cells over 250 ms,
					// while the source cell is moved straight to the target's spot below.
					PositionedTranslateAnimation animation = new PositionedTranslateAnimation(sourceLeft - fromLeft, sourceTop - fromTop, sourceLeft, sourceTop);
					animation.setDuration(250L);
					animation.setInterpolator(new AccelerateDecelerateInterpolator());
					animation.setAnimationListener(new ViewAnimationListener(targetView));
					targetView.startAnimation(animation);
					this.itemViews.set(sourceIndex, targetView);
					this.itemViews.set(targetIndex, sourceView);
					// The appList swap also sets orderChanged, and the bubble alphas are
					// reassigned by each view's new index.
					this.swapItems(sourceIndex, targetIndex);
					sourceView.setBubbleAlpha(targetIndex);
					targetView.setBubbleAlpha(sourceIndex);

					sourceView.layout(targetLeft, targetTop, targetLeft + sourceView.getWidth(), targetTop + sourceView.getHeight());


				}
			} else {
				// Across pages, the page layouts are looked up by child index, so this assumes
				// child i is page i.
				SmartAlphaAwareGroupLayout startPageLayout = (SmartAlphaAwareGroupLayout) this.getChildAt(this.dragStartPage);
				SmartAlphaAwareGroupLayout currentPageLayout = (SmartAlphaAwareGroupLayout) this.getChildAt(this.currentPage);
				sourceView = (SmartMaskTextViewGroup) this.itemViews.get(sourceIndex);
				targetView = (SmartMaskTextViewGroup) this.itemViews.get(targetIndex);
				int targetTop = targetView.getTop();
				int sourceTop = sourceView.getTop();
				int targetLeft = targetView.getLeft();
				int sourceLeft = sourceView.getLeft();

				this.itemViews.set(sourceIndex, targetView);
				this.itemViews.set(targetIndex, sourceView);
				this.swapItems(sourceIndex, targetIndex);
				sourceView.setBubbleAlpha(targetIndex);
				targetView.setBubbleAlpha(sourceIndex);
				// Each view is moved to the other's page and placed at the other's old
				// coordinates, then both pages are laid out again.
				currentPageLayout.removeViewInLayout(targetView);
				startPageLayout.removeViewInLayout(sourceView);
				currentPageLayout.addViewInLayout(sourceView, currentPageLayout.getChildCount(), this.itemParams, true);
				startPageLayout.addViewInLayout(targetView, startPageLayout.getChildCount(), this.itemParams, true);

				sourceView.layout(targetLeft, targetTop, targetLeft + sourceView.getWidth(), targetTop + sourceView.getHeight());
				targetView.layout(sourceLeft, sourceTop, sourceLeft + targetView.getWidth(), sourceTop + targetView.getHeight());

				currentPageLayout.requestLayout();
				startPageLayout.requestLayout();
				// From here on, further swaps during this drag count as within one page.
				this.dragStartPage = this.currentPage;
			}

		}
	}

	@Override
	public final void setBackgroundIcon(String title, Drawable icon) {
		this.headerTitle = title;
		this.headerIcon = icon;
	}

	private boolean pendingExtraItems;
	private final FlingDetector flingDetector;
	private Animation fadeOut;
	private Animation fadeIn;
	/**
	 * Handler built on this view; no message is sent to it in this class.
	 */
	private Handler hideHandler = new HideViewHandler(this);
	private boolean favoriteMode;
	private List pendingItems;
	private ViewGroup.LayoutParams itemParams;
	private ViewGroup.LayoutParams pageParams;
	private GestureDetector gestureDetector;
	/**
	 * 视图是否滑动
	 */
	private boolean autoHiding;
	/**
	 * 视图是否正在拉出
	 */
	private boolean expanding;
	private int halfHeight;
	private boolean rowsIncreased;
	private Handler handler = new Handler();
	private Runnable hideRunnable;

	{
		// Instance initializers run before the constructor body, so hideRunnable exists before any
		// slide can post it.
		this.hideRunnable = new GroupRefreshRunnable(this);
	}

	@Override
	public final void setEditMode(boolean show) {
		// Showing the grid while it slides out cancels the pending hide and scrolls back to
		// scrollY 0 over 500 ms.
		if (show) {
			if (this.autoHiding) {
				// Reversing a slide-out cancels the pending hide and scrolls back to scrollY 0
				// over 500 ms.
				this.handler.removeCallbacks(this.hideRunnable);
				this.setVisibility(View.VISIBLE);
				this.lightBar.setVisibility(View.VISIBLE);
				this.scroller.startScroll(this.getScrollX(), this.getScrollY(), 0, -this.getScrollY(), 500);
				this.autoHiding = false;
			}

			// When the grid goes from GONE to VISIBLE, it fades in only if the icon transfer
			// animation setting is on.
			if ((this.getVisibility() == View.GONE) && (this.getVisibility() != View.VISIBLE)) {
				this.setVisibility(View.VISIBLE);
				if (SettingsPrefs.isIconTransferAnimation()) {
					this.startAnimation(this.fadeIn);
				}
			}
		} else if ((this.getVisibility() == View.VISIBLE) && (this.getVisibility() != View.GONE)) {
			// Hiding is immediate, with no animation.
			this.setVisibility(View.GONE);
			SettingsPrefs.isIconTransferAnimation();
		}

	}

	@Override
	protected final boolean isDragHandled(float x, float y) {
		// Positive deltas mean the finger moved up or left. A down at y 500 moving to y 560 with x
		// changing by 10 gives deltaY -60, which is vertical and dispatches direction 4 once 60
		// exceeds swipeSlop.
		int deltaY = (int) (this.interceptDownY - y);
		int deltaX = (int) (this.interceptDownX - x);
		int absDeltaY = Math.abs(deltaY);
		boolean handled = (Math.abs(deltaY) > Math.abs(deltaX)) && (absDeltaY > this.swipeSlop);
		if (handled) {
			if (deltaY < 0) {
				this.onFling(4);
			} else {
				this.onFling(3);
			}
		}

		return handled;
	}

	@Override
	public final boolean onFling(int direction) {
		// Direction 3 is an upward move and 4 a downward one, as isDragHandled dispatches them.
		// Nothing happens when icon transfer is off or a rebuild is running.
		boolean handled = false;

		if (!SettingsPrefs.isIconTransfer()) {
			handled = false;
		} else if (this.rebuilding) {
			handled = false;
		} else {
			// In default mode 0, up switches to 4 rows, while down goes back to 2 rows from 4 and
			// otherwise slides the grid out. In other modes only down acts, by sliding out.
			if (AppEnvironment.defaultMode == 0) {
				if (direction == 3) {
					return this.hasPage(4);
				}

				if (direction == 4) {
					if (4 == this.rowCount) {
						return this.hasPage(2);
					}

					return this.slideOut();
				}
			} else if (direction == 4) {
				return this.slideOut();
			}
		}

		return handled;
	}

	/**
	 * Set once loadItems has read the group's apps; GroupLoadThread then keeps the page and the
	 * light bar in step after each layout.
	 */
	boolean ready;
	View hintView;

	/**
	 * Reads the group's apps from data.db the first time the grid is laid out.
	 */
	void loadItems() {
		// The ready flag makes the load happen once, even though every layout can lead here.
		if (!this.ready) {
			this.ready = true;
			DBUtil db = new DBUtil(this.mContext);
			try {
				this.bindIcon(db, this.hostLauncher.dataProvider);
			} finally {
				db.close();
			}
		}
	}

	final void showPage(int page) {
		this.scrollToPage(page, true);
	}

	/**
	 * Lets the light bar read this group's page data after loading.
	 */
	static void refreshAfterLoad(SmartGroup2D group) {
		group.lightBar.bindGroup(group);
	}

	/**
	 * Moves the light bar to the current page and fades it in when it was not showing.
	 */
	public final void showLightBar() {
		this.lightBar.setCurrentPage(this.currentPage);
		if (!this.lightBar.isShown()) {
			this.lightBar.setVisibility(View.VISIBLE);
			this.lightBar.startAnimation(this.fadeIn);
		}

	}

	TouchCallbacks touchCallbacks;

	@Override
	public void setPageEnabled(int page, boolean enabled) {
	}

	/**
	 * Returns the page width in pixels, not a row count.
	 */
	@Override
	public final int getRowCount() {
		return this.pageWidth;
	}

	@Override
	public void replaceItems(int groupIndex, List items) {
	}

	@Override
	public final void removeItem(LauncherApplicationInfo info) {
		int index = 0;
		int count = this.appList.size();

		int foundIndex;
		while (true) {
			if (index >= count) {
				foundIndex = -1;
				break;
			}

			if (((LauncherApplicationInfo) this.appList.get(index)).equals(info)) {
				foundIndex = index;
				break;
			}

			++index;
		}

		if (foundIndex != -1) {
			++((LauncherApplicationInfo) this.appList.get(foundIndex)).status;
			Collections.sort(this.appList, AppGroupSorter.getComparator(5));
		} else {
			// New entries are refused once the list holds 24 items; a match is still updated.
			if (this.appList.size() == 24) {
				return;
			}

			this.appList.add(info);
			++info.status;
			Collections.sort(this.appList, AppGroupSorter.getComparator(5));

			// If the list grew past maxRecent, the entry at index maxRecent - 1 is dropped after
			// sorting.
			if (this.appList.size() > this.maxRecent) {
				this.appList.remove(this.maxRecent - 1);
			}
		}

		// The sort can move any entry, so every page is rebuilt.
		this.reloadItems();
	}

	@Override
	public void setAllItems(List items) {
		// Removes the first equal appList entry for each given item; items not found are skipped,
		// and the whole grid is rebuilt afterwards.
		Iterator iterator = items.iterator();

		while (iterator.hasNext()) {
			LauncherApplicationInfo info = (LauncherApplicationInfo) iterator.next();

			for (int index = 0; index < this.appList.size(); ++index) {
				if (((LauncherApplicationInfo) this.appList.get(index)).equals(info)) {
					this.appList.remove(index);
					break;
				}
			}
		}

		this.reloadItems();
	}

	@Override
	public final void onToggled(boolean expand) {
		// Toggles are ignored while a slide-out is running.
		if (!this.autoHiding) {
			if (expand) {
				this.expanding = true;
				int distance = this.halfHeight + this.getScrollY();
				if (distance != 0) {
					float scaledDistance = distance * 1.0F;
					float half = this.halfHeight;
					// The duration scales with the share of halfHeight still to travel: with
					// halfHeight 400 and scrollY 0, distance 400 gives 1000 ms.
					int duration = (int) ((scaledDistance / half) * 1000.0F);
					this.scroller.startScroll(this.getScrollX(), this.getScrollY(), 0, -distance, duration);
					if (this.getVisibility() == View.VISIBLE) {
						// The hide fires when the scroll is due to end, and only while the grid is
						// visible.
						this.handler.postDelayed(this.hideRunnable, duration);
					}
				}
			} else {
				// Collapsing scrolls back by the current offset: scrollY -200 with halfHeight 400
				// gives a 500 ms scroll of +200, ending at 0.
				int distance = Math.abs(this.getScrollY());
				if (distance != 0) {
					this.expanding = false;
					this.handler.removeCallbacks(this.hideRunnable);
					if (this.getVisibility() == View.GONE) {
						this.setEditMode(true);
					}

					float scaledDistance = distance * 1.0F;
					float half = this.halfHeight;
					int duration = (int) ((scaledDistance / half) * 1000.0F);
					this.scroller.startScroll(this.getScrollX(), this.getScrollY(), 0, distance, duration);
				}
			}

		}
	}

	@Override
	public final boolean hasPage(int rows) {
		// Switching to the row count already in use at 4 columns is refused and returns false
		// without touching the grid.
		if (this.columnCount == 4) {
			if (this.rowCount == rows) {
				Log.e("com.nd.android.smarthome", "numColumns and numRows is same!");
				return false;
			}
		}
		// Every cell is unregistered from dragController before it is dropped, so no stale drop
		// targets remain.
		for (Iterator iterator = this.itemViews.iterator(); iterator.hasNext();) {
			this.dragController.removeDropTarget(this.groupIndex, (SmartMaskTextViewGroup) iterator.next());
		}

		this.itemViews.clear();
		this.rebuilding = true;
		int layoutCount = this.pageLayouts.size();

		for (int index = 0; index < layoutCount; ++index) {
			((ViewGroup) this.pageLayouts.get(index)).removeAllViews();
		}

		if (this.coverflow != null) {
			this.addViewInLayout(this.coverflow, this.getChildCount(), this.pageParams, true);
		}

		// Going from 2 to 4 rows counts as an increase; this flag also changes the row spacing in
		// layoutPage.
		this.rowsIncreased = rows >= this.rowCount;

		this.pageLayouts.clear();
		// All children are detached, so the next populatePages builds fresh page layouts at the
		// new grid size.
		this.removeViews(0, this.getChildCount());
		this.columnCount = 4;
		this.rowCount = rows;
		this.renderedPages = 0;
		this.pageCount = this.computePageCount();
		// The current page is converted so the same items stay in view: page 3 at 2 rows (items 24
		// to 31) becomes page 1 at 4 rows (items 16 to 31), and shrinking doubles the page number.
		this.currentPage = this.rowsIncreased ? this.currentPage / 2 : this.currentPage * 2;

		this.dragController.onRowsChanged(this.rowsIncreased);

		// The touch callbacks get onPress on growing and onRelease on shrinking; touchCallbacks
		// must be set beforehand.
		if (this.rowsIncreased) {
			this.touchCallbacks.onPress();
		} else {
			this.touchCallbacks.onRelease();
		}

		this.requestLayout();
		return true;
	}

	@Override
	public final int getItemCount() {
		// Returns the current page index, not an item count.
		return this.currentPage;
	}

	@Override
	public final void selectPage(int page) {
		// -2 jumps to page index pageCount without animation, -1 scrolls to the first page (page 1
		// in favorite mode), and any other value jumps directly.
		if (page == -2) {
			this.scrollToPage(this.pageCount, false);
		} else if (page == -1) {
			if (this.favoriteMode) {
				this.scrollToPage(1, true);
			} else {
				this.scrollToPage(0, true);
			}
		} else {
			this.scrollToPage(page, false);
		}

	}

	@Override
	public final void updateItem(LauncherApplicationInfo info) {
		// Looks the app up among the created cells; a match moves to its page (index 10 with 8
		// cells per page gives page 1), and no match shows a toast.
		int count = this.itemViews.size();
		int index = 0;

		while (true) {
			if (index >= count) {
				index = count;
				break;
			}

			if (((LauncherApplicationInfo) ((SmartMaskTextViewGroup) this.itemViews.get(index)).getTag()).equals(info)) {
				break;
			}

			++index;
		}

		if (index == count) {
			AppUtils2.showToast(this.mContext, R.string.quick_find_no_app_found);
		} else {
			this.snapToPage(index / (this.columnCount * this.rowCount));
		}
	}

	@Override
	public void clearAnimation() {
		super.clearAnimation();
		// The children's drawing caches are dropped along with the animation.
		this.clearChildrenCache();
	}

	@Override
	public final BaseAdapter getAdapter() {
		return this.adapter;
	}

	private SmartCoverflow coverflow;

	@Override
	protected final void populatePages() {
		// Recomputes the cell size on every call: width 480 with 10 px padding on each side leaves
		// 460, so 4 columns give 115 px cells.
		this.paddingTop = this.getPaddingTop();
		this.leftPadding = this.getPaddingLeft() + this.leftOffset;
		int contentWidth = this.getMeasuredWidth() - this.leftPadding - this.getPaddingRight();
		int contentHeight = this.getMeasuredHeight() - this.getPaddingTop() - this.getPaddingBottom() - this.bottomReserve;

		// 每列的宽度
		this.cellWidth = contentWidth / this.columnCount;
		// 每行的高度
		this.baseOffset = contentHeight / this.rowCount;
		// An empty group builds the header page once; headerAdded then keeps this branch from
		// running again and blocks touches.
		if ((this.pageCount == 0) && (!this.headerAdded)) {
			// In favorite mode, the favorites are laid out on page 0 before the header page is
			// added.
			if (this.favoriteMode && this.favoriteItems != null) {
				int count = this.favoriteItems.size();
				int left = this.leftPadding;
				int top = this.paddingTop + this.iconMarginTop;
				SmartAlphaAwareGroupLayout firstPage = this.getPageLayout(0);
				int index = 0;
				for (int row = 0; row < this.rowCount; ++row) {
					for (int column = 0; column < this.columnCount; ++column) {
						if (index < count) {
							SmartMaskTextViewGroup itemView = this.createItemView((LauncherApplicationInfo) this.favoriteItems.get(index));
							itemView.setBubbleAlpha(index);

							itemView.layout(left, top, -this.rowWidthMargin + (left + cellWidth), top + this.baseOffset - this.bigIconSize);

							firstPage.addViewInLayout(itemView, firstPage.getChildCount(), this.itemParams, true);
							left += this.cellWidth;
							++index;
						}
					}

					left = this.leftPadding;

					if (this.rowsIncreased) {
						top += this.baseOffset - this.iconMarginTop;
					} else {
						top += this.baseOffset - this.iconSpacing;
					}
				}
			}

			this.headerAdded = true;
			TextView headerView = new TextView(this.mContext);
			headerView.setPadding(10, 0, 10, 0);
			headerView.setGravity(Gravity.CENTER);
			headerView.setText(this.headerTitle);
			headerView.setTextSize(15.0F);
			headerView.setTextColor(Color.WHITE);
			headerView.setCompoundDrawables(null, this.headerIcon, null, null);
			// The header text fills the content area from one third of its height downwards.
			headerView.layout(0, contentHeight / 3, contentWidth, contentHeight);
			SmartAlphaAwareGroupLayout headerPage = new SmartAlphaAwareGroupLayout(this.getContext());
			headerPage.setScreenIndex(0);
			headerPage.setGridView(this);
			headerPage.setTag(0);
			headerPage.addView(headerView, this.pageParams);
			headerPage.layout(this.pagePaddingLeft, this.pagePaddingTop, this.pageWidth, this.getMeasuredHeight());
			this.addViewInLayout(headerPage, this.getChildCount(), this.pageParams, true);
			if (this.pendingExtraItems) {
				this.layoutExtraItems();
			}

		} else if (this.pageCount != 0) {
			// The first real items replace the header, and every child view is removed with it.
			if (this.headerAdded) {
				this.removeAllViewsInLayout();
				this.headerAdded = false;
			}

			// Only pages from renderedPages onward are filled, so earlier pages keep their cells
			// until reloadItems or setItems reset the counter.
			int page = this.renderedPages;

			while (page < this.pageCount) {
				this.layoutPage(page);
				++page;
				this.renderedPages = page;
			}

		}
		this.setFocusable(true);
	}

	@Override
	public final void saveAppPositions() {
		// One position update per cell, in display order, runs as a single batch; with no cells
		// nothing is written.
		if ((this.itemViews != null) && (this.itemViews.size() != 0)) {
			int count = this.itemViews.size();
			String[] statements = new String[count];

			for (int index = 0; index < count; ++index) {
				statements[index] = AppGroupSql.updateAppPosition(index, (LauncherApplicationInfo) ((SmartMaskTextViewGroup) this.itemViews.get(index)).getTag());
			}

			DBUtil db = null;

			try {
				db = new DBUtil(this.mContext);
				db.execSqlBatch(statements);
			} finally {
				if (db != null) {
					db.close();
				}

			}
		}
	}

	@Override
	public final boolean slideOut() {
		this.touchCallbacks.onCancel();
		this.lightBar.setVisibility(View.INVISIBLE);
		// Scrolls from y 0 up by halfHeight over 1000 ms; the hide is posted with the same delay,
		// so it fires when the scroll should end.
		this.scroller.startScroll(this.getScrollX(), 0, 0, -this.halfHeight, 1000);
		this.autoHiding = true;
		this.handler.postDelayed(this.hideRunnable, 1000L);
		return true;
	}

	@Override
	public final boolean onSwipeDown() {
		// With 4 rows, a downward swipe first goes back to 2 rows; only at 2 rows does it slide
		// the grid out.
		if (4 == this.rowCount) {
			return this.hasPage(2);
		}

		return this.slideOut();
	}

	@Override
	public final boolean onSwipeUp() {
		return this.hasPage(4);
	}

	@Override
	public final void refresh() {
		// Only resets the grid size fields; nothing is laid out again until the next layout
		// request.
		this.columnCount = 2;
		this.rowCount = 4;
	}

	@Override
	public final int getSourceGroup() {
		return this.groupIndex;
	}

	@Override
	public final void clearSelection() {
		this.scrollToPage(0, false);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (this.lightBar != null) {
			// After each layout pass, a GroupLoadThread is posted to run on the UI thread at least
			// 100 ms later.
			this.postDelayed(new GroupLoadThread(this), 100L);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The first measured height is kept as the full height for the 4-row layout.
		if (this.fullHeight == 0) {
			this.fullHeight = MeasureSpec.getSize(heightMeasureSpec);
		}

		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// In mode 0 a 2-row grid takes half the height (800 gives 400) and 4 rows take fullHeight;
		// other modes take half the width. halfHeight is always half the offered height.
		if (AppEnvironment.defaultMode == 0) {
			if (4 != this.rowCount) {
				this.setMeasuredDimension(width, height / 2);
			} else {
				this.setMeasuredDimension(width, this.fullHeight);
			}
		} else {
			this.setMeasuredDimension(width / 2, height);
		}

		this.halfHeight = height / 2;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!this.touchLocked && !this.headerAdded) {
			// While expanding or sliding out, touches are consumed without action.
			if (!this.expanding && !this.autoHiding) {
				if (this.flingDetector.handleTouch(event)) {
					return true;
				} else {
					if (event.getAction() == MotionEvent.ACTION_MOVE) {
						// Any move brings back a light bar hidden by slideOut.
						if (this.lightBar.getVisibility() == View.INVISIBLE) {
							this.lightBar.setVisibility(View.VISIBLE);
							this.lightBar.startAnimation(this.fadeIn);
						}
					}

					return super.onTouchEvent(event);
				}
			} else {
				return true;
			}
		} else {
			return true;
		}
	}

}
