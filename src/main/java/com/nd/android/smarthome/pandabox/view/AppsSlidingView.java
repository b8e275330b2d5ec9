/*
 * Shows launcher applications as a paged grid on a SlidingView, drawing cells from the
 * AppListAdapter built over the items list. setItems, bindAdapter and addItem rebuild that list,
 * sorting it when a comparator is set and appending an add-button entry in mode 2, then call
 * refreshLayout; layoutPages fills one SlidingViewHolder per page. On click, mode 1 launches apps,
 * mode 2 does the same but treats the last cell as the add button, mode 3 toggles multi-selection,
 * and mode 4 marks items whose component names are in selectedKeys as locked.
 */
package com.nd.android.smarthome.pandabox.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.nd.android.smarthome.launcher.LauncherApplicationInfo;
import com.nd.android.smarthome.launcher.Launcher;
import com.nd.android.smarthome.launcher.Workspace2;
import com.nd.android.smarthome.pandabox.theme.DrawableCache;
import com.nd.android.smarthome.pandabox.view.helper.DragController;
import com.nd.android.smarthome.pandabox.view.helper.DropHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppsSlidingView extends SlidingView implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		DropHandler {
	private Activity activity;
	private Context context;
	private AppsDataObserver dataObserver;
	/**
	 * This is the first page that layoutPages rebuilds. refreshLayout sets it to 0 or to the
	 * current page, so holders for earlier pages keep their laid-out views.
	 */
	private int firstVisibleIndex = 0;
	/**
	 * Set whenever setItems or bindAdapter replaces the item list, and cleared only by clearDirty;
	 * addItem and handleDrop leave it unchanged.
	 */
	private boolean dirty = false;
	private List holders = new ArrayList();
	private Comparator comparator;

	// extra trailing item shown in mode 2
	private LauncherApplicationInfo addButtonItem;

	private ItemChosenCallback childClickListener;
	private IndexChosenCallback clickListener;

	private int mode = 2;
	/**
	 * Only scrollToPage sets this value, and it is only handed to clickListener when the
	 * add-button cell is clicked in mode 2.
	 */
	private int addPosition = -1;

	private ArrayList items = new ArrayList();
	private ArrayList selectedItems = new ArrayList();
	/**
	 * Holds componentName.toString() values whose items show the locked icon in mode 4.
	 * setSelectedKeys replaces the reference, so later changes to the caller's set are seen here.
	 */
	private Set selectedKeys = new HashSet();

	private Workspace2 dragListener;

	public AppsSlidingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.adapter = new AppListAdapter(context, items);
		this.dataObserver = new AppsDataObserver(this);
		this.adapter.registerDataSetObserver(this.dataObserver);

		this.context = context;

		setOnItemClickListener(this);
		setOnItemLongClickListener(this);
	}

	/**
	 * Passing true restarts layout from page 0, while false rebuilds from the current page onward.
	 * suppressPressed is raised here and lowered again at the end of layoutPages.
	 */
	private void refreshLayout(boolean forceFirstPage) {
		if (forceFirstPage) {
			this.firstVisibleIndex = 0;
		} else {
			this.firstVisibleIndex = this.currentPage;
		}
		this.pageCount = getPageCount();
		this.suppressPressed = true;
		this.measured = false;
		requestLayout();
	}

	/** Called by AppsDataObserver when the adapter's data changes. */
	static void onDataChanged(AppsSlidingView view) {
		view.refreshLayout(false);
	}

	/**
	 * Returns the container for a page, emptied of its old item views. A new holder is placed at
	 * its page offset (e.g. pageWidth 480 and page 2 give left 960) and appended to holders, so
	 * pages must be requested in increasing order for list index and page number to match.
	 */
	private SlidingViewHolder getHolder(int pageIndex) {
		SlidingViewHolder holder;

		if (pageIndex < this.holders.size()) {
			holder = (SlidingViewHolder) this.holders.get(pageIndex);
			holder.removeAllViewsInLayout();
		} else {
			holder = new SlidingViewHolder(getContext());
			if (this.vertical) {
				int top = this.pageHeight * pageIndex;
				int bottom = top + getMeasuredHeight();
				holder.layout(0, top, getMeasuredWidth(), bottom);
			} else {
				int left = this.pageWidth * pageIndex;
				int right = left + getMeasuredWidth();
				holder.layout(left, 0, right, getMeasuredHeight());
			}
			holder.setTag(Integer.valueOf(pageIndex));
			addViewInLayout(holder, getChildCount(), this.layoutParams, true);
			this.holders.add(holder);
		}
		return holder;
	}

	public final void setActivity(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onViewStateChanged(View view, boolean visibility) {

	}

	@Override
	public final void bindAdapter(BaseAdapter adapter) {
		// Only an AppListAdapter is read, and its items are copied into this view's list;
		// this.adapter itself is not replaced.
		if (adapter instanceof AppListAdapter) {

			this.items.clear();
			if (adapter != null) {
				for (int i = 0; i < adapter.getCount(); i++) {

					LauncherApplicationInfo item = (LauncherApplicationInfo) ((AppListAdapter) adapter)
							.getItem(i);
					this.items.add(item);
				}
				if ((this.comparator != null) && (this.items != null)
						&& (this.items.size() > 1)) {

					Collections.sort(this.items, this.comparator);
				}
			}
			// The add-button entry is created once and appended after sorting, so it stays the
			// last item, which onItemClick relies on.
			if (this.mode == 2) {
				if (this.addButtonItem == null) {
					this.addButtonItem = new LauncherApplicationInfo();
					this.addButtonItem.iconBitmap = ((BitmapDrawable) DrawableCache
							.getInstance(this.context).getAddIcon())
							.getBitmap();
					this.addButtonItem.title = "";
				}
				this.items.add(addButtonItem);
			}
			if (!this.dirty) {
				this.dirty = true;
			}
			refreshLayout(true);
		}
	}

	public final void setDragListener(Workspace2 dragListener) {
		// Only a Workspace2 that also implements DragController is kept; otherwise the previous
		// listener stays.
		if (dragListener instanceof DragController) {
			this.dragListener = dragListener;
		}
	}

	public final void setChildClickListener(ItemChosenCallback listener) {
		this.childClickListener = listener;
	}

	public final void setClickListener(IndexChosenCallback listener) {
		this.clickListener = listener;
	}

	/**
	 * Does the same rebuild as bindAdapter but from a plain list; null or empty input leaves only
	 * the add button, in mode 2.
	 */
	public final void setItems(List items) {
		this.items.clear();
		if ((items != null) && (items.size() > 0)) {

			for (int i = 0; i < items.size(); i++) {
				LauncherApplicationInfo item = (LauncherApplicationInfo) items
						.get(i);
				this.items.add(item);
			}
			if ((this.comparator != null) && (this.items != null)
					&& (this.items.size() > 1)) {
				Collections.sort(this.items, this.comparator);
			}
		}
		if (this.mode == 2) {
			if (this.addButtonItem == null) {
				this.addButtonItem = new LauncherApplicationInfo();
				this.addButtonItem.iconBitmap = ((BitmapDrawable) DrawableCache
						.getInstance(this.context).getAddIcon()).getBitmap();
				this.addButtonItem.title = "";
			}
			this.items.add(addButtonItem);
		}
		if (!this.dirty) {
			this.dirty = true;
		}
		refreshLayout(true);
	}

	public final void setSelectedKeys(Set keys) {
		this.selectedKeys = keys;
	}

	@Override
	public final BaseAdapter getAdapter() {
		return (AppListAdapter) this.adapter;
	}

	public final void scrollToPage(int pageIndex) {
		this.addPosition = pageIndex;
	}

	@Override
	protected final void layoutPages() {
		// Cell size is the padded area split evenly: e.g. 480 px wide with rowCount 4 gives 120 px
		// cells, and 600 px high with columnCount 5 gives 120 px cells; each page then holds
		// rowCount * columnCount items.
		int viewWidth = getMeasuredWidth() - getPaddingLeft()
				- getPaddingRight();
		int viewHeight = getMeasuredHeight() - getPaddingTop()
				- getPaddingBottom();
		int defaultWidth = viewWidth / this.rowCount;
		this.itemWidth = defaultWidth;
		int defaultHeight = viewHeight / this.columnCount;
		this.itemHeight = defaultHeight;

		int firstItemIndex;
		int itemLeft;
		int itemTop;

		for (int i = firstVisibleIndex; i < pageCount; i++) {

			if ((i >= 0) && (i <= this.pageCount - 1)) {

				// This is the adapter index of the page's first cell, computed in long arithmetic;
				// with 4 by 5 cells, page 2 starts at item 40.
				firstItemIndex = (int) ((long) i * this.rowCount * this.columnCount);

				itemLeft = getPaddingLeft();
				itemTop = getPaddingTop();

				SlidingViewHolder holder = getHolder(i);

				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT);
				// Items are measured at exactly the cell width with unconstrained height, but laid
				// out below into a full defaultWidth by defaultHeight cell.
				int itemHeight = getChildMeasureSpec(
						View.MeasureSpec.makeMeasureSpec(0,
								View.MeasureSpec.UNSPECIFIED), 0,
						params.height);
				int itemWidth = getChildMeasureSpec(
						View.MeasureSpec.makeMeasureSpec(defaultWidth,
								View.MeasureSpec.EXACTLY), 0, params.width);

				for (int row = 0; row < this.columnCount; row++) {

					for (int col = 0; col < this.rowCount; col++) {
						// Cells past the last adapter item are skipped, leaving the rest of the
						// final page empty. firstItemIndex is not advanced here, so every later
						// cell is skipped as well.
						if (firstItemIndex >= adapter.getCount()) {
							continue;
						}
						// A fresh view is built for each cell, as no convert view is passed; its
						// title is then cleared of selected and pressed state and given its
						// adapter index.
						View itemView = adapter.getView(firstItemIndex, null,
								this);

						itemView.setLayoutParams(params);

						itemView.measure(itemWidth, itemHeight);

						((AppViewHolder) itemView.getTag()).titleView
								.setSelected(false);
						((AppViewHolder) itemView.getTag()).titleView
								.setPressed(false);
						((AppViewHolder) itemView.getTag()).titleView
								.setHighlightIndex(firstItemIndex);

						// Mode 3 shows either the select icon or the selected icon according to
						// membership in selectedItems, matching what onItemClick toggles.
						if (this.mode == 3) {
							if (selectedItems
									.contains(adapter.getItem(firstItemIndex))) {
								((AppViewHolder) itemView.getTag()).selectIcon
										.setVisibility(View.INVISIBLE);

								((AppViewHolder) itemView.getTag()).selectedIcon
										.setVisibility(View.VISIBLE);
							} else {
								((AppViewHolder) itemView.getTag()).selectIcon
										.setVisibility(View.VISIBLE);

								((AppViewHolder) itemView.getTag()).selectedIcon
										.setVisibility(View.INVISIBLE);
							}
						} else {

							if (this.mode == 4) {
								if (selectedKeys
										.contains(((LauncherApplicationInfo) adapter
												.getItem(firstItemIndex)).componentName
												.toString())) {
									((AppViewHolder) itemView.getTag()).lockedIcon
											.setVisibility(View.VISIBLE);
								} else {
									((AppViewHolder) itemView.getTag()).lockedIcon
											.setVisibility(View.INVISIBLE);
								}
							}
						}

						itemView.layout(itemLeft, itemTop, itemLeft
								+ defaultWidth, itemTop + defaultHeight);

						holder.addViewInLayout(itemView,
								holder.getChildCount(), params, true);

						itemLeft += (int) defaultWidth;
						firstItemIndex++;
					}

					itemLeft = getPaddingLeft();
					itemTop += (int) defaultHeight;
				}

				invalidate();
			}
		}

		// Removes holders for pages that no longer exist, working from the end so list indices
		// stay valid; e.g. 5 holders and pageCount 3 remove indices 4 and 3.
		for (int i = this.holders.size() - 1; i > this.pageCount - 1; i--) {

			removeViewInLayout(getHolder(i));
			this.holders.remove(i);
		}

		setFocusable(true);
		this.suppressPressed = false;
	}

	@Override
	protected final void refreshPages() {
		if (this.adapter != null) {

			scrollTo(0, 0);
			this.firstVisibleIndex = 0;
			this.pageCount = getPageCount();
			this.currentPage = 0;
			this.currentChildIndex = 0;
			this.measured = false;
			this.pageChanging = 0;
			requestLayout();
		}
	}

	@Override
	public final void handleDrop(Object obj) {
		if ((obj instanceof LauncherApplicationInfo)) {

			this.items.remove(obj);
			refreshLayout(false);
		}
	}

	public final AppListAdapter getAppListAdapter() {
		return (AppListAdapter) this.adapter;
	}

	public final boolean isDirty() {
		return this.dirty;
	}

	public final void addItem(Object item) {
		if ((item instanceof LauncherApplicationInfo)) {
			// In mode 2 the last element is the add button; it is taken off before adding and
			// sorting and put back afterwards so it stays last.
			if ((this.mode == 2) && (this.items.size() > 0)) {
				this.items.remove(this.items.size() - 1);
			}

			this.items.add((LauncherApplicationInfo) item);
			if ((this.comparator != null) && (this.items != null)
					&& (this.items.size() > 1)) {
				Collections.sort(this.items, this.comparator);
			}
			if (this.mode == 2) {
				if (this.addButtonItem == null) {
					this.addButtonItem = new LauncherApplicationInfo();

					this.addButtonItem.iconBitmap = ((BitmapDrawable) DrawableCache
							.getInstance(this.context).getAddIcon())
							.getBitmap();
					this.addButtonItem.title = "";
				}
				this.items.add(addButtonItem);
			}
			refreshLayout(true);
		}
	}

	public final void clearDirty() {
		this.dirty = false;
	}

	public final void setMode(int mode) {
		this.mode = mode;
	}

	public final Set getSelectedKeys() {
		return this.selectedKeys;
	}

	public final ArrayList getSelectedItems() {
		if (this.mode == 3) {
			return this.selectedItems;
		}
		return null;
	}

	public final List getItems() {
		return this.items;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// In mode 1 every position launches; in mode 2 every position except the last one does. An
		// app is launched only when the host activity is a Launcher.
		if ((this.mode == 1)
				|| ((this.mode == 2) && (position != this.items.size() - 1))) {

			LauncherApplicationInfo info = (LauncherApplicationInfo) getItemAtPosition(position);
			if ((this.activity != null)
					&& ((this.activity instanceof Launcher))) {
				((Launcher) this.activity).startAppIntent(info.intent,
						info.title);
			}
		} else {

			// The trailing add-button cell in mode 2 reports the index stored by scrollToPage.
			if ((this.mode == 2) && (position == this.items.size() - 1)) {
				if (this.clickListener != null)
					this.clickListener.onIndexChosen(this.addPosition);
			}

			else if (this.mode == 3) {
				LauncherApplicationInfo info = (LauncherApplicationInfo) getItemAtPosition(position);

				// Toggles membership and swaps the two icons on the clicked view at once, so the
				// change shows without waiting for the next layout.
				if (this.selectedItems.contains(info)) {
					this.selectedItems.remove(info);
					((AppViewHolder) view.getTag()).selectIcon
							.setVisibility(View.VISIBLE);
					((AppViewHolder) view.getTag()).selectedIcon
							.setVisibility(View.INVISIBLE);
				} else {
					this.selectedItems.add(info);
					((AppViewHolder) view.getTag()).selectIcon
							.setVisibility(View.INVISIBLE);
					((AppViewHolder) view.getTag()).selectedIcon
							.setVisibility(View.VISIBLE);
				}
			} else if ((this.mode == 4) && (this.childClickListener != null))
				this.childClickListener
						.onItemChosen((AdapterView) parent, view, position);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		View titleView = ((AppViewHolder) view.getTag()).titleView;

		// A drag starts only for launchable cells (mode 1, or mode 2 except the add button), in
		// touch mode, and with a drag listener set; the item is passed tagged as DRAG_SOURCE_APPS.
		if ((this.mode == 1)
				|| ((this.mode == 2) && (position != this.items.size() - 1))) {

			if ((titleView.isInTouchMode()) && (this.dragListener != null)) {

				LauncherApplicationInfo info = (LauncherApplicationInfo) parent
						.getItemAtPosition(position);

				if ((this.dragListener instanceof DragController)) {
					this.dragListener.startDrag(titleView, this, info,
							Workspace2.DRAG_SOURCE_APPS);
				} else {
					return true;
				}
			}
		}
		// Also returns false after a drag starts, so the long click is not reported as consumed.
		return false;
	}

	@Override
	protected void onVisibilityChanged(View view, int visibility) {
		super.onVisibilityChanged(view, visibility);

		isShown();
	}
}
