package com.nd.android.smarthome.multitouch.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.resourceids.StyleableIds;
import com.nd.android.smarthome.ui.smartgroup.PositionedTranslateAnimation;
import com.nd.android.smarthome.utils.ScreenInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A simple layout that allows children to be arranged in a grid.
 * 
 * The layout grid is defined by the number of columns and rows, and columns and rows
 * can have a span.
 * 
 * The children pass in their horizontal and vertical position in the grid, as well
 * as how many columns and rows they want to span.
 * 
 * All children contained herein will be sized based on the cell size of this layout.
 * 
 * Please note that the axes are swapped between portrait and landscape.
 */
public class PreviewCellLayout extends ViewGroup {
	/** touch state of this layout */
	private final CellTouchState touchState = new CellTouchState();

	/** true if the last touch down hit a child */
	private boolean childTouched;
	
	/** true if the vacant regions of the touch state have to be recomputed in getTag() */
	private boolean dirty;
	
	/** use as a temporary copy for a hit rectangle */
	private final Rect hitRect = new Rect();

	/** result array for pointToCell() */
	int[] cellCoords = new int[2];

	private RectF scratchRectF = new RectF();

	/**
	 * The children in the order they are placed in the grid
	 */
	public List orderedChildren = new LinkedList();
	
	private List reservedViews = new LinkedList();
	private List extraViews = new ArrayList();

	/** padding of this layout */
	private int paddingLeft, paddingRight, paddingTop, paddingBottom;

	/** number of cells in the x axis */
	private int cellCountX;

	/** number of cells in the y axis */
	private int cellCountY;

	/** actual width and height of a cell */
	private int cellWidth, cellHeight;

	/** actual gap between a cell */
	private int widthGap, heightGap;

	/** if true then the layout is in portrait */
	private boolean portrait;

	public PreviewCellLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PreviewCellLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.CellLayout, defStyle, 0);
		int[] size = ScreenInfo.getInstance().getSmallSize();
		int space = context.getResources().getDimensionPixelSize(R.dimen.preview_space);

		//---padding
		paddingLeft = a.getDimensionPixelSize(2, 10);
		paddingRight = a.getDimensionPixelSize(3, 10);
		paddingTop = a.getDimensionPixelSize(4, 10);
		paddingBottom = a.getDimensionPixelSize(5, 10);

		//---cells
		cellCountX = a.getInt(6, 3);
		cellCountY = a.getInt(7, 3);
		// Integer division truncates: a width of 480 with space 30 over 3 cells gives 150. A count
		// of 0 throws ArithmeticException.
		cellWidth = (size[0] - space) / cellCountX;
		cellHeight = (size[1] - 2 * space) / cellCountY;

		a.recycle();

		// This layout turns off drawing with the children's cache.
		setAlwaysDrawnWithCacheEnabled(false);
	}

	/**
	 * mark all occupied cells of the layout as occupied in the occupied Array
	 * 
	 * @param countX amount of cells in X
	 * @param countY amount of cells in Y
	 * @param occupied the array to mark
	 */
	private void markOccupiedCells(int countX, int countY, boolean[][] occupied) {
		for (int x = 0; x < countX; x++) {
			for (int y = 0; y < countY; y++) {
				occupied[x][y] = false;
			}
		}
		
		int cellX, cellY, spanX, spanY;
		final int count = getChildCount();
		for(int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			PreviewCellLayout.LayoutParams lp = (PreviewCellLayout.LayoutParams) child.getLayoutParams();
			cellX = lp.cellX;
			cellY = lp.cellY;
			spanX = lp.cellSpanX;
			spanY = lp.cellSpanY;
			for (int x = cellX; x < cellX + spanX  && x < countX; x++) {
				for (int y = cellY; y < cellY + spanY && y < countY; y++) {
					occupied[x][y] = true;
				}
			}
		}
	}

	/**
	 * Given a point, return the nearest cell, clamped to the grid
	 * 
	 * @param x X coordinate of the point
	 * @param y Y coordinate of the point
	 * @param result receives the cell coordinates
	 */
	final void pointToCell(final int x, final int y, int[] result) {
		// Adding half a cell rounds to the nearest cell. With cellWidth 100, widthGap 10, padding
		// 10 and x 160: (210 - 10) / 110 = 1.
		int tmpX = x + (cellWidth / 2);
		int tmpY = y + (cellHeight / 2);
		int pX, pY;
		// Paddings swap with orientation, like the axes.
		if (portrait) {
			pX = paddingTop;
			pY = paddingLeft;
		} else {
			pX = paddingLeft;
			pY = paddingTop;
		}
		result[0] = (tmpX - pX) / (cellWidth + widthGap);
		result[1] = (tmpY - pY) / (cellHeight + heightGap);
		int xAxis, yAxis;
		if (portrait) {
			xAxis = cellCountX;
			yAxis = cellCountY;
		} else {
			xAxis = cellCountY;
			yAxis = cellCountX;
		}
		// The result is clamped, so callers always get a cell inside the grid.
		if (result[0] < 0) result[0] = 0;
		if (result[0] >= xAxis) result[0] = xAxis - 1;
		if (result[1] < 0) result[1] = 0;
		if (result[1] >= yAxis) result[1] = yAxis - 1;
	}

  /**
   * Marks the cells taken by the extra views and moves every extra view that
   * does not fit to the first free region of a 4x4 search.
   * 
   * @param v The view to ignore
   * @param occupied The array to write the results into
   */
  private void resolveConflicts(View v, boolean[][] occupied) {
      // Find conflicts
      List conflicts = new ArrayList();
      final int xCount = occupied.length;
      final int yCount = occupied[0].length;

      // Extra views that fit inside the grid and overlap nothing already marked keep their cell.
      // The rest are collected as conflicts.
      for(View container : (List<View>) extraViews) {
          if (container != v) {
            PreviewCellLayout.LayoutParams lp = (PreviewCellLayout.LayoutParams) container.getLayoutParams();
            final int cellX = lp.cellX;
            final int cellY = lp.cellY;
            final int spanX = lp.cellSpanX;
            final int spanY = lp.cellSpanY;

            if ((cellX + spanX) > xCount) {
              conflicts.add(container);
            } else if ((cellY + spanY) > yCount) {
              conflicts.add(container);
            } else if (isRegionFree(occupied, cellX, cellY, spanX, spanY)) {
              markRegion(occupied, cellX, cellY, spanX, spanY);
            } else {
              conflicts.add(container);
            }
          }
        }
      
      for(int i = 0; i < conflicts.size(); i++) {
          PreviewCellLayout.LayoutParams lp = (PreviewCellLayout.LayoutParams) ((View) conflicts.get(i)).getLayoutParams();
          final int spanX = lp.cellSpanX;
          final int spanY = lp.cellSpanY;
          // Scans a 4x4 area row by row: gridC 5 gives x 1, y 1. A conflict that finds no free
          // region keeps its cell and marks nothing.
          search: for(int gridC = 0; gridC < 16; gridC++) {
        	  int x = gridC % 4;
        	  int y = gridC / 4;
        	  if (isRegionFree(occupied, x, y, spanX, spanY)) {
	            lp.cellX = x;
	            lp.cellY = y;
	            // This writes new cellX and cellY into the extra view's params, so every caller of
	            // this method can move extra views.
	            applyCellSize(lp);
	            markRegion(occupied, x, y, spanX, spanY);
	            break search;
	          }
          }
      }
  }
  
  /** 
   * 
   * @param occupied The array of occupied flags we've been collecting.
   * @param x The column where our region starts.
   * @param y The row where our region starts.
   * @param spanX The number of cells wide the region is.
   * @param spanY The number of cells high the region is.
   * @return True if the region is free.
   */
  private static boolean isRegionFree(boolean[][] occupied, int x, int y, int spanX, int spanY) {
      final int xCount = occupied.length;
      if(xCount <= 0) return false;
      // The first index is the column (x) and the second the row (y). Both ends are bound-checked,
      // but negative starts are not.
      if ((x + spanX) > xCount) return false;
      final int yCount = occupied[0].length;
      if ((y + spanY) > yCount) return false;
      
      for (int oy = 0; oy < spanY; oy++) {
          for (int ox = 0; ox < spanX; ox++) {
              if (occupied[x + ox][(y + oy)])
                  return false;
          }
      }
      return true;
  }
  
  /**
   * Returns false and marks nothing if the region would run past either edge.
   */
  private static boolean markRegion(boolean[][] occupied, int x, int y, int spanX, int spanY) {
      final int xCount = occupied.length;
      if(xCount <= 0) return false;
      if ((x + spanX) > xCount) return false;
      final int yCount = occupied[0].length;
      if ((y + spanY) > yCount) return false;
      
      for (int oy = 0; oy < spanY; oy++) {
          for (int ox = 0; ox < spanX; ox++) {
              occupied[x + ox][(y + oy)] = true;
          }
      }
      return true;
  }   
  
  private static boolean isTransposedSpanClear(final int target, int start,
          int end, boolean[][] occupied) {
      // Both bounds are inclusive. occupied[target][i] walks one column, given the [x][y] order
      // used by markOccupiedCells.
      for (int i = start; i <= end; i++) {
          if (occupied[target][i]) {
              return false;
          }
      }
      return true;
  }

  private static boolean isIndexSpanClear(int target, int start, int end,
          boolean[][] occupied) {
      for (int i = start; i <= end; i++) {
          if (occupied[i][target]) {
              return false;
          }
      }

      return true;
  }
  
  @Override
protected boolean checkLayoutParams(final ViewGroup.LayoutParams p) {
    return p instanceof PreviewCellLayout.LayoutParams;
  }

  /**
   * Checks if the grid has a free cell
   * 
   * @param view the view to ignore
   * @return If true there is a free cell in the layout
   */
  public final boolean hasFreeCell(final View view) 
  {
	  boolean[][] rebuild;
	  int xAxis,yAxis;
	  if (portrait) {
		  xAxis = cellCountX;
		  yAxis = cellCountY;
	  } else {
		  xAxis = cellCountY;
		  yAxis = cellCountX;
	  }
	  rebuild = new boolean[xAxis][yAxis];
	  // Only extra views other than the given one are marked; the ordered children are counted
	  // below. This call can also move conflicting extra views.
	  resolveConflicts(view, rebuild);
	  
	  int free = 0;
	  for (int x = 0; x < xAxis; x++) {
		  for (int y = 0; y < yAxis; y++) {
			  if (!rebuild[x][y]) {
				  free++;
			  }
		  }
	  }
	  int taken = orderedChildren.size();
	  if (orderedChildren.contains(view)) {
		  taken--;
	  }

	  return free > taken;
  }

  /**
   * Returns the current touch state of this layout
   * 
   * @return The current touch state of this layout
   */
  @Override
  public final CellTouchState getTag() {
    // Expects setTag to have stored a CellTouchState, as onInterceptTouchEvent does on every down.
    // A null tag throws on cts.valid.
    final CellTouchState cts = (CellTouchState) super.getTag();

    // Vacant regions are recomputed only after a down on an empty cell, which sets dirty.
    if (dirty && cts.valid) {
      int xAxis, yAxis;
      if (portrait) {
        xAxis = cellCountX;
        yAxis = cellCountY;
      } else {
        xAxis = cellCountY;
        yAxis = cellCountX;
      }
      boolean[][] rebuild;

      rebuild = rebuildGrid();
      // Clears the grid from rebuildGrid and marks it again from each child's params, indexed
      // [x][y]. rebuildGrid still runs first because it reassigns the ordered children's cells.
      markOccupiedCells(xAxis, yAxis, rebuild);

      final int cellX = cts.cellX;
      final int cellY = cts.cellY;

      // MIN_VALUE lets the first region collected always win the comparisons in collectRegions.
      cts.maxVacantSpanX = Integer.MIN_VALUE;
      cts.maxVacantSpanXSpanY = Integer.MIN_VALUE;
      cts.maxVacantSpanY = Integer.MIN_VALUE;
      cts.maxVacantSpanYSpanX = Integer.MIN_VALUE;

      ArrayList rs = cts.vacantRegions;
      int size = rs.size();
      // Regions go back to their pool before the list is cleared, so they can be reused.
      for (int i = 0; i < size; i++) {
        ((CellRegion) rs.get(i)).recycle();
      }
      rs.clear();

      // If the touched cell is occupied, vacantRegions stays empty and the max fields stay at
      // MIN_VALUE.
      if (!rebuild[cellX][cellY]) {
        cts.regionRect.set(cellX, cellY, cellX, cellY);
        collectRegions(cts.regionRect, xAxis, yAxis, rebuild, cts);
      }

      dirty = false;
    }

    return cts;
  }
  
  /**
   * Rebuilds the grid, lays out the given view at its cell and animates all
   * other children to their cells
   * @param view The view to lay out without animation
   */
  public final void animateToPositions(final View view)
  {
	  // Assigns new cells first, so the pixel targets below use the repacked grid.
	  rebuildGrid();
	  for (int i = 0; i < orderedChildren.size(); i++) {
		  View child = (View) orderedChildren.get(i);
		  PreviewCellLayout.LayoutParams lp = (PreviewCellLayout.LayoutParams) child.getLayoutParams();
		  applyDefaultMargins(lp);
		  if (child == view) {
			  child.layout(lp.pixelX, lp.pixelY, lp.pixelX + lp.width, lp.pixelY + lp.height);
		  } else {
			  final float newX, newY;
			  float oldX, oldY;
			  newX = (float) lp.pixelX;
			  newY = (float) lp.pixelY;
			  oldX = (float) child.getLeft();
			  oldY = (float) child.getTop();
			  PositionedTranslateAnimation animation = (PositionedTranslateAnimation) child.getAnimation();
			  // A moving view restarts from the target of its running animation, not from its
			  // current frame, so the motion does not jump.
			  if(animation != null && child.getVisibility() != View.GONE) {
				  // continue from the target of the running animation
				  final float oldXTmp, oldYTmp;
				  oldXTmp = animation.targetX;
				  oldYTmp = animation.targetY;
				  oldX = oldXTmp;
				  oldY = oldYTmp;
				  
				  PreviewCellLayout.LayoutParams alp = (PreviewCellLayout.LayoutParams) child.getLayoutParams();
				  applyDefaultMargins(alp);
				  child.clearAnimation();
				  child.layout((int) oldXTmp, (int) oldYTmp, (int) oldXTmp + alp.width, (int) oldYTmp + alp.height);
			  }
			  
			  // Exit early if we're not actually moving the view
			  if ((newX - oldX) == 0 && (newY - oldY) == 0) {
				  continue;
			  }
			  // Each move runs for 250 ms. The listener is given both this layout and the child.
			  PositionedTranslateAnimation a = new PositionedTranslateAnimation(newX - oldX, newY - oldY, newX, newY);
			  a.setInterpolator(new AccelerateDecelerateInterpolator());
			  a.setDuration(250L);
			  a.setAnimationListener(new ViewAnimationListener(this, child));
			  child.startAnimation(a);
		  }
	  }
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public LayoutParams generateLayoutParams(AttributeSet attrs) {
    return new PreviewCellLayout.LayoutParams(getContext(), attrs);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
    return new PreviewCellLayout.LayoutParams(p);
  }

  /**
   * Grows dragRect one row or column at a time while the new strip is free, and records every
   * rectangle reached. The same rectangle can be recorded more than once through different growth
   * orders.
   */
  private static void collectRegions(final Rect dragRect, final int childCountX, final int childCountY, boolean[][] occupied, CellTouchState info) {
	
	final CellRegion region = CellRegion.obtain();
    region.cellX = dragRect.left;
    region.cellY = dragRect.top;
    region.spanX = dragRect.right - dragRect.left + 1;
    region.spanY = dragRect.bottom - dragRect.top + 1;
	
    // remember the widest region
    if (region.spanX > info.maxVacantSpanX) {
      info.maxVacantSpanX = region.spanX;
      info.maxVacantSpanXSpanY = region.spanY;
    }
	
    // remember the tallest region
    if (region.spanY > info.maxVacantSpanY) {
      info.maxVacantSpanY = region.spanY;
      info.maxVacantSpanYSpanX = region.spanX;
    }
	
    info.vacantRegions.add(region);
	
    // check for unoccupied spaces if we move our free cluster to the left or right
    if (dragRect.left > 0) {
      if (isTransposedSpanClear(dragRect.left - 1, dragRect.top, dragRect.bottom, occupied)) {
        // dragRect is changed before each recursive call and restored after it, so the caller's
        // rectangle is unchanged on return.
        dragRect.left--;
        collectRegions(dragRect, childCountX, childCountY, occupied, info);
        dragRect.left++;
      }
    }
	
    if (dragRect.right < childCountX - 1) {
      if (isTransposedSpanClear(dragRect.right + 1, dragRect.top, dragRect.bottom, occupied)) {
        dragRect.right++;
        collectRegions(dragRect, childCountX, childCountY, occupied, info);
        dragRect.right--;
      }
    }
	
    // check for unoccupied spaces if we move our free cluster up or down
    if (dragRect.top > 0) {
      if (isIndexSpanClear(dragRect.top - 1, dragRect.left, dragRect.right, occupied)) {
        dragRect.top--;
        collectRegions(dragRect, childCountX, childCountY, occupied, info);
        dragRect.top++;
      }
    }
	
    if (dragRect.bottom < childCountY - 1) {
      if (isIndexSpanClear(dragRect.bottom + 1, dragRect.left, dragRect.right, occupied)) {
        dragRect.bottom++;
        collectRegions(dragRect, childCountX, childCountY, occupied, info);
        dragRect.bottom--;
      }
    }
  }

  /**
   * 
   * {@inheritDoc}
   * @see android.view.View#onLayout(boolean, int, int, int, int)
   */
  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b)
  {
  }

  /**
   * Will be called when this view is about to be attached to a window
   */
  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();

    ViewGroup vg = (ViewGroup) getParent();
    // Records this layout's position among its parent's children. The parent must be a ViewGroup.
    touchState.screen = vg.indexOfChild(this);
  }

  /**
   * Laying out all children of this CellLayout like a grid
   * 
   * @param rebuildGrid if true a new grid will be generated
   * @see	#rebuildGrid()
   */
  public final void layoutChildren(boolean rebuildGrid)
  {
    // stop drawing cache
    setDrawingCacheEnabled(false);
    if(rebuildGrid) {
    	this.rebuildGrid();
    }

    PreviewCellLayout.LayoutParams lp;
    for (int i = 0, size = orderedChildren.size(); i < size; i++) {
      View child = (View) orderedChildren.get(i);

      // remove all animations
      child.clearAnimation();

      // Children that are GONE still lose their animation but are not laid out.
      if (child.getVisibility() != GONE) {
        lp = (PreviewCellLayout.LayoutParams) child.getLayoutParams();
        // apply default margins
        applyDefaultMargins(lp);
        // apply child size
        applyCellSize(lp);

        int childLeft = lp.pixelX;
        int childTop = lp.pixelY;
        child.layout(childLeft, childTop, childLeft + lp.width, childTop + lp.height);
      }
    }

    // Extra views keep their own margins, and only their size and position are recomputed.
    for(int i = 0; i < extraViews.size(); i++) {
        View child = (View) extraViews.get(i);

        // remove all animations
        child.clearAnimation();

        if (child.getVisibility() != GONE) {
          lp = (PreviewCellLayout.LayoutParams) child.getLayoutParams();
          // apply child size
          applyCellSize(lp);

          int childLeft = lp.pixelX;
          int childTop = lp.pixelY;
          child.layout(childLeft, childTop, childLeft + lp.width, childTop + lp.height);
        }
      }    
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
    int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
    int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
    int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

    if (widthSpecMode == MeasureSpec.UNSPECIFIED || heightSpecMode == MeasureSpec.UNSPECIFIED) {
      throw new RuntimeException("CellLayout cannot have UNSPECIFIED dimensions");
    }

    final int cX = cellCountX;
    final int cY = cellCountY;
    // top, left, bottom, right padding
    final int tP = paddingTop;
    final int lP = paddingLeft;
    final int bP = paddingBottom;
    final int rP = paddingRight;
    // width, height of a cell
    final int cW = cellWidth;
    final int cH = cellHeight;
    // The layout counts as portrait when it is taller than it is wide. This decides how axes and
    // paddings swap everywhere else.
    portrait = heightSpecSize > widthSpecSize;
    // number of gaps along each axis
    int xAxis, yAxis;
    
    xAxis = (cX - 1);
    yAxis = (cY - 1);

    final int menuPadding = 15;
    if (portrait) {
      // Requires more than one cell on that axis, since yAxis is the divisor. With height 800,
      // menuPadding 15, padding 10, cY 3 and cH 200: (800 - 15 - 10 - 600) / 2 = 87.
      heightGap = (heightSpecSize - menuPadding - lP - cY * cH) / yAxis;
      widthGap = xAxis > 0 ? (widthSpecSize - tP - bP - cX * cW) / xAxis : 0;
    } else {
        widthGap = (widthSpecSize - lP - rP - cY * cW) / yAxis;
        heightGap = xAxis > 0 ? (heightSpecSize - menuPadding - tP - bP - cX * cH) / xAxis : 0;
    }

    PreviewCellLayout.LayoutParams lp;
    // iterate all child
    int count = getChildCount();
    for (int i = 0; i < count; i++) {
      View child = getChildAt(i);
      lp = (PreviewCellLayout.LayoutParams) child.getLayoutParams();
      if (portrait) {
        // The gaps must be set before this, since computeLayout uses them for every child.
        lp.computeLayout(cW, cH, widthGap, heightGap, tP, lP);
      } else {
          lp.computeLayout(cW, cH, widthGap, heightGap, lP, tP);
      }
      int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
      int childheightMeasureSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
      child.measure(childWidthMeasureSpec, childheightMeasureSpec);
    }

    // Reports the menu padding as missing height.
    setMeasuredDimension(widthSpecSize, heightSpecSize - menuPadding);
  }

  /**
   * The children drawing cache is never enabled for this layout
   * 
   * @param value ignored
   */
  @Override
  protected void setChildrenDrawingCacheEnabled(boolean value) {
  }

  /**
   * Tells this CellLayout that its children should be cached for
   * faster subsequent rendering 
   * 
   * @param childrenCached if true true cache is enable otherwise it will be disabled
   */
  @Override
  protected void setChildrenDrawnWithCacheEnabled(boolean childrenCached) {
    super.setChildrenDrawnWithCacheEnabled(childrenCached);
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    super.dispatchDraw(canvas);
  }

  /**
   * Apply the currently view default margins
   * 
   * @param lp LayoutParams which applied to a view
   * @see android.view.ViewGroup.MarginLayoutParams#topMargin
   * @see android.view.ViewGroup.MarginLayoutParams#bottomMargin
   * @see android.view.ViewGroup.MarginLayoutParams#leftMargin
   * @see android.view.ViewGroup.MarginLayoutParams#rightMargin
   */
  public final void applyDefaultMargins(PreviewCellLayout.LayoutParams lp) {
	// Defaults are written only when every margin differs from its default. If even one margin
	// already matches, none is changed.
	if (lp.topMargin != 13 && lp.bottomMargin != 9 && lp.leftMargin != 3 && lp.rightMargin != 3) {
	  lp.topMargin = 13;
	  lp.bottomMargin = 9;
	  lp.leftMargin = 3;
	  lp.rightMargin = 3;
	  // Margins feed width, height and pixel position, so they must be recomputed after the
	  // change.
	  applyCellSize(lp);
	}
  }

  /**
   * Apply the default cell size
   * 
   * @param lp LayoutParams which applied to a view
   * @see #cellHeight
   * @see #cellWidth
   */
  public final void applyCellSize(PreviewCellLayout.LayoutParams lp) {
	// Uses paddingLeft and paddingTop in both orientations.
	int tx, ty;
	tx = paddingLeft;
	ty = paddingTop;
	lp.computeLayout(cellWidth, cellHeight, widthGap, heightGap, tx, ty);
  }
  
  /**
   * Prepare a view to be added to this CellLayout
   * 
   * {@inheritDoc}}
   * @see android.view.ViewGroup#addView(View, int, ViewGroup.LayoutParams)
   */
  @Override
  public void addView(android.view.View child, int index, ViewGroup.LayoutParams params) {
    // A child that already has a parent is ignored entirely, and super is never called.
    if (child.getParent() == null) {
      PreviewCellLayout.LayoutParams lp = (PreviewCellLayout.LayoutParams) params;
      // Packs the low 8 bits of this layout's id and of the cell into the child id: id 5, cell
      // (2,1) gives 0x050201. A value above 255 wraps.
      child.setId(((getId() & 0xFF) << 16) | ((lp.cellX & 0xFF) << 8) | (lp.cellY & 0xFF));

      if (index == -1) {
        orderedChildren.add(child);
      } else if (index > orderedChildren.size()) {
        orderedChildren.add(child);
        index = -1;
      } else {
    	orderedChildren.add(index, child);
      }
     
      applyDefaultMargins(lp);
      applyCellSize(lp);
      super.addView(child, index, params);
    }
  }
  
  /**
   * Returns the cell width
   * @return cell width
   * @see #cellWidth
   */
  public final int getCellWidth() {
    return cellWidth;
  }

  /**
   * Returns the cell height
   * @return cell height
   * @see #cellHeight
   */
  public final int getCellHeight() {
    return cellHeight;
  }

  /**
   * 
   * 
   * {@inheritDoc}
   * @see android.view.View#onInterceptTouchEvent(android.view.MotionEvent)
   * @see #setTag(Object)
   * @see {@link CellTouchState}
   */
  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) 
  {
	  int action = ev.getAction();
	  final CellTouchState cts = touchState;
	  if (action == MotionEvent.ACTION_DOWN) {
		  
		  final Rect frame = hitRect;
		  final int x = (int) ev.getX() + getScrollX();
		  final int y = (int) ev.getY() + getScrollY();
		  View child = null;
		  int childCount = getChildCount();
		  childTouched = false;
		  
		  // Hit-tests from the last child down, so the child drawn on top wins. Scroll offsets
		  // turn the event point into content coordinates.
		  for (int i = childCount - 1; i >= 0; i--) {
			  child = getChildAt(i);
			  if (child != null) {
				  child.getHitRect(frame);
				  if (frame.contains(x, y)) {
					  PreviewCellLayout.LayoutParams lp = (PreviewCellLayout.LayoutParams) child.getLayoutParams();
					  cts.cell = child;
					  cts.cellX = lp.cellX;
					  cts.cellY = lp.cellY;
					  cts.spanX = lp.cellSpanX;
					  cts.spanY = lp.cellSpanY;
					  cts.valid = true;
					  childTouched = true;
					  dirty = false;
					  break;
				  }	
			  }
		  }
		  
		  // no children touched
		  if(!childTouched) {
			  int xAxis, yAxis;
			  pointToCell(x, y, cellCoords);
			  if (portrait) {
				  xAxis = cellCountX;
				  yAxis = cellCountY;
			  } else {
				  xAxis = cellCountY;
				  yAxis = cellCountX;
			  }
			  
			  // Repacks the ordered children before checking whether the touched cell is free.
			  final boolean[][] occupied = rebuildGrid();
			  markOccupiedCells(xAxis, yAxis, occupied);		
			  
			  cts.cell = null;
			  cts.cellX = cellCoords[0];
			  cts.cellY = cellCoords[1];
			  cts.spanX = 1;
			  cts.spanY = 1;
			  cts.valid = cellCoords[0] >= 0 && cellCoords[1] >= 0 && cellCoords[0] < xAxis && cellCoords[1] < yAxis && !occupied[cellCoords[0]][cellCoords[1]];
			  dirty = true;
		  }
		  setTag(cts);
	  }
	  // Never intercepts, so children still receive the gesture.
	  return false;
  }
  
  @Override
  public boolean onTouchEvent(MotionEvent e) {
      super.onTouchEvent(e);

      // Consumes the event only when the down landed on no child.
      if(!childTouched) {
          return true;
      } else {
          return false;
      }
  }  

  @Override
  public void requestChildFocus(View child, View focused) {
    super.requestChildFocus(child, focused);
    if (child != null) {
      Rect r = new Rect();
      child.getDrawingRect(r);
      requestRectangleOnScreen(r);
    }
  }

  @Override
  public void removeView(View child) {
    // Keeps orderedChildren in step with the view's children.
    orderedChildren.remove(child);
    super.removeView(child);
  }
  
  public final void addViewAndAnimate(View child) {
    addView(child, -1);
    animateToPositions(child);
  }
  
  public final void removeAndLayout(View child) {
      removeView(child);
      layoutChildren(true);
  }  
  
  public final void removeAndRearrange(View child) {
		removeView(child);
		// The removed child no longer matches any ordered child, so every remaining child is
		// animated.
		animateToPositions(child);
	}

  private boolean[][] rebuildGrid() {
	  int xAxis, yAxis;
	  if(portrait) {
		 xAxis = cellCountX;
		 yAxis = cellCountY;
	  } else {
		 xAxis = cellCountY;
		 yAxis = cellCountX;
	  }
	  PreviewCellLayout.LayoutParams lp;
	  final boolean[][] result = new boolean[xAxis][yAxis];
	  
	  // Extra views are placed first, so ordered children can only take what they leave.
	  resolveConflicts(null, result);
	  
	 int columnCount = result.length;
	 int rowCount = result[0].length;
	 int counter = 0;
	 for(int j = 0; j < rowCount; j++) {
		 for(int i = 0; i < columnCount; i++) {
			 
			 // The first index is the column here, matching the allocation above.
			 if(!result[i][j] && counter < orderedChildren.size()) {
		         // Ordered children fill the cells left free by the extra views in list order, row
		         // by row, so every call repacks them and overwrites their cellX and cellY.
		         // Children beyond the last free cell keep their previous cell.
		         lp = (PreviewCellLayout.LayoutParams) ((View) orderedChildren.get(counter)).getLayoutParams();
		         lp.cellX = i;
		         lp.cellY = j;
		         applyDefaultMargins(lp);
		         applyCellSize(lp);

		         result[i][j] = true;
		         counter++;
			 }
		 }
	  }
	  
	  return result;
  }  

  /**
   * Per-child layout information associated with PreviewCellLayout.
   */
  public static class LayoutParams extends ViewGroup.MarginLayoutParams
  {
      public int cellX;
    
      public int cellY;
    
      public int cellSpanX;
    
      public int cellSpanY;
    
      /** x position of the view */
      int pixelX;

      /** y position of the view */
      int pixelY;

      public LayoutParams(int cellX, int cellY, int cellSpanX, int cellSpanY)
      {
        // MATCH_PARENT is replaced by computeLayout, which sets width and height from the cells.
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        this.cellX = cellX;
        this.cellY = cellY;
        this.cellSpanX = cellSpanX;
        this.cellSpanY = cellSpanY;
      }

      public LayoutParams(Context c, AttributeSet attrs) {
        super(c, attrs);

        // Cell positions default to 0 and spans to one cell.
        cellSpanX = 1;
        cellSpanY = 1;
      }

      public LayoutParams(ViewGroup.LayoutParams lp) {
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
}
