/*
 * Shows SmartItemInfo icons as pages of fixed-size cells so one can be picked. setIcons replaces
 * the icons list shared with the IconAdapter built in the constructor, resets paging and requests
 * layout. onFirstLayout then places adapter views into one SlidingViewHolder per page, taken from
 * obtainHolder. A click highlights the chosen cell, stores its iconKey in selectedIconName and
 * calls the IconSelectListener; getSelectedIconName returns the choice.
 */
package com.nd.android.moborobo.home.pandabox.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nd.android.moborobo.home.data.model.SmartItemInfo;
import com.nd.android.moborobo.home.theme.HomeConstants;
import com.nd.android.moborobo.home.theme.IconCache;
import com.nd.android.moborobo.launcher.R;

import java.util.ArrayList;
import java.util.List;

public class IconSelectorSlidingView extends SlidingView implements
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * One holder per page; list index equals page number because obtainHolder appends new holders
     * in ascending order.
     */
    private List holders;
    private int horizontalSpacing;
    private List icons;
    private IconSelectListener iconSelectListener;
    /**
     * Private and only ever set to 0, so onFirstLayout lays out every page from the first.
     */
    private int startIndex = 0;
    /**
     * Adapter position of the highlighted icon, or -1 before any click.
     */
    int selectedPosition2 = -1;
    private int verticalSpacing;
    /**
     * Set by setSelectedIconName or by a click on an icon.
     */
    String selectedIconName;
    /**
     * icon的显示宽
     */
    private int cellWidth;
    /**
     * icon的显示高
     */
    private int cellHeight;

    public IconSelectorSlidingView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        holders = new ArrayList();
        icons = new ArrayList();
        // The adapter is given the same icons list, so setIcons changes what the adapter shows
        // without creating a new adapter.
        adapter = new IconAdapter(this, context, icons);
        // Cell sizes come from dimension resources and stay fixed for the life of the view.
        cellWidth = (int) mContext.getResources()
                .getDimension(R.dimen.icon_select_cell_width);
        cellHeight = (int) mContext.getResources()
                .getDimension(R.dimen.icon_select_cell_height);
        setOnItemClickListener(this);
        setOnItemLongClickListener(this);
    }

    /**
     * Left empty because the adapter is fixed by the constructor; any adapter passed here is
     * ignored.
     */
    @Override
    public final void bindAdapter(BaseAdapter baseadapter) {
    }

    @Override
    protected final void onFirstLayout() {
        int availableWidth = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight());
        int availableHeight = (getMeasuredHeight() - getPaddingTop() - getPaddingBottom());
        // Spacing leaves equal gaps at both edges and between cells. Example: width 480, rows 4,
        // cellWidth 100 gives (480 − 400) / 5 = 16. A negative result is treated as 0 wherever it
        // is used.
        horizontalSpacing = (availableWidth - rows * cellWidth) / (1 + rows);
        // Example: height 400 with padding already removed, columns 3, cellHeight 100 gives
        // (400-300)/4 = 25.
        verticalSpacing = (availableHeight - columns * cellHeight)
                / (1 + columns);
        // 需要显示的区域
        for (int page = startIndex; page < pageCount; page++) {
            if (page >= 0 && page <= pageCount - 1) {
                // Example with rows 4 and columns 3: each page holds 12 icons, so page 2 starts at
                // index 24.
                int firstIndex = page * rows * columns;
                int startLeft = horizontalSpacing >= 0 ? horizontalSpacing : 0;
                int startTop = verticalSpacing >= 0 ? verticalSpacing : 0;
                // An existing holder comes back emptied, so the page is refilled from scratch.
                SlidingViewHolder holder = obtainHolder(page);
                ViewGroup.LayoutParams layoutparams = new ViewGroup.LayoutParams(
                        -2, -2);
                // The measure specs only size the children; placement comes from the explicit
                // layout call with cell bounds.
                int heightSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
                int childHeightSpec = getChildMeasureSpec(heightSpec, 0, layoutparams.height);
                int widthSpec = View.MeasureSpec
                        .makeMeasureSpec(pageSpacing, 1073741824);
                int childWidthSpec = getChildMeasureSpec(widthSpec, 0, layoutparams.width);
                int left = startLeft;
                int top = startTop;
                int lineStart = firstIndex;
                // Draws columns lines of rows cells each, moving left by cellWidth plus spacing
                // per cell. Once index reaches the adapter count the remaining cells are skipped,
                // so the last page may be only partly filled.
                for (int line = 0; line < columns; line++) {
                    int index = lineStart;
                    for (int cell = 0; cell < rows; cell++) {
                        if (index < adapter.getCount()) {
                            int next = index + 1;
                            View view = adapter.getView(index, null, this);
                            view.setLayoutParams(layoutparams);
                            view.setPadding(5, 5, 5, 5);
                            view.measure(childWidthSpec, childHeightSpec);
                            view.setSelected(false);
                            view.setPressed(false);
                            view.layout(left, top, cellWidth + left, cellHeight + top);
                            // addViewInLayout adds the child without requesting another layout
                            // pass for each icon.
                            holder.addViewInLayout(view,
                                    holder.getChildCount(),
                                    layoutparams, true);
                            left += cellWidth
                                    + ((horizontalSpacing >= 0) ? horizontalSpacing
                                            : 0);
                            index = next;
                        }
                    }
                    left = (horizontalSpacing >= 0 ? horizontalSpacing : 0);
                    top += cellHeight
                            + ((verticalSpacing >= 0) ? verticalSpacing : 0);
                    // The next line starts where this one stopped.
                    lineStart = index;
                }
                invalidate();
            }
        }

        // Holders past pageCount are emptied, taken out of the layout and dropped from holders.
        for (int i = pageCount; i < holders.size(); i++) {
            SlidingViewHolder slidinghelper = obtainHolder(i);
            removeViewInLayout(slidinghelper);
        }
        while (holders.size() > pageCount) {
            holders.remove(holders.size() - 1);
        }

        // Re-enables the taps that setIcons disabled until this layout finished.
        setFocusable(true);
        tapDisabled = false;
    }

    /**
     * 指定一个位置，在当前的holders里面获取或创建一个holder<br>
     * 如果holders容量不足，则会生成新holder并存储
     * 
     * @param index int
     * @return SlidingViewHolder
     */
    private SlidingViewHolder obtainHolder(int index) {
        // A new holder is appended at the end of the list, so it must be requested with index
        // equal to holders.size() for its list position to match its page. onFirstLayout requests
        // pages from 0 upward, which keeps that true.
        SlidingViewHolder holder;
        // 如果在原有的包含范围只中得到当前的视图容器
        if (index < holders.size()) {
            holder = (SlidingViewHolder) holders.get(index);
            holder.removeAllViewsInLayout();
        } else {
            // 生成新的视图容器
            holder = new SlidingViewHolder(getContext());
            int top;
            int left;
            int right;
            // In horizontal mode pages are stacked by pageHeight; otherwise they sit side by side.
            // Example: pageWidth 480 and index 2 give left 960.
            if (horizontal) {
                top = pageHeight * index;
                left = 0;
                right = getMeasuredWidth();
                int bottom = top + getMeasuredHeight();
                holder.layout(left, top, right, bottom);
            } else {
                left = pageWidth * index;
                right = left + getMeasuredWidth();
                int bottom = getMeasuredHeight();
                holder.layout(left, 0, right, bottom);
            }
            // The tag records the page index of the holder.
            holder.setTag(Integer.valueOf(index));
            addViewInLayout(holder,
                    getChildCount(), layoutParams, true);
            holders.add(holder);
        }
        return holder;
    }

    public final void setIconSelectListener(
            IconSelectListener iconselectlistener) {
        iconSelectListener = iconselectlistener;
    }

    public final void setSelectedIconName(String s) {
        selectedIconName = s;
    }

    /**
     * Releases the callbacks of the old drawables, then drops every icon, child and holder so the
     * next layout rebuilds all pages. A null list leaves the selector empty.
     */
    public final void setIcons(List list) {
        int i = icons.size();
        for (int j = 0; j < i; j++) {
            Drawable drawable = ((SmartItemInfo) icons
                    .get(j)).icon;
            if (drawable != null) {
                drawable.setCallback(null);
            }
        }

        icons.clear();
        removeAllViewsInLayout();
        holders.clear();
        if (list != null && list != null) {
            icons.addAll(list);
            pageCount = getPageCount();
            currentPage = 0;
            // Taps stay off until onFirstLayout has placed the new icons.
            tapDisabled = true;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            laidOut = false;
            requestLayout();
        }
        startIndex = 0;
        pageCount = getPageCount();
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        if (selectedPosition2 != -1) {
            ImageView imageview = (ImageView) ((IconAdapter) adapter).getView(
                    selectedPosition2, null, this);
            Drawable drawable = imageview
                    .getBackground();
            if (drawable != null) {
                drawable.setCallback(null);
            }
            imageview.setBackgroundDrawable(null);
        }
        ImageView imageview1 = (ImageView) ((IconAdapter) adapter).getView(i,
                null, this);
        Drawable drawable1 = imageview1
                .getBackground();
        if (drawable1 != null) {
            drawable1.setCallback(null);
        }
        imageview1
                .setBackgroundDrawable(IconCache.getInstance().getDrawable(
                        HomeConstants.ICON_KEYS[47]));
        imageview1.setPadding(5, 5, 5, 5);
        selectedPosition2 = i;
        // The iconKey is read from icons at the clicked position, so the position must be within
        // that list.
        selectedIconName = ((SmartItemInfo) icons.get(selectedPosition2)).iconKey;
        if (iconSelectListener != null) {
            iconSelectListener.onIconSelected(adapterview);
        } else {
            Log.e("SmartHomeBox", "dispatchItemClick OnItemClickListener is null");
        }
    }

    public final int snapToPage() {
        // Returns the selected adapter position, -1 before any click.
        return selectedPosition2;
    }

    @Override
    public boolean onItemLongClick(AdapterView adapterview, View view, int i,
            long l) {
        // Returns false so long presses are not consumed.
        return false;
    }

    public final String getSelectedIconName() {
        return selectedIconName;
    }

    @Override
    protected final void updateLayout() {
        // Does nothing without an adapter. Otherwise it scrolls back to the origin, resets the
        // page counters and laidOut, and requests a new layout.
        if (adapter != null) {
            scrollTo(0, 0);
            pageCount = getPageCount();
            currentPage = 0;
            currentChildIndex = 0;
            laidOut = false;
            pageChanging = 0;
            requestLayout();
        }
    }

    @Override
    public final BaseAdapter getAdapter() {
        return (IconAdapter) adapter;
    }
}
