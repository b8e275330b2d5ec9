/*
 * Converts a resize rectangle in pixels into a grid cell position and span, then writes it to the
 * resized view only when the target cells are free. Each call reports occupancy to the workspace's
 * resize handler. The lastCell and lastSpan arrays come from the caller and are updated in place.
 * They hold the last committed placement, so an unchanged result does not re-apply layout params.
 */
package com.nd.android.smarthome.launcher;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

final class CellResizeRect
  implements RectTransformer
{
  private Workspace2 host;
  
  private final int cellWidth;
  private final int cellHeight;
  private final Rect cellRect;
  private final CellLayout layout;
  private final int screen;
  private final int[] lastCell;
  private final int[] lastSpan;
  private final CellLayout.LayoutParams layoutParams;
  private final View view;

  CellResizeRect(Workspace2 workspace, int cellWidth, int cellHeight, Rect cellRect, CellLayout cellLayout, int screen, int[] lastCell, int[] lastSpan, CellLayout.LayoutParams lp, View view)
  {
    this.host = workspace;
    
    this.cellWidth = cellWidth;
    this.cellHeight = cellHeight;
    this.cellRect = cellRect;
    this.layout = cellLayout;
    this.screen = screen;
    this.lastCell = lastCell;
    this.lastSpan = lastSpan;
    this.layoutParams = lp;
    this.view = view;
  }

  @Override
  public final void transform(RectF r)
  {
    // Span rounds the pixel size to the nearest number of cells, with a minimum of 1. Width 250
    // with cellWidth 100 gives round(2.5) = 3. Width 40 gives round(0.4) = 0, which is raised to
    // 1.
    int[] span = { Math.max(Math.round(r.width() / this.cellWidth), 1), Math.max(Math.round(r.height() / this.cellHeight), 1) };
    // The origin rounds to the nearest column and row: left 149 with cellWidth 100 gives
    // round(1.49) = 1.
    int[] cell = { Math.round(r.left / this.cellWidth), Math.round(r.top / this.cellHeight) };
    this.cellRect.set(cell[0], cell[1], cell[0] + span[0], cell[1] + span[1]);

    boolean isOccupied = LauncherModel.isCellOccupied(layout.getGridId(), screen, cellRect);
    if (!isOccupied)
    	{
    		((ResizeViewHandler)host.resizeHandler).setOccupied(false);
    	}
    else
    	{
    		((ResizeViewHandler)host.resizeHandler).setOccupied(true);
    	}
    // A placement is committed only if it differs from the last one and is unoccupied. If the
    // target is occupied, the view stays at its last committed cell and span.
    if (((cell[0] != this.lastCell[0]) || (cell[1] != this.lastCell[1]) || (span[0] != this.lastSpan[0]) || (span[1] != this.lastSpan[1])) && (!isOccupied))
    {
      this.lastCell[0] = cell[0];
      this.lastCell[1] = cell[1];
      this.lastSpan[0] = span[0];
      this.lastSpan[1] = span[1];
      this.layoutParams.cellX = this.lastCell[0];
      this.layoutParams.cellY = this.lastCell[1];
      this.layoutParams.spanX = this.lastSpan[0];
      this.layoutParams.spanY = this.lastSpan[1];
      this.view.setLayoutParams(this.layoutParams);
      
      // itemInfo is updated to match and set again as the view's tag, so code reading the tag sees
      // the new cell and span.
      this.host.itemInfo.cellX = this.layoutParams.cellX;
      this.host.itemInfo.cellY = this.layoutParams.cellY;
      this.host.itemInfo.spanX = this.layoutParams.spanX;
      this.host.itemInfo.spanY = this.layoutParams.spanY;
      this.view.setTag(this.host.itemInfo);
    }
  }
}
