package com.nd.android.smarthome.multitouch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Per-child layout information associated with PreviewCellLayout.
 */
public class PreviewCellLayout$LayoutParams extends ViewGroup.MarginLayoutParams
{
    public int cellX;
    
    public int cellY;
    
    public int cellSpanX;
    
    public int cellSpanY;
    
    /** x position of the view */
    int pixelX;

    /** y position of the view */
    int pixelY;

    public PreviewCellLayout$LayoutParams(int cellX, int cellY, int cellSpanX, int cellSpanY)
    {
      // MATCH_PARENT is replaced by computeLayout, which sets width and height from the cells.
      super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

      this.cellX = cellX;
      this.cellY = cellY;
      this.cellSpanX = cellSpanX;
      this.cellSpanY = cellSpanY;
    }

    public PreviewCellLayout$LayoutParams(Context c, AttributeSet attrs) {
      super(c, attrs);

      // Cell positions default to 0 and spans to one cell.
      cellSpanX = 1;
      cellSpanY = 1;
    }

    public PreviewCellLayout$LayoutParams(ViewGroup.LayoutParams lp) {
      super(lp);
      cellSpanX = 1;
      cellSpanY = 1;
    }

    /**
     * Compute the contents of the LayoutParams based on rect information
     * 
     * @param cellWidth absolute width of a cell
     * @param cellHeight absolute height of a cell
     * @param widthGap gap between cells in x axis
     * @param heightGap gap between cells in y axis
     * @param tx absolute paddingLeft / paddingTop
     * @param ty absolute paddingTop / paddingLeft
     */
    public final void computeLayout(int cellWidth, int cellHeight, int widthGap, int heightGap, int tx, int ty) {
      // Width spans the cells and the gaps between them, minus the margins. With span 2, cell 100,
      // gap 10 and margins 3 + 3: 200 + 10 - 6 = 204.
      int hSpan = cellSpanX;
      int vSpan = cellSpanY;
      int hIndex = cellX;
      int vIndex = cellY;
      width = hSpan * cellWidth + ((hSpan - 1) * widthGap) - leftMargin - rightMargin;
      height = vSpan * cellHeight + ((vSpan - 1) * heightGap) - topMargin - bottomMargin;
      // With cellX 1, cell 100, gap 10, tx 10 and leftMargin 3: 110 + 10 + 3 = 123.
      pixelX = (cellWidth + widthGap) * hIndex + tx + leftMargin;
      pixelY = (cellHeight + heightGap) * vIndex + ty + topMargin;
    }
}
