/*
 * Shows preview items as pages of a 4 by 2 grid on top of IconGridView and reports a tapped
 * position to an IndexListener. setItems refills the item list, computes the page count and
 * requests layout. layoutChildren then builds or reuses one SmartAlphaAwareGroupLayout per page
 * and fills it with views from an IconPreviewAdapter over that list. Page changes and layouts also
 * drive the AppsLightbar, so setLightbar must be called before the view scrolls.
 */
package com.nd.android.smarthome.ui.icon;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.pandabox.view.AppsLightbar;
import com.nd.android.smarthome.ui.view.SmartAlphaAwareGroupLayout;

import java.util.ArrayList;
import java.util.List;

public class IconReplacePreviewGridView extends IconGridView implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener
{
	private int topPadding;

	private int columnWidth;

	private int leftPadding;

	private int rowHeight;
	private int previewWidth;
	private int previewHeight;

	/**
	 * The list handed to the adapter in initViews. setItems clears and refills this same list
	 * object rather than replacing it.
	 */
	private ArrayList items;

	/**
	 * Page groups indexed by page number and reused by later layouts, which empty and refill them.
	 */
	private List pageLayouts = new ArrayList();

	private int columns = 4;

	private int rows = 2;

	/**
	 * First page that layoutChildren still has to build. The loop moves it past each page it
	 * builds, so a later layout with no new data adds nothing until setItems resets it to 0.
	 */
	private int startPage = 0;

	private int itemCount = 0;
	private IndexListener itemListener;

	AppsLightbar lightbar;

	public IconReplacePreviewGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		items = new ArrayList();
		initViews(context);
	}

	public IconReplacePreviewGridView(Context context, AttributeSet attrs,
	        int defStyle)
	{
		super(context, attrs, defStyle);
		items = new ArrayList();
		initViews(context);
	}

	/**
	 * 初始化Item参数
	 */
	private void initViews(Context context)
	{
		// rows and columns are passed in the order setGrid expects, rowCount then colCount.
		setGrid(rows, columns);
		this.adapter = new IconPreviewAdapter(context, items);
		previewWidth = (int) context.getResources().getDimension(R.dimen.icon_preview_cell_width);
		previewHeight = (int) context.getResources().getDimension(R.dimen.icon_preview_cell_height);
		setOnItemClickListener(this);
		setOnItemLongClickListener(this);
	}

	public final BaseAdapter getAdapter()
	{
		return adapter;
	}

	/**
	 * The lightbar is told the requested page after the base call returns, whether or not the base
	 * class started a scroll.
	 */
	protected final void scrollToPage(int page, boolean immediate)
	{
		super.scrollToPage(page, immediate);
		lightbar.setSelectedIndex(page);
	}

	/**
	 * @param listener
	 */
	public final void setItemListener(IndexListener listener)
	{
		itemListener = listener;
	}

	/**
	 * @param lightbar
	 */
	public final void setLightbar(AppsLightbar lightbar)
	{
		this.lightbar = lightbar;
	}

	/**
	 * @param items
	 */
	public final void setItems(List items)
	{
		// A null or empty list is ignored, and the current pages stay.
		if (items == null || items.size() == 0)
		{
			return;
		}
		removeAllViewsInLayout();
		this.pageLayouts.clear();
		this.items.clear();
		startPage = 0;
		itemCount = 0;
		if (items != null && items.size() != 0)
		{
			this.items.addAll(items);
			itemCount += items.size();
			// Ceiling division: 9 items at 8 per page give 9 / 8 = 1, plus 1 for the remainder, so
			// 2 pages.
			pageCount = itemCount / (columns * rows);
			pageCount = itemCount % (columns * rows) > 0 ? pageCount+1 : pageCount;
			dirty = true;
			// dirty stays true until the requested layout runs, so taps in between post no press
			// reset.
			adapter.notifyDataSetChanged();
			requestLayout();
		}
	}

	/**
	 * Builds one page group per page not yet laid out and fills it with the adapter's views.
	 */
	protected final void layoutChildren()
	{
		topPadding = getPaddingTop();
		leftPadding = getPaddingLeft();
		int contentWidth = getMeasuredWidth() - leftPadding - getPaddingRight();
		int contentHeight = getMeasuredHeight() - (getPaddingTop()) - (getPaddingBottom());

		// Example: width 480 with 10 px padding on each side gives content 460, and the column is
		// 460 / 4 = 115.
		this.columnWidth = contentWidth / columns;
		this.rowHeight = contentHeight / rows;
		// The update step also stores i + 1 in startPage, so after the loop startPage equals
		// pageCount.
		for (int i = this.startPage; i < pageCount; i = this.startPage = i + 1)
		{
			// load icon group for current page
			if (i >= 0 && i <= (pageCount - 1))
			{
				// position becomes rows * columns * i, the first model position on page i; on a
				// 4x2 grid, page 2 starts at 16.
				int index = columns * i;
				int position = rows * index;
				int left = this.leftPadding, top = this.topPadding;
				
				SmartAlphaAwareGroupLayout page = null;

				// child page
				if (i < this.pageLayouts.size())
				{
					// A page built earlier is emptied and refilled in place, keeping its tag and
					// its place among the children.
					page = (SmartAlphaAwareGroupLayout) pageLayouts.get(i);
					page.removeAllViews();
				}
				else
				{
					// New pages are placed side by side at pageWidth * i along x.
					int layoutX = this.pageWidth * (i);
					int layoutWidth = getMeasuredWidth();
					page = new SmartAlphaAwareGroupLayout(getContext());
					page.layout(layoutX, 0, layoutX + layoutWidth, getMeasuredHeight());
					
					// The tag is the page index that computeScroll matches against currentPage.
					page.setTag(i);
					addViewInLayout(page, getChildCount(), new ViewGroup.LayoutParams(
					        ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT),true);
					this.pageLayouts.add(page);
				}
				
				LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				for (int curRow = 0; curRow < rows; curRow++)
				{

					for (int col = 0; col < columns; col++)
					{
						// Cells past the last item are left empty, and left still moves back to
						// the padding at the end of each row.
						if (position < adapter.getCount())
						{
							SmartAlphaAwareGroupLayout convertView = (SmartAlphaAwareGroupLayout) adapter
							        .getView(position, null, this); // convertView

							convertView.setLayoutParams(lp);
							// Each cell is laid out previewWidth by previewHeight at its column
							// and row start. Columns are columnWidth apart and rows are rowHeight
							// apart.
							convertView.layout(left, top, left + previewWidth, top
							        + previewHeight);
							
							page.addViewInLayout(convertView,page.getChildCount(),lp,true);
							left = left + columnWidth;
							position += 1;
						}
					}
					left = this.leftPadding;
					top = top + rowHeight;

				}
				invalidate();
			}
		}
		//页面焦点
		setFocusable(true);
	}

	/**
	 * Forwards the position unchanged; without a listener the click is only logged.
	 */
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if(itemListener != null ){
			itemListener.onIndexChanged(position);
		}else{
			Log.e("com.nd.android.smarthome", "dispatchItemClick OnItemClickListener is null");
		}
		
	}

	/**
	 * Returns false, so a long press is not consumed.
	 */
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		return false;
	}

	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		// The top passed on is recomputed as b minus the measured height.
		super.onLayout(changed, l, b - getMeasuredHeight(), r,
		        b);
	        // A LightbarResetTask is posted on the view's handler 100 ms after every layout.
	        getHandler().postDelayed(new LightbarResetTask(this),100);
	}
}
