/*
 * Shows a launcher group's apps as a horizontally paged grid of icon views, built from the apps
 * list that is handed to the adapter. Calls that change the list (addApps, resetApps, removeApps,
 * recordLaunch) update totalItems and pageCount and request a layout. populateItems then fills one
 * page layout per page through layoutPage, appending each item view to itemViews in adapter order.
 * onDragSwap swaps entries in apps and itemViews together, so saveOrder can persist each position
 * by its index. Vertical gestures either regrid to 4 columns with 2 or 4 rows through setGridSize
 * or slide the group out and hide it, so lightBar, launcher and the state listener must be set
 * before those paths run.
 */
package com.nd.android.moborobo.home.ui.smartgroup;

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

import com.nd.android.moborobo.home.config.AppConfig;
import com.nd.android.moborobo.home.data.AppGroupDb;
import com.nd.android.moborobo.home.data.AppSettings;
import com.nd.android.moborobo.home.data.loader.AppIconLoader;
import com.nd.android.moborobo.home.data.loader.AppSorter;
import com.nd.android.moborobo.home.launcher.AppEntry;
import com.nd.android.moborobo.home.launcher.DragController;
import com.nd.android.moborobo.home.launcher.Launcher;
import com.nd.android.moborobo.home.launcher.LauncherModel2;
import com.nd.android.moborobo.home.theme.color.ThemeColorManager;
import com.nd.android.moborobo.home.ui.VerticalSlideCallback;
import com.nd.android.moborobo.home.ui.WorkspaceChild;
import com.nd.android.moborobo.home.ui.lightbar.SmartControlLightBar;
import com.nd.android.moborobo.home.ui.smartdrag.DragTarget;
import com.nd.android.moborobo.home.ui.view.SmartAlphaAwareGroupLayout;
import com.nd.android.moborobo.home.utils.PackageUtils;
import com.nd.android.moborobo.launcher.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SmartGroup2D extends SmartGridView implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, VerticalSlideCallback, WorkspaceChild,
		com.nd.android.moborobo.home.ui.GestureCallback,
		com.nd.android.moborobo.home.ui.DragDirectionHandler, SmartAppGroup {
	/**
	 * When true, the empty-group pass of populateItems also lays footerItems onto the last page.
	 */
	private boolean showTailGroup;
	private String groupTitle;
	private Drawable groupIcon;
	/**
	 * True while the empty-group header page is shown; both touch handlers then consume every
	 * event, so nothing under it reacts.
	 */
	private boolean headerAdded;
	/**
	 * When set, populateItems lays firstPageItems on page 0 and moveToPage(-1) targets page 1
	 * instead of page 0.
	 */
	private boolean hasFirstPage;
	private List firstPageItems;
	private List footerItems;
	private SmartCoverflow coverflow;

	private GestureDetector gestureDetector;
	private com.nd.android.moborobo.home.ui.TouchGestureHandler gestureHelper;
	/**
	 * Set when a downward slide starts and cleared only by an upward slide that actually scrolls;
	 * onTouchEvent swallows touches while it is set.
	 */
	private boolean animatingScroll;
	/**
	 * True after setGridSize kept or raised the row count; it selects the larger row step in the
	 * layout passes.
	 */
	private boolean expanding;
	/**
	 * Vertical finger travel in canDragAt must exceed this many pixels to count as a vertical
	 * drag.
	 */
	private int directionThreshold; 
	private ViewGroup.LayoutParams itemParams;
	private ViewGroup.LayoutParams pageParams;
	private Launcher launcher;
	private com.nd.android.moborobo.home.ui.GroupStateListener scrollListener;
	private Animation fadeOut;
	private Animation fadeIn;

	private int iconMarginTop;
	private int pageTopPadding;
	private int pageLeftPadding;
	private int iconSize;

	/**
	 * Half of the last measured height spec; it is the slide distance and the scale for slide
	 * durations.
	 */
	private int halfHeight;
	/**
	 * 5 loads usage-ordered apps and 6 loads recent apps; any other value is passed on as a group
	 * id, and the value also keys drag-view registration.
	 */
	private int groupType;

	/**
	 * True from hideGroup until setShown(true); slideVertically ignores calls and touches are
	 * swallowed while it is set.
	 */
	private boolean scrolledOut;
	/**
	 * Index i holds the layout of page i, because getOrCreatePageLayout only appends when pages
	 * are requested in ascending order.
	 */
	private List pageLayouts = new ArrayList();//存放动态生成的所有SmartAlphaAwareGroupLayout
	/**
	 * Filled page by page in ascending order, so index i is the view for apps index i; saveOrder,
	 * onDragSwap and locateApp rely on this.
	 */
	private List itemViews = new ArrayList();//存放所有的SmartMaskTextViewGroup
	private int topPadding;//格子Padding
	private int leftPadding;
	private int leftOffset = 0;
	private Resources resources;
	private int bottomReduction;
	private int rowWidthMargin;
	private int iconMarginTopFor;
	/**
	 * Upper bound used by recordLaunch once a newly launched app has been added and the list
	 * sorted.
	 */
	private int maxSmartApps = 999;	// 最多显示2D常用应用的个数
	/**
	 * Number of pages populateItems has already laid out; resetting it to 0 makes the next pass
	 * rebuild every page.
	 */
	private int renderedPages = 0;
	/**
	 * True from setGridSize until populateItems finishes, so onDragDirection cannot start a second
	 * regrid on half-built pages.
	 */
	private boolean recycling;
	/**
	 * Item count that updatePageCount divides into pages; refreshItems resyncs it to apps.size().
	 */
	private int totalItems = 0;
	/**
	 * Taken from the first measure pass only and used as the full height in 4-row portrait mode.
	 */
	private int fullHeight = 0;
	/**
	 * Page where the current drag began; onDragSwap compares it with currentPage to choose a
	 * same-page or cross-page swap.
	 */
	private int dragStartPage;
	private boolean orderChanged = false;
	private Object lock = new Object();

	/**
	 * Handed to the adapter at construction; every change here is followed by notifyDataSetChanged
	 * and a layout request.
	 */
	private ArrayList apps = new ArrayList();

	private Handler scrollHandler = new Handler();
	/**
	 * Posted after slide-out animations so the group is hidden only once the scroll has run, and
	 * removed when the group is shown again.
	 */
	private Runnable hideRunnable = new HideGroupRunnable(this);
	private Handler updateHandler = new UpdateHandler(this);
	/**
	 * Page indicator for this grid; scrollToPage, hideGroup, setShown(false), onTouchEvent and
	 * setGridSize dereference it without a null check.
	 */
	SmartControlLightBar lightBar;
	/**
	 * When true, both touch handlers consume every event.
	 */
	private boolean touchLocked;

	/**
	 * Builds the adapter over apps, wires the gesture helpers back to this object as callback and
	 * reads the spacing dimensions used by the layout passes.
	 */
	public SmartGroup2D(Context context) {
		super(context);
		adapter = new SmartGroupAdapter(context, apps);
		com.nd.android.moborobo.home.ui.ScrollGestureListener listener = new com.nd.android.moborobo.home.ui.ScrollGestureListener();
		listener.setCallback(this);
		listener.setScrollDistance(context.getResources().getDimensionPixelSize(R.dimen.smart_labels_onscroll_distance));
		gestureDetector = new GestureDetector(getContext(),
				listener);
		gestureHelper = new com.nd.android.moborobo.home.ui.TouchGestureHandler(context);
		gestureHelper.setCallback(this);
		itemParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		pageParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		fadeOut = AnimationUtils.loadAnimation(mContext, R.anim.fade_out_fast);
		fadeIn = AnimationUtils.loadAnimation(mContext, R.anim.fade_in_fast);
		setOnItemClickListener(this);
		setOnItemLongClickListener(this);
		setPersistentDrawingCache(PERSISTENT_ANIMATION_CACHE);
		
		resources = mContext.getResources();
		
		Resources res = context.getResources();
		iconMarginTop = res.getDimensionPixelSize(R.dimen.icon_margintop);
		// widthReduction is inherited; each non-expanded layout pass subtracts it from the row
		// height to get the vertical step between rows.
		widthReduction = res.getDimensionPixelSize(R.dimen.icon_row_heigh_offset);
		pageTopPadding = res.getDimensionPixelSize(R.dimen.icon_page_toppadding);
		pageLeftPadding = res.getDimensionPixelSize(R.dimen.icon_page_leftpadding);
		iconSize = res.getDimensionPixelSize(R.dimen.app_icon_size);
		rowWidthMargin = res.getDimensionPixelSize(R.dimen.icon_row_width_margin);
		iconMarginTopFor = res.getDimensionPixelSize(R.dimen.icon_margintop_for);
	}

	@Override
	public final int addApps(List list) {
		if (null != list) {			
			apps.addAll(list);
			totalItems += list.size();
			pageCount = updatePageCount();
			needsLayout = true;
			adapter.notifyDataSetChanged();
			requestLayout();
		}	
		return -1;
	}

	@Override
	public final void saveOrder() {
		// Does nothing when no item views exist.
		if (null != itemViews && itemViews.size() != 0) {
				// Builds one update statement per view, using the view's index as its stored
				// position, and runs them in a single execSql call; the finally block closes the
				// database even if the call throws.
				int size = itemViews.size();
				String[] tag = new String[size];
				for (int i = 0; i < size; i++) {
					View view = (View) itemViews.get(i);
					AppEntry app = (AppEntry) view.getTag();
					tag[i] =com.nd.android.moborobo.home.data.sql.AppOrderSql.buildUpdate(i, app);
				}
				AppGroupDb db = null;
				try {
					db = new AppGroupDb(mContext);
					db.execSql(tag);
				}finally {
					if (null != db) {
						db.close();
					}
				}
		}		
	}

	@Override
	public final void onAppMoved(int from, int to, AppEntry app) {}

	@Override
	public final void setup(int type, Launcher l) {
		this.groupType = type;
		this.launcher = l;
		// Passes an empty list from ListFactory so addApps recomputes pageCount and requests a
		// layout; with no apps, populateItems then shows the header page.
		addApps(com.nd.android.moborobo.home.utils.ListFactory.newList());
	}

	@Override
	public final void resetApps(int type, List items) {
		// A null or empty list leaves the group untouched, so this path cannot empty a group.
		if (null != items && items.size() != 0) {
			// Views and page layouts are dropped before addApps, so getOrCreatePageLayout creates
			// fresh pages instead of reusing detached ones.
			removeAllViewsInLayout();
			itemViews.clear();
			pageLayouts.clear();
			apps.clear();
			renderedPages = 0;
			totalItems = 0;
			addApps(items);
		}
	}

	@Override
	public final void onGroupChanged(int type, boolean add) {}

	@Override
	public final void loadApps(AppGroupDb dbAdatper, LauncherModel2 model) {
		List items = null;
		if (this.groupType == 5) {
			items = AppIconLoader.loadUsageApps(dbAdatper, model);
		}else if (this.groupType == 6) {
			items = AppIconLoader.loadRecentApps(dbAdatper, model);
		}else {
			items = AppIconLoader.loadGroupApps(this.groupType, dbAdatper, model);
		}
		resetApps(this.groupType, items);
	}

	@Override
	public final void setStateListener(com.nd.android.moborobo.home.ui.GroupStateListener listener) {
		this.scrollListener = listener;
	}

	@Override
	public final void onDragSwap(DragTarget newTarget, DragTarget oldTarget) {
		final int target = newTarget.getPage();
		final int old = oldTarget.getPage();
		// Nothing happens when the drag stays on its start page and the target page changes.
		if (old == target || dragStartPage != currentPage) {
			final int oldPos = newTarget.getPosition();
			final int newPos = oldTarget.getPosition();
			// This is false only when the condition above passed because currentPage differs from
			// dragStartPage, which selects the cross-page branch.
			boolean sameGroup = dragStartPage == currentPage;
			if (sameGroup) { // 交换相同屏的坐标
				if (oldPos != newPos) {
					// 动画
					SmartMaskTextViewGroup newView = (SmartMaskTextViewGroup) itemViews.get(oldPos);
					SmartMaskTextViewGroup oldView = (SmartMaskTextViewGroup) itemViews.get(newPos);
					final int newLeft = oldView.getLeft();
					final int newTop = oldView.getTop();
					final int oldLeft = oldView.getLeft();
					final int oldTop = oldView.getTop();
					
					final int newRight = newView.getLeft();
					final int newBottom = newView.getTop();
					// The animation runs on oldView from its own corner toward newView's corner.
					// Example: oldView at (100,0) and newView at (0,0) give offsets (-100,0) over
					// 250 ms.
					SwapAnimation anim = new SwapAnimation(newRight - oldLeft,
							newBottom - oldTop, newRight, newBottom);
					anim.setDuration(250L);
					anim.setInterpolator(new AccelerateDecelerateInterpolator());
					anim.setAnimationListener(new SwapAnimationListener(oldView));
					oldView.startAnimation(anim);
					// Swapping itemViews and apps in step keeps index i of both lists referring to
					// the same app, which saveOrder depends on.
					itemViews.set(oldPos, oldView);
					itemViews.set(newPos, newView);
					swapApps(oldPos, newPos);
					newView.setPosition(newPos);
					oldView.setPosition(oldPos);
					// newView jumps to oldView's former corner at once, while oldView moves there
					// by the animation.
					newView.layout(newLeft, newTop, newView.getWidth() + newLeft, newView.getHeight() + newTop);
				}
			}else {
				//不同屏幕,则重新排序并重新排放
				//移动所有存在的item到相应页面
				SmartAlphaAwareGroupLayout newPageLayout = (SmartAlphaAwareGroupLayout) this.getChildAt(dragStartPage);
				// getChildAt by page index assumes the page layouts are this view's children in
				// page order.
				SmartAlphaAwareGroupLayout oldPageLayout = (SmartAlphaAwareGroupLayout) this.getChildAt(currentPage); 
				SmartMaskTextViewGroup newView = (SmartMaskTextViewGroup) itemViews.get(oldPos);
				SmartMaskTextViewGroup oldView = (SmartMaskTextViewGroup) itemViews.get(newPos);
				final int newTop = oldView.getTop();
				final int oldTop = newView.getTop();
				final int newLeft = oldView.getLeft();
				final int oldLeft = newView.getLeft();
				
				itemViews.set(oldPos, oldView);
				itemViews.set(newPos, newView);
				swapApps(oldPos, newPos);
				newView.setPosition(newPos);
				oldView.setPosition(oldPos);
				oldPageLayout.removeViewInLayout(oldView);
				newPageLayout.removeViewInLayout(newView);
				// Each view is detached from its page and appended to the other page at the other
				// view's coordinates, so both pages keep a full grid.
				oldPageLayout.addViewInLayout(newView, oldPageLayout.getChildCount(), itemParams, true);
				newPageLayout.addViewInLayout(oldView, newPageLayout.getChildCount(), itemParams, true);
				newView.layout(newLeft, newTop, newView.getWidth() + newLeft, newView.getHeight() + newTop);
				oldView.layout(oldLeft, oldTop, oldView.getWidth() + oldLeft, oldView.getHeight() + oldTop);
				oldPageLayout.requestLayout();
				newPageLayout.requestLayout();
				// After this, later swaps during the same drag take the same-page path.
				dragStartPage = currentPage;
			}
			
		}
	}

	@Override
	public final void recordLaunch(AppEntry app) {
		int index = -1;
		int i = 0;
		for (int j = apps.size(); i < j; i++) {
			if (((AppEntry) apps.get(i)).equals(app)) {
				index = i;
				break;
			}
		}

		if (index != -1) {
			((AppEntry) apps.get(index)).launchCount++;
			Collections.sort(apps, AppSorter.comparator(5));
		} else {
			// When 24 apps are already listed, a new app is not added and the launch goes
			// unrecorded.
			if (apps.size() == 24) {
				return;
			}
			apps.add(app);
			app.launchCount++;
			Collections.sort(apps, AppSorter.comparator(5));
			if (apps.size() > maxSmartApps) {
				// The list is sorted before trimming, so the entry removed is whichever one sorted
				// to index maxSmartApps - 1.
				apps.remove(maxSmartApps - 1);
			}
		}
		refreshItems();
	}

	@Override
	public final void setLightBar(SmartControlLightBar controlLightBar) {
		this.lightBar = controlLightBar;
	}

	@Override
	public final void setEmptyHint(String title, Drawable icon) {
		this.groupTitle = title;
		this.groupIcon = icon;
	}

	@Override
	public final void slideVertically(boolean down) {
		if (!scrolledOut) {
			if (down) {
				animatingScroll = true;
				int vScrol = halfHeight + getScrollY();
				if (vScrol != 0) {
					int time = (int) ((vScrol  * 1.0F / halfHeight) * 1000);
					scroller.startScroll(getScrollX(), getScrollY(), 0, -vScrol, time);
					if (getVisibility() == VISIBLE) {
						scrollHandler.postDelayed(hideRunnable, time);
					}
				}
			}else {
				int vscroll = Math.abs(getScrollY());
				if (vscroll != 0) {
					animatingScroll = false;
					scrollHandler.removeCallbacks(hideRunnable);
					// A group hidden by the posted runnable is made visible again before it
					// scrolls back into view.
					if (getVisibility() == GONE) {
						setShown(true);
					}
					int time = (int) ((vscroll * 1.0F / halfHeight) * 1000);
					scroller.startScroll(getScrollX(), getScrollY(), 0, vscroll, time);
				}
			}
		}
	}

	@Override
	protected final boolean canDragAt(float x, float y) {
		// Compares the motion since the last touch against the inherited lastTouchX and
		// lastTouchY. Example: (100,200) to (110,260) gives v=-60 and h=-10, so the drag is
		// vertical and direction 4 (downward) is reported. The return value says only whether the
		// drag is vertical, not whether onDragDirection acted on it.
		int vDirection = 0;
		int hDirection = 0;
		vDirection = (int) (lastTouchY - y);
		hDirection = (int) (lastTouchX - x);
		int absV = Math.abs(vDirection);
		boolean should = Math.abs(vDirection) > Math.abs(hDirection)
				&& absV > directionThreshold;
		if (should) {
			if (vDirection < 0) {// up to down
				onDragDirection(4);
			}else {
				onDragDirection(3);
			}
		}
		return should;
	}

	@Override
	public final boolean onDragDirection(int direction) {
		if (!AppSettings.isGridResizeEnabled()) {
			return false;
		}
		if (recycling) {
			return false;
		}
		if (AppConfig.orientation == 0) {
			if (direction == 3) { // 向上拖动
				return setGridSize(4);
			} else if (direction == 4) { // 向下拖动
				return 4 == this.rowCount ? setGridSize(2) : hideGroup();
			}
		} else {
			if (direction == 4) { // 向下拖动
				return hideGroup();
			}
		}
		return false;
	}

	@Override
	public final int getGroupType() {
		return this.groupType;
	}

	@Override
	public final void moveToPage(int offset) {
		if (offset == -2) {
			scrollToPage(this.pageCount, false);
		}else if (offset == -1) {
			if (hasFirstPage) {
				scrollToPage(1, true);
			}else {			
				scrollToPage(0, true);
			}
		} else {
			scrollToPage(offset, false);
		}
	}

	@Override
	public final void updateApps(int type, List items) {}

	@Override
	protected final void scrollToPage(int whichPage, boolean force) {
		super.scrollToPage(whichPage, force);
		// Keeps the page indicator in step with every scroll request.
		lightBar.setCurrentPage(whichPage);
	}

	@Override
	public final void updateAppTitle(AppEntry app) {
		int i = 0;
		SmartMaskTextViewGroup view = null;
		for (int j = itemViews.size(); i < j; i++) {
			View child = (View) itemViews.get(i);
			if (child.getTag().equals(app)) {
				view = (SmartMaskTextViewGroup) itemViews.get(i);
				AppEntry entry = (AppEntry) view.getTag();
				entry.title = app.title;
				break;
			}
		}
		if (null != view) {
			view.setTitle(((CharSequence) app.title.toString()));
		}
	}

	@Override
	public final void removeApps(List list) {
		AppEntry entry;
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			entry = (AppEntry) iterator.next();
			for (int i = 0; i < apps.size(); i++) {
				if (((AppEntry) apps.get(i)).equals(entry)) {
					apps.remove(i);
					break;
				}
			}
		}
		refreshItems();
	}

	@Override
	public final void setShown(boolean enabled) {
		// Showing first undoes a slide-out by scrolling back to y 0 over 500 ms and cancelling the
		// pending hide, then fades in a group that is GONE when animations are enabled.
		if (enabled) { // 显示图崽
			if (scrolledOut) {
				scrollHandler.removeCallbacks(hideRunnable);
				setVisibility(View.VISIBLE);
				scroller.startScroll(getScrollX(), getScrollY(), 0, -getScrollY(), 500);
				scrolledOut = false;
			}
			if (getVisibility() == GONE) {
				if (getVisibility() != VISIBLE) {
					setVisibility(VISIBLE);
					if (AppSettings.isAnimationEnabled()) {
						startAnimation(fadeIn);
					}
				}
			}
		}else {//隐藏图崽
			if (getVisibility() == VISIBLE) {
				if (getVisibility() != GONE) {
					// hideGroup leaves the light bar INVISIBLE, so it is restored here when the
					// group itself is hidden.
					if (lightBar.getVisibility() == INVISIBLE) {
						lightBar.setVisibility(View.VISIBLE);
					}
					setVisibility(View.GONE);
					AppSettings.isAnimationEnabled();
				}
			}
		}		
	}

	@Override
	public final void locateApp(AppEntry app) {
		// Linear search over itemViews. The page is index / (columns * rows); example: index 13 in
		// a 4x2 grid lands on page 1. A toast is shown if no view matches.
		int size = itemViews.size();
		int i = 0;
		for (; i < size; i++) {
			View view = (View) itemViews.get(i);
			Object obj = view.getTag();
			if (((AppEntry) obj).equals(app)) {
				break;
			}
		}
		if (i == size) {
			PackageUtils.showToast(mContext, R.string.quick_find_no_app_found);
		} else {
			this.goToPage(i / (columnCount * rowCount));
		}
	}

	@Override
	public void clearAnimation() {
		super.clearAnimation();
		// Also resets the children's drawing-cache flags whenever the animation is cleared.
		resetChildCacheFlags();
	}

	@Override
	public final void resetGridSize() {
		// Only the counts change; no pages are recounted or laid out. Because columnCount becomes
		// 2, the next setGridSize call always counts as a change, since it compares against 4
		// columns.
		this.columnCount = 2;
		this.rowCount = 4;
	}

	@Override
	public final void scrollToFirstPage() {
		scrollToPage(0, false);
	}

	@Override
	public final boolean hideGroup() {
		scrollListener.onHide();
		lightBar.setVisibility(View.INVISIBLE);
		scroller.startScroll(getScrollX(), 0, 0, -halfHeight, 1000);
		scrolledOut = true;
		scrollHandler.postDelayed(hideRunnable, 1000L);
		return true;
	}

	@Override
	public final android.widget.BaseAdapter getAdapter() {
		return adapter;
	}

	@Override
	protected final void populateItems() {
		// Row and column origins of every page start from these paddings plus leftOffset.
		topPadding = getPaddingTop();
		leftPadding = getPaddingLeft() + leftOffset;
		int pageWidth = getMeasuredWidth() - leftPadding - getPaddingRight();
		int pageHeight = getMeasuredHeight() - getPaddingTop()
				- getPaddingBottom() - bottomReduction;
		// Column width and row height of one cell. Column width divides the page width by
		// columnCount.
		baseOffset = pageWidth / columnCount;
		// Row height of one cell, the page height divided by rowCount. Example: a 400 px page with
		// 2 rows gives 200.
		baseWidth = (pageHeight) / rowCount;
	
		// 当无内容的时候增加一页头部
		if (0 == pageCount && !headerAdded) {
			//首次刷新
			if (hasFirstPage && firstPageItems != null) {
				//第一页不是头部，规则的View
				int num = firstPageItems.size();
				int x = leftPadding;
				int y = topPadding + iconMarginTop;
				int p = 0;
				SmartAlphaAwareGroupLayout group = getOrCreatePageLayout(p);
				for (int i = 0; i < rowCount; i++) {
					for (int j = 0; j < columnCount; j++) {
						// Cells past the end of firstPageItems are skipped without moving x.
						if (p < num) {
							SmartMaskTextViewGroup view = createAppView((AppEntry) firstPageItems.get(p));
							view.setPosition(p);
				        	view.layout(x, y, x + baseOffset - rowWidthMargin, y + baseWidth - iconSize);
				        	group.addViewInLayout(view, group.getChildCount() , itemParams, true);
				        	x += baseOffset;  
				        	p ++;
						}
					}
					x = leftPadding;
					if (expanding) {
						y = y + baseWidth - iconMarginTop;
					}else {
						y = y + baseWidth - widthReduction;
					}
				}
			}
			
			headerAdded = true;
			TextView header = new TextView(mContext);
			header.setPadding(10, 0, 10, 0);
			header.setGravity(Gravity.CENTER);
			header.setText(groupTitle);
			header.setTextSize(15.0F);
			header.setTextColor(Color.WHITE);
			header.setCompoundDrawables(null, groupIcon, null, null);
			header.layout(0, pageHeight/3, pageWidth, pageHeight);
			SmartAlphaAwareGroupLayout pageLayout = new SmartAlphaAwareGroupLayout(getContext());
			pageLayout.setPageIndex(0);
			pageLayout.setHost(this);
			pageLayout.setTag(Integer.valueOf(0));
			pageLayout.addView(header, pageParams);
			// The header page spans from pageLeftPadding to pageStride, the width of one page.
			pageLayout.layout(pageLeftPadding, pageTopPadding, pageStride, getMeasuredHeight());
			addViewInLayout(pageLayout, getChildCount(), pageParams, true);
			if (showTailGroup) {
				layoutTailItems();
			}
		} else if (pageCount != 0) {
			if (headerAdded) {
				// The first real content replaces the header page and anything laid out with it.
				removeAllViewsInLayout();
				headerAdded = false;
			}
			// renderedPages advances after each page, so a later pass continues where this one
			// stopped.
			for (int pageIndex = renderedPages; pageIndex < pageCount; pageIndex++) {
				layoutPage(pageIndex);
				renderedPages = pageIndex + 1;
			}
		}
		setFocusable(true);
		// Clearing this lets onDragDirection accept a new resize once the regridded pages exist.
		recycling = false;
	}

	@Override
	public final int getPageStride() {
		return pageStride;
	}

	@Override
	public final int getPageCount() {
		return pageCount;
	}

	@Override
	public final int getCurrentPage() {
		return currentPage;
	}

	@Override
	public final boolean collapse() {
		// Shrinks a 4-row grid to 2 rows; any other row count hides the group instead.
		return 4 == this.rowCount ? setGridSize(2) : hideGroup();
	}

	@Override
	public final boolean expand() {
		return setGridSize(4);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Intercepting here keeps child views from seeing touches while touch is locked or the
		// header page is shown.
		if (touchLocked) {
			return true;
		}
		if (headerAdded) {
			return true;
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public void onItemClick(AdapterView av, View v, int p2, long p3) {
		AppEntry entry = (AppEntry) v.getTag();
		launcher.launchApp(entry.intent, entry.title);
	}

	@Override
	public boolean onItemLongClick(AdapterView av, View v, int p2, long p3) {
		if (!AppConfig.appsLoaded) {
			PackageUtils.showToast(mContext, R.string.lazy_loading);
			return true;
		}
		dragStartPage = currentPage;
		dragController.startDrag(v, this, adapter.getItem(p2), DragController.DRAG_ACTION_MOVE);
		return true;
	}

	@Override
	protected void onMeasure(int widthMS, int heightMS) {
		super.onMeasure(widthMS, heightMS);
		// Measured once, so later half-height measure passes cannot shrink the 4-row height.
		if (fullHeight == 0) {
			fullHeight = MeasureSpec.getSize(heightMS);
		}
		int width = MeasureSpec.getSize(widthMS);
		int height = MeasureSpec.getSize(heightMS);
		// Example: a height spec of 800 in portrait gives 400 for 2 rows and fullHeight for 4
		// rows, and halfHeight becomes 400. In landscape the group takes half the width and the
		// full height.
		if (AppConfig.orientation == 0) {//竖屏
			if (4 != this.rowCount) {
				setMeasuredDimension(width, height/2);
			}else {//显示全部常用的应用，行数为4
				setMeasuredDimension(width, fullHeight);
			}
		}else {//横屏
				setMeasuredDimension(width / 2, height);
		}
		halfHeight = height / 2;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The checks run in order: locks and the header page first, then slide states, then the
		// gesture helper; only a touch that none of them consumed reaches the grid.
		if (touchLocked) {
			return true;
		}
		if (headerAdded) {
			return true;
		}
		if (animatingScroll || scrolledOut) {
			return true;
		}
		if (gestureHelper.handleTouchEvent(event)) {
			return true;
		}
		// A move that reaches the grid brings back a light bar that hideGroup left invisible.
		if (event.getAction() == MotionEvent.ACTION_MOVE
				&& lightBar.getVisibility() == INVISIBLE) {
			lightBar.setVisibility(View.VISIBLE);
			lightBar.startAnimation(fadeIn);
		}

		return super.onTouchEvent(event);
	}

	private void swapApps(int oldp, int newp) {
		// Marks that the order in apps now differs from the sorted order.
		orderChanged = true;
		AppEntry oldInfo = (AppEntry) apps.get(oldp);
		AppEntry newInfo = (AppEntry) apps.get(newp);
		apps.set(oldp, newInfo);
		apps.set(newp, oldInfo);
	}

	private void layoutPage(int pageIndex) {
		// Page indexes outside 0 to pageCount - 1 are ignored.
		if (pageIndex < 0 || pageIndex > pageCount - 1) {
			return;
		}
		int num = adapter.getCount();
		// First adapter index on this page. Example: page 2 of a 4x2 grid starts at 16.
		int temp = pageIndex * columnCount * rowCount;
		int x = leftPadding;
		int y = topPadding + iconMarginTop;
		SmartAlphaAwareGroupLayout group = getOrCreatePageLayout(pageIndex);
		for (int i = 0; i < rowCount; i++) {
			for (int j = 0; j < columnCount; j++) {
				if (temp < num) {
					// Passing no convertView makes the adapter build a fresh view for each cell.
					SmartMaskTextViewGroup view = (SmartMaskTextViewGroup) adapter.getView(temp, null, this);
					view.setPosition(temp);
					
					String themeColor = ThemeColorManager.getInstance().getTextColor();
					ThemeColorManager.getInstance().getTextBgColor();
					view.setThemeColor(themeColor);
		        	
		        	// A layout key of 0 gets the default cell: width baseOffset - rowWidthMargin,
		        	// height 1.5 icons, and the view is registered as a drag view under groupType.
		        	if (view.getLayoutKey() == 0) {
		        		view.layout(x, y, x + baseOffset - rowWidthMargin, (int) (y + iconSize * 1.5));
		        		dragController.addDragView(this.groupType, view);
		        	}else {
	        			// The key is compared with the sum x + y + x + baseOffset + y + baseWidth;
	        			// when they differ, the view moves to (x, y) and keeps its own size.
	        			// Example: x 0, y 10, baseOffset 120, baseWidth 200 give 340.
	        			if (view.getLayoutKey() != x + y + x + baseOffset +y +baseWidth) {//已经保存在view中了，与当前布局有所不同
							view.layout(x, y, x + view.getWidth() ,y + view.getHeight());
						}
		        	}
		        	group.addViewInLayout(view, group.getChildCount() , itemParams, true);
		        	// Appending in adapter order keeps itemViews index-aligned with apps.
		        	itemViews.add(view);
					temp++;
					x += baseOffset;
					
				}
			}
			x = leftPadding;
			if (expanding) {
				// In expanded mode each row step adds iconMarginTopFor on top of the normal step.
				y += baseWidth - widthReduction + iconMarginTopFor;
			}else {
				y += baseWidth - widthReduction;
			}
		}
	}

	private void layoutTailItems() {
		// Footer views are numbered from 0 and are not added to itemViews or registered for
		// dragging, so saveOrder, locateApp and drags skip them.
		if (null != footerItems) {
			int num = footerItems.size();
			SmartMaskTextViewGroup view;
			int x = leftPadding;
			int y = topPadding + iconMarginTop;
			int p = 0;
			int pageIndex = pageCount - 1;
			SmartAlphaAwareGroupLayout group = getOrCreatePageLayout(pageIndex);
			for (int i = 0; i < rowCount; i++) {
				for (int j = 0; j < columnCount; j++) {
					if (p < num) {
						AppEntry app = (AppEntry) footerItems.get(p);
						view = createAppView(app);
						view.setPosition(p);
			        	view.layout(x, y, x + baseOffset - rowWidthMargin, y + baseWidth - iconSize);
			        	group.addViewInLayout(view, group.getChildCount() , itemParams, true);
			        	x += baseOffset;  
			        	p ++;
					}
				}
				x = leftPadding;
				if (expanding) {
					y = y + baseWidth - iconMarginTop;
				}else {
					y = y + baseWidth - widthReduction;
				}
			}
		}
	}

	private int updatePageCount() {
		// Rounds up. Example: 11 items in a 4x2 grid give 1 full page plus a partial one, so 2; 0
		// items give 0.
		int fullPages = columnCount * rowCount;
		int result = totalItems / fullPages;//可以完全填满的页数
		if (totalItems % fullPages > 0) {
			result ++;
		}
		int deta = pageLayouts.size() - result;
		// Surplus page layouts are removed from the children, starting at index result, which
		// assumes pages occupy child indices in page order, and the list is cut to match.
		if (deta > 0) {
			removeViews(result, deta);
			pageLayouts = pageLayouts.subList(0, result);
		}
		return result;
	}

	private SmartAlphaAwareGroupLayout getOrCreatePageLayout(int pageIndex) {
		Object obj = null;
		// A reused page is emptied first, so laying out a page again discards its old item views.
		if (pageIndex < pageLayouts.size()) {
			obj = (SmartAlphaAwareGroupLayout) pageLayouts.get(pageIndex);
			((SmartAlphaAwareGroupLayout) obj).setPageIndex(pageIndex);
			((SmartAlphaAwareGroupLayout) obj).removeAllViews();
		} else {
			// New pages sit at pageStride * pageIndex. They are appended to pageLayouts, so
			// callers must request pages in ascending order to keep list index equal to page
			// index.
			int left = pageStride * pageIndex;
			int w = getMeasuredWidth();
			SmartAlphaAwareGroupLayout group = new SmartAlphaAwareGroupLayout(getContext());
			group.setPageIndex(pageIndex);
			group.setHost(this);
			group.layout(pageLeftPadding + left, pageTopPadding, left + w, getMeasuredHeight());
			group.setTag(Integer.valueOf(pageIndex));
			addViewInLayout(group, getChildCount(), pageParams, true);
			obj = group;
			pageLayouts.add(group);
		}
		return ((SmartAlphaAwareGroupLayout) obj);
	}

	private SmartMaskTextViewGroup createAppView(AppEntry app) {
		// Used for first-page and footer entries, not adapter items; the tag holds the AppEntry
		// that click, drag and save code read back.
		SmartMaskTextViewGroup view = new SmartMaskTextViewGroup(mContext);
		view.setTag(app);
		view.setTitle(app.title);
		view.setNew(app.isNew);
		view.setIcon(app.icon);
		view.setDrawingCacheEnabled(true);
		view.setBackgroundResource(R.drawable.bg_application_touched);
		String themeColor = ThemeColorManager.getInstance().getTextColor();
		ThemeColorManager.getInstance().getTextBgColor();
		view.setThemeColor(themeColor);
		
		String type = ThemeColorManager.getInstance().getBubbleStyle();
		// Bubble style "0" puts a bubble background behind the title.
		if (type.equals("0")) {
			view.setTitleBackground(resources.getDrawable(R.drawable.bg_bubble_text));
		}
		return view;
	}

	private boolean setGridSize(int numRows) {
		// The size counts as unchanged only when there are already 4 columns and the requested row
		// count.
		boolean changed = columnCount != 4 || this.rowCount != numRows;
		if (changed) {
			int pageCount;
			int i;
			for (Iterator iterator = itemViews.iterator(); iterator.hasNext();) {
				SmartMaskTextViewGroup oldItem = (SmartMaskTextViewGroup) iterator.next();
				dragController.removeDragView(groupType, oldItem);
			}

			itemViews.clear();
			// Blocks further resize requests until populateItems has rebuilt the pages.
			recycling = true;
			pageCount = pageLayouts.size();
			for (i = 0; i < pageCount; i++) {
				((ViewGroup) pageLayouts.get(i)).removeAllViews();
			}

	        if (coverflow != null) {
	            addViewInLayout(coverflow, getChildCount(), pageParams, true);
	        }
			// Compared with the old row count. Going from 2 rows to 4, or staying at the same rows
			// while the column count changes, counts as expanding.
			expanding = numRows >= this.rowCount ? true : false;
			pageLayouts.clear();
			// Every child is removed and pageLayouts is cleared, so populateItems recreates all
			// pages from renderedPages 0.
			removeViews(0, getChildCount());
			columnCount = 4;
			this.rowCount = numRows;
			renderedPages = 0;
			this.pageCount = updatePageCount();
			// With 4 columns, a 4-row page holds two 2-row pages. Example: 2-row page 3 maps to
			// 4-row page 1, and 4-row page 1 maps to 2-row page 2.
			currentPage = expanding ? currentPage / 2 : currentPage * 2;
			lightBar.update(0, currentPage);
			dragController.setExpanded(expanding);
			if (expanding) {
				scrollListener.onExpand();
			}else {
				scrollListener.onCollapse();
			}
			requestLayout();
		} else {
			// Requesting the current size logs an error and returns false.
			Log.e("com.nd.android.moborobo.home", "numColumns and numRows is same!");
			return false;
		}
		return true;
	}

	private void refreshItems() {
		// Forces a rebuild of every page from apps: totalItems is resynced, excess pages are
		// trimmed, and renderedPages 0 makes populateItems lay out all pages again on the reused,
		// emptied layouts.
		itemViews.clear();
		renderedPages = 0;
		totalItems = apps.size();
		pageCount = updatePageCount();
		needsLayout = true;
		adapter.notifyDataSetChanged();
		requestLayout();
	}

}
