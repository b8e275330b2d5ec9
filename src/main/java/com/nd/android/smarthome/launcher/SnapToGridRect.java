/*
 * Snaps a rectangle in place to whole grid cells, rounding position and size to the nearest cell
 * with a span of at least one, then applies dp offsets.
 */
package com.nd.android.smarthome.launcher;

import android.graphics.RectF;

import com.nd.android.smarthome.utils.DisplayUtils;

final class SnapToGridRect
  implements RectTransformer
{
  private Workspace2 host;
  private final int cellWidth;
  private final int cellHeight;

  SnapToGridRect(Workspace2 workspace, int width, int height)
  {
    this.host = workspace;
    this.cellWidth = width;
    this.cellHeight = height;
  }

  @Override
  public final void transform(RectF r) {
    // Horizontally the result is inset 5dp on each side. Vertically the top moves down 10dp and
    // the bottom stays on the snapped edge. At 1px per dp, with cells 100 by 100, a rect at left
    // 160, top 40, size 230 by 90 becomes left 205, right 395, top 10, bottom 100.
    float left = Math.round(r.left / cellWidth) * cellWidth + 
    	DisplayUtils.dpToPx(this.host.context, 5.0F);
    float top = Math.round(r.top / cellHeight) * cellHeight + 
    	DisplayUtils.dpToPx(this.host.context, 10.0F);
    float right = left + Math.max(Math.round(r.width() / cellWidth), 1) * cellWidth -
    	DisplayUtils.dpToPx(this.host.context, 10.0F);
    float bottom = top + Math.max(Math.round(r.height() / cellHeight), 1) * cellHeight - 
    	DisplayUtils.dpToPx(this.host.context, 10.0F);
    r.set(left, top, right, bottom);
  }
}
