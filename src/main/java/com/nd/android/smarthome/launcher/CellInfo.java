/*
 * Describes one grid cell and its span as context-menu info, and keeps a list of candidate vacant
 * cells found around it. markOccupied rebuilds that list from an occupancy grid, and findCell then
 * picks a position for a requested span and empties the list.
 */
package com.nd.android.smarthome.launcher;

import android.graphics.Rect;
import android.view.ContextMenu;
import android.view.View;

import java.lang.reflect.Array;
import java.util.ArrayList;

public final class CellInfo implements ContextMenu.ContextMenuInfo {
  /**
   * Candidate cells, held as VacantCell entries.
   */
  final ArrayList entries = new ArrayList(100);

  final Rect bounds = new Rect();
  
  View view;
  public int cellX;
  public int cellY;
  public int spanX;
  public int spanY;
  public int screen;
  public boolean valid;
  /**
   * These last* fields are set to Integer.MIN_VALUE when markOccupied sees a negative cell
   * position.
   */
  int lastX;
  int lastY;
  int lastSpanX;
  int lastSpanY;

  /**
   * Releases and clears the cached cell entries.
   */
  final void clearEntries() {
    final ArrayList list = entries;
    final int size = list.size();
    for (int i = 0; i < size; i++) {
      final VacantCell e = (VacantCell) list.get(i);
      e.release();
    }
    list.clear();
  }

  /**
   * aOccupied is a flat row-major grid: with aCountX 4, cell (1,2) is read from index 2*4+1 = 9
   * into occupied[1][2]. A negative cellX or cellY clears the candidates instead of searching.
   */
  final void markOccupied(boolean[] aOccupied, final int aCountX, final int aCountY) {
    if (cellX < 0 || cellY < 0) {
      lastX = Integer.MIN_VALUE;
      lastY = Integer.MIN_VALUE;
      lastSpanX = Integer.MIN_VALUE;
      lastSpanY = Integer.MIN_VALUE;
      clearEntries();
      return;
    }

    // Array.newInstance with two lengths builds boolean[aCountX][aCountY], so the grid is indexed
    // column first.
    boolean[][] occupied = (boolean[][]) Array.newInstance(boolean.class, aCountX, aCountY);
    for (int j = 0; j < aCountY; j++) {
      for (int i = 0; i < aCountX; i++) {
        occupied[i][j] = aOccupied[j * aCountX + i];
      }
    }
    
    CellLayout.findVacantCells(this, cellX, cellY, aCountX, aCountY, occupied);
  }

  final boolean findCell(final int[]aCell, final int spanX, final int spanY) {
    return findCellInternal(aCell, spanX, spanY, true);
  }

  /**
   * Each later check overwrites aCell, so the last check that finds a fit decides the result; this
   * cell's own position survives only when no entry fits the span. With cleanup set, the entries
   * are released and emptied, so until markOccupied refills them a second call can match only this
   * cell's own span.
   */
  final boolean findCellInternal(final int[]aCell, final int spanX, final int spanY, final boolean cleanup)
  {
    final ArrayList list = entries;
    final int size = list.size();

    boolean found = false;
    // First, see whether this cell's own span fits
    if (this.spanX >= spanX && this.spanY >= spanY) {
      aCell[0] = cellX;
      aCell[1] = cellY;
      found = true;
    }
    
    // Do we already have a cell of exactly the required dimension?
    for (int i = 0; i < size; i++) {
      final VacantCell e = (VacantCell) list.get(i);
      if (e.spanX == spanX && e.spanY == spanY) {
        aCell[0] = e.cellX;
        aCell[1] = e.cellY;
        found = true;
        break;
      }
    }
    
    // Is there a larger cell we could reduce?
    for (int i = 0; i < size; i++) {
      final VacantCell e = (VacantCell) list.get(i);
      if (e.spanX >= spanX && e.spanY >= spanY) {
        aCell[0] = e.cellX;
        aCell[1] = e.cellY;
        found = true;
        break;
      }
    }
    
    if (cleanup) {
      clearEntries();
    }
    
    return found;
  }
  
  @Override
  public final String toString() {
    return "Cell[view=" + (view == null ? "null" : view.getClass()) + ", x=" + cellX + ", y=" + cellY
        + "]";
  }
}
