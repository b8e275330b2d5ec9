/*
 * Shows pages of screen thumbnails side by side, one workspace width apart, and pans with scrollTo
 * so one page fills the view. A thumbnail is added to a cell of a page, with blank pages inflated
 * until that page exists, and its item is bound in the cache so removal can find its views again.
 * Removal asks the cache for the item's views and lets each owning page close the gap. Paging
 * moves currentPage one step, and onLayout clamps it when pages are gone.
 */
package com.nd.android.smarthome.multitouch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.launcher.LauncherItemInfo;
import com.nd.android.smarthome.multitouch.ScreenPreviewController;
import com.nd.android.smarthome.multitouch.cache.PreviewCache;
import com.nd.android.smarthome.multitouch.listener.ItemListener;

import java.util.List;

/**
 * Pages of screen thumbnails (PreviewCellLayout children), one page shown at a time. Page 0 is the
 * panel the controller adds first; the thumbnails start on page 1, which is shown first. A removed
 * item's thumbnail leaves its page and the others close up.
 */
public final class PreviewWorkspace extends ViewGroup implements ItemListener {
	private PreviewDragLayer dragLayer;
	private PreviewCache touchController;
	private ScreenPreviewController previewListener;
	private int currentPage = 1;

	public PreviewWorkspace(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setDragLayer(PreviewDragLayer dragLayer) {
		this.dragLayer = dragLayer;
	}

	public final void setTouchController(PreviewCache touchController) {
		this.touchController = touchController;
	}

	public final void setPreviewListener(ScreenPreviewController listener) {
		previewListener = listener;
	}

	public final void addDefaultScreen() {
		addView(LayoutInflater.from(getContext()).inflate(R.layout.preview_screen, this, false));
	}

	/**
	 * Puts a thumbnail in cell (x, y) of a page, adding pages up to it as needed.
	 */
	public final void addPreviewView(View view, int page, int x, int y) {
		// The page is an index, so for page 2 with one child, two pages are added, giving three.
		while (getChildCount() <= page) {
			addDefaultScreen();
		}
		// The cast needs the inflated preview_screen layout to be a PreviewCellLayout.
		PreviewCellLayout layout = (PreviewCellLayout) getChildAt(page);
		// Index -1 appends; the params claim a single cell at (x, y).
		layout.addView(view, -1, new PreviewCellLayout.LayoutParams(x, y, 1, 1));
		// Only views tagged with an item are bound, and only while a cache is set; other
		// thumbnails are never found by onItemRemoved.
		if (touchController != null && view.getTag() instanceof LauncherItemInfo) {
			touchController.bindItem((LauncherItemInfo) view.getTag(), view);
		}
	}

	@Override
	public final void onItemRemoved(LauncherItemInfo item) {
		if (touchController == null) {
			return;
		}
		List views = touchController.getViews(item);
		for (int i = 0; i < views.size(); i++) {
			View view = (View) views.get(i);
			// Skips views that no longer sit on one of this workspace's pages.
			if (view.getParent() instanceof PreviewCellLayout
					&& ((View) view.getParent()).getParent() == this) {
				((PreviewCellLayout) view.getParent()).removeAndRearrange(view);
			}
		}
	}

	/**
	 * Places every thumbnail in its cell again.
	 */
	public final void refreshLayout() {
		for (int i = 0; i < getChildCount(); i++) {
			((PreviewCellLayout) getChildAt(i)).layoutChildren(true);
		}
		invalidate();
	}

	public final void scrollLeft() {
		if (currentPage > 0) {
			showPage(currentPage - 1);
		}
	}

	public final void scrollRight() {
		if (currentPage < getChildCount() - 1) {
			showPage(currentPage + 1);
		}
	}

	private void showPage(int page) {
		currentPage = page;
		// Page i is laid out at i times the width, so page 2 on a 480-wide view scrolls to 960;
		// before layout the width is 0, and onLayout scrolls again.
		scrollTo(page * getWidth(), 0);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			// Every page gets exactly the workspace's size, so each page is one view wide.
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			PreviewCellLayout page = (PreviewCellLayout) getChildAt(i);
			page.layout(i * width, 0, (i + 1) * width, page.getMeasuredHeight());
			page.layoutChildren(false);
		}
		// If pages were removed, currentPage falls back to the last page, or 0 when none remain,
		// before the scroll.
		if (currentPage >= getChildCount()) {
			currentPage = Math.max(0, getChildCount() - 1);
		}
		scrollTo(currentPage * width, 0);
	}
}
