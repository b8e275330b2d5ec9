/*
 * Pages a list of selectable icons as grids of fixed-size cells inside a sliding view, and tracks
 * the selected icon by its packageName. setIcons replaces the list, finds the selected index from
 * selectedKey and requests a fresh layout. layoutPages then fills one holder view per page through
 * the adapter built in the constructor. A click moves the highlight background to the clicked
 * cell, records the new index and key and reports through the AdapterChosenCallback.
 */
package com.nd.android.smarthome.pandabox.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.model.SortableItem;
import com.nd.android.smarthome.theme.ThemeConstants;
import com.nd.android.smarthome.theme.ThemeResourceFactory;

import java.util.ArrayList;
import java.util.List;

public class IconSelectorSlidingView extends SlidingView implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private int verticalSpacing;
	private int horizontalSpacing;
	/**
	 * Compared with each icon's packageName; set it before setIcons to preselect an icon.
	 */
	String selectedKey;
	private AdapterChosenCallback itemSelectedListener;
	private int cellWidth;
	private int cellHeight;	
	/**
	 * First page that layoutPages fills; reset to 0 by setIcons.
	 */
	private int firstIndex = 0;	
	int selectedIconPosition = -1;
	private List holderViews = new ArrayList();
	private List icons = new ArrayList();

	public IconSelectorSlidingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The adapter wraps this view's own icons list, so setIcons changes what it serves without
		// rebinding.
		adapter = new IconSelectorAdapter(this, context, icons);
        cellWidth = (int) context.getResources().getDimension(R.dimen.icon_select_cell_width);
        cellHeight = (int) context.getResources().getDimension(R.dimen.icon_select_cell_height);		
		this.setOnItemClickListener(this);
		this.setOnItemLongClickListener(this);
	}

	/**
	 * Returns the holder for a page. An existing holder is emptied for refilling; otherwise a new
	 * one is laid out one page size along the scroll axis, e.g. horizontal page 2 with pageWidth
	 * 480 starts at left 960. The new holder is tagged with its index and appended, so pages must
	 * be requested in ascending order for list index to equal page index.
	 */
	private SlidingViewHolder scrollToPage(int pageIndex) {
		SlidingViewHolder containerView;
		if (pageIndex < holderViews.size()) {
			containerView = (SlidingViewHolder) holderViews.get(pageIndex);
			containerView.removeAllViewsInLayout();
		} else {
			containerView = new SlidingViewHolder(getContext());
			if (vertical) {
				int top = pageIndex * pageHeight;
				int bottom = getMeasuredHeight() + top;
				containerView.layout(0, top, getMeasuredWidth(), bottom);
			} else {
				int left = pageIndex * pageWidth;
				int right = left + getMeasuredWidth();
				containerView.layout(left, 0, right, getMeasuredHeight());
			}
			containerView.setTag(Integer.valueOf(pageIndex));
			final LayoutParams lp = layoutParams;
			addViewInLayout(containerView, getChildCount(), lp, true);
			holderViews.add(containerView);
		}
		return containerView;
	}
	
	/**
	 * Left empty because the adapter is fixed in the constructor.
	 */
	@Override
	public final void bindAdapter(BaseAdapter adapter) {
	}
	
	public final void setItemSelectedListener(AdapterChosenCallback l) {
		this.itemSelectedListener = l;
	}
	
	public final void setSelectedKey(String packageName) {
		this.selectedKey = packageName;
	}

	@SuppressWarnings("unchecked")
	public final void setIcons(List icons) {
		// Old drawables drop their callbacks so they no longer reference views before the list is
		// cleared.
		for (int i = 0, size = this.icons.size();i < size;i++) {
			SortableItem item = (SortableItem) this.icons.get(i);
			Drawable d = item.icon;
			if (d != null) {
				d.setCallback(null);
			}
		}
		this.icons.clear();
		removeAllViewsInLayout();
		holderViews.clear();
		selectedIconPosition = -1;
		if (icons != null) {
			if (icons != null) {
				this.icons.addAll(icons);
			}
			for (int i = 0, size = this.icons.size(); i < size; i++) {
				// The first match wins; with no match, or a null selectedKey, the selection stays
				// -1.
				if (selectedKey != null && selectedKey.equals(((SortableItem) this.icons.get(i)).packageName)) {
					selectedIconPosition = i;
					break;
				}
			}
			pageCount = getPageCount();
			currentPage = 0;
			suppressPressed = true;
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			measured = false;
			requestLayout();
		}
		// Also runs for a null list, so pageCount then reflects the emptied list.
		firstIndex = 0;
		pageCount = getPageCount();
	}
	
	@Override
	public final BaseAdapter getAdapter() {
		return (IconSelectorAdapter)this.adapter;
	}

	/**
	 * Recomputes gaps from the measured size, fills each page's holder with up to rowCount ×
	 * columnCount cells, then drops holders beyond pageCount.
	 */
	@Override
	protected final void layoutPages() {
		final int childLeftOffset = getPaddingLeft();
		final int childBottomOffset = getPaddingBottom();
		int childTopOffset = getPaddingTop();
		int childRightOffset = getPaddingRight();
		int assignedSpace = getMeasuredWidth() - childLeftOffset - childRightOffset;
		int assignedHeight = getMeasuredHeight() - childTopOffset - childBottomOffset;

		// rowCount cells run across and columnCount cells run down. For example, width 480,
		// rowCount 4 and cellWidth 100 give (480-400)/5 = 16 px gaps.
		int preferredHorizontalSpacing = (assignedSpace - rowCount * cellWidth) / (rowCount + 1);
		// For example, height 330, columnCount 3 and cellHeight 100 give (330-300)/4 = 7 px gaps.
		int preferredVerticalSpacing = (assignedHeight - columnCount * cellHeight) / (columnCount + 1);

		verticalSpacing = preferredVerticalSpacing;
		horizontalSpacing = preferredHorizontalSpacing;
		for (int pageNo = firstIndex; pageNo < pageCount; pageNo++) {
			if (pageNo < 0 || pageNo > pageCount-1) {
				continue;
			}
			// Page pageNo starts at this adapter index; with a 4 × 3 grid, page 2 starts at index
			// 24.
			int iconIndex = pageNo * (columnCount * rowCount);
			// Negative gaps are clamped for placement only; the spacing fields keep the unclamped
			// values.
			if (preferredHorizontalSpacing < 0) {
				preferredHorizontalSpacing = 0;
			}
			if (preferredVerticalSpacing < 0) {
				preferredVerticalSpacing = 0;
			}
			int x = preferredHorizontalSpacing;
			int y = preferredVerticalSpacing;
			SlidingViewHolder pageView = scrollToPage(pageNo);
			final ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	        // Width is measured exactly to cellWidth and height is unconstrained, then each cell
	        // is forced to cellWidth × cellHeight at layout.
	        int childHeightMeasureSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, lp.height);
	        int childWidthMeasureSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY), 0, lp.width);
	        
			for (int j = 0; j < columnCount; j++) {
				for (int i = 0; i < rowCount; i++) {
					if (iconIndex < adapter.getCount()) {
						final View contentView = adapter.getView(iconIndex, null, this);
						contentView.setLayoutParams(lp);
						contentView.setPadding(5, 5, 5, 5);
						contentView.measure(childWidthMeasureSpec, childHeightMeasureSpec);
						contentView.setSelected(false);
						contentView.setPressed(false);
						contentView.layout(x, y, x + cellWidth, y + cellHeight);
						pageView.addViewInLayout(contentView, pageView.getChildCount(), lp, true);
						iconIndex++;
						x += cellWidth + (preferredHorizontalSpacing < 0 ? 0 : preferredHorizontalSpacing);
					}
				}
				// Starts the next line of cells at the left gap.
				x = preferredHorizontalSpacing;
				y += cellHeight + (preferredVerticalSpacing < 0 ? 0 : preferredVerticalSpacing);
			}
			invalidate();
		}		
		// Holders past the new page count are emptied and taken out of the layout, then trimmed
		// from the list.
		for (int pageIndex = pageCount; pageIndex < holderViews.size(); pageIndex++) {
			final View toRemove = scrollToPage(pageIndex);
			removeViewInLayout(toRemove);
		}
		while (holderViews.size() > pageCount) {
			holderViews.remove(holderViews.size() - 1);
		}

		setFocusable(true);
		suppressPressed = false;	
	}

	@Override
	protected final void refreshPages() {
		if (adapter != null) {
			scrollTo(0, 0);
			pageCount = getPageCount();
			currentPage = 0;
			currentChildIndex = 0;
			measured = false;
			pageChanging = 0;
			requestLayout();
		}
	}
	
	public final int getSelectedIconPosition() {
		return selectedIconPosition;
	}

	public final String getSelectedKey() {
		return this.selectedKey;
	}

	/**
	 * Asks the adapter for the view at the previous selection and clears its background, then
	 * gives the clicked position's view the theme highlight. It records the new index and key and
	 * notifies the callback, or logs an error if none is set.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
        if(selectedIconPosition != -1) {
			ImageView previousView = (ImageView) ((IconSelectorAdapter)adapter).getView(selectedIconPosition, null, IconSelectorSlidingView.this);
			Drawable d = previousView.getBackground();
			if (d != null) {
				d.setCallback(null);
			}
			previousView.setBackgroundDrawable(null);
        }
		ImageView clickedView = (ImageView) ((IconSelectorAdapter)adapter).getView(position, null, IconSelectorSlidingView.this);
		Drawable d = clickedView.getBackground();
		if (d != null) {
			d.setCallback(null);
		}
		clickedView.setBackgroundDrawable(ThemeResourceFactory.getInstance().getDrawable(ThemeConstants.themeResKeys[47]));
		clickedView.setPadding(5, 5, 5, 5);
		selectedIconPosition = position;
		// Keeps the key in step with the index so a later setIcons can restore the selection.
		selectedKey = ((SortableItem)icons.get(selectedIconPosition)).packageName;
		if (itemSelectedListener != null) {
			itemSelectedListener.onAdapterChosen(parent);
		} else {
			Log.e("SmartHomeBox", "dispatchItemClick OnItemClickListener is null");
		}		
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position,
			long id) {
		// Long clicks are not consumed.
		return false;
	}
	
}
