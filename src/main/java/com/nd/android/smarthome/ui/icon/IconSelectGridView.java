/*
 * Paged grid for choosing an icon. setItems copies LabelIcons into the list shared with
 * IconSelectAdapter, computes the page count and requests layout. layoutChildren then builds one
 * group per page, pageWidth apart, and fills its cells row by row. Scrolling to a page updates the
 * AppsLightbar, and each layout posts a LightbarUpdateTask that pushes pageCount and currentPage
 * to it, so setLightbar must be called before the first layout. A tap reaches onItemClick, which
 * passes the adapter position to the ItemSelectListener.
 */
package com.nd.android.smarthome.ui.icon;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.model.LabelIcon;
import com.nd.android.smarthome.pandabox.view.AppsLightbar;
import com.nd.android.smarthome.ui.view.SmartAlphaAwareGroupLayout;
import com.nd.android.smarthome.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged icon grid with rows x columns cells per page and one SmartAlphaAwareGroupLayout per page; a tap
 * reports the adapter position to the ItemSelectListener.
 */
public class IconSelectGridView extends IconGridView implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	private int columns = 5;
	private int rows = 3;
	/**
	 * Index of the next page layoutChildren still has to build; pages below it already have
	 * groups, and setItems resets it to 0.
	 */
	private int rowIndex = 0;
	private ItemSelectListener listener;
	private int itemCount = 0;
	/**
	 * Same list instance the adapter reads, so filling it here changes the adapter's data.
	 */
	private List items = new ArrayList();
	private int cellHeight;
	private int cellWidth;
	AppsLightbar lightbar;
	private int paddingTop;
	private int paddingLeft;
	private int horizontalGap;
	private int verticalGap;

	public IconSelectGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public IconSelectGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setGrid(rows, columns);
		this.adapter = new IconSelectAdapter(this, context, items);
		Resources resources = context.getResources();
		cellWidth = (int) resources.getDimension(R.dimen.icon_select_cell_width);
		cellHeight = (int) resources.getDimension(R.dimen.icon_select_cell_height);
		this.setOnItemClickListener(this);
		this.setOnItemLongClickListener(this);
	}

	@Override
	public final BaseAdapter getAdapter() {
		return adapter;
	}

	@Override
	protected final void scrollToPage(int pageNum, boolean immediately) {
		super.scrollToPage(pageNum, immediately);
		lightbar.setSelectedIndex(pageNum);
	}

	public final void setListener(ItemSelectListener listener) {
		this.listener = listener;
	}
	
	public final void setLightbar(AppsLightbar lightbar) {
		this.lightbar = lightbar;
	}
	
	public final void setItems(List items) {
		// Recycles the previous items' bitmaps and drops all page groups before the new list is
		// copied in.
		clearItems();
		this.removeAllViewsInLayout();
		rowIndex = 0;
		itemCount = 0;
		pageCount = 0;
		if (items == null || items.size() == 0)
			return;
		if (items == null || items.size() == 0)
			return;
		this.items.addAll(items);
		itemCount += items.size();
		// Ceiling division: 16 items on a 3 by 5 grid give 16/15 = 1, plus 1 for the remainder, so
		// 2 pages.
		pageCount = itemCount / (rows * columns);
		if (itemCount % (rows * columns) > 0) {
			pageCount += 1;
		}

		currentPage = 0;
		// While dirty is set, ClickTask and the press tasks skip their click handling.
		dirty = true;
		adapter.notifyDataSetChanged();
		requestLayout();
	}

	@Override
	protected final void layoutChildren() {
		paddingTop = this.getPaddingTop();
		paddingLeft = this.getPaddingLeft();
		int viewWidth = this.getMeasuredWidth() - paddingLeft - this.getPaddingRight();
		int viewHeight = this.getMeasuredHeight() - this.getPaddingTop() - this.getPaddingBottom();
		// Leftover space is split evenly over columns + 1 gaps: width 500 with 5 cells of 80
		// leaves 100, so each gap is 16. A negative gap, when the cells do not fit, is treated as
		// 0 below.
		horizontalGap = (viewWidth - columns * cellWidth) / (columns + 1);
		verticalGap = (viewHeight - rows * cellHeight) / (rows + 1);

		if (pageCount != 0) {
			// One group per page not yet laid out, filled row by row
			for (int pageIndex = rowIndex; pageIndex < pageCount; pageIndex++) {
				if (pageIndex >= 0 && pageIndex <= pageCount - 1) {
					// First adapter position on this page: page 1 of a 3 by 5 grid starts at 15.
					int index = columns * pageIndex * rows;
					int curX = paddingLeft + (horizontalGap < 0 ? 0 : horizontalGap);
					int curY = paddingTop + (verticalGap < 0 ? 0 : verticalGap);
					final int left = pageIndex * pageWidth;
					final int right = left + this.getMeasuredWidth();
					final SmartAlphaAwareGroupLayout group = new SmartAlphaAwareGroupLayout(this.getContext());
					group.layout(left, 0, right, this.getMeasuredHeight());
					group.setTag(Integer.valueOf(pageIndex));
					addViewInLayout(group, getChildCount(), new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT), false);
					ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					outer: for (int indexRow = 0; indexRow < rows; indexRow++) {
						for (int indexCol = 0; indexCol < columns;) {
							// The last page may be partial; the first missing position ends the
							// whole page, not just the row.
							if (index < adapter.getCount()) {
								View cell = adapter.getView(index, null, this);
								cell.setLayoutParams(params);
								cell.layout(curX, curY, curX + cellWidth, curY + cellHeight);
								group.addViewInLayout(cell, group.getChildCount(), params, true);
								index++;
								indexCol++;
								curX += cellWidth + (horizontalGap < 0 ? 0 : horizontalGap);
							} else {
								break outer;
							}
						}
						curX = paddingLeft + (horizontalGap < 0 ? 0 : horizontalGap);
						curY += cellHeight + (verticalGap < 0 ? 0 : verticalGap);
					}
					invalidate();
				}
				rowIndex = pageIndex + 1;
			}
		}
		setFocusable(true);
		// Rescrolls to currentPage with immediately set, which also moves the lightbar selection
		// through the override above.
		scrollToPage(currentPage, true);
	}



	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (listener != null) {
			listener.onItemSelected(position);
		} else {
			Log.e("com.example.android.smarthome", "dispatchItemClick OnItemClickListener is null");
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		// Returning false makes LongPressTask treat every long press as unhandled.
		return false;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Top is derived from the bottom edge and the measured height
		super.onLayout(changed, left, bottom - this.getMeasuredHeight(), right, bottom);
		// Pushes pageCount and currentPage to the lightbar 100 ms after each layout, outside the
		// layout pass.
		this.getHandler().postDelayed(new LightbarUpdateTask(this), 100);
	}

	/**
	 * The grid owns the icons passed to setItems: this recycles each bitmap, so they must not be
	 * drawn afterwards.
	 */
	public final void clearItems() {
		for(int i =0,size=items.size();i<size;i++){
			ImageUtils.recycleBitmap(((LabelIcon)items.get(i)).icon);
		}
		items.clear();
	}
}
