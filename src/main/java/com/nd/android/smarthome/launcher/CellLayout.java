package com.nd.android.smarthome.launcher;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.nd.android.resourceids.StyleableIds;

/**
 * One desktop screen: a grid of cells whose children each cover a rectangle of cells. The axes
 * swap with the orientation: the short axis holds shortAxisCells cells.
 */
public final class CellLayout extends ViewGroup {
	private boolean portrait;
	private int cellWidth;
	private int cellHeight;
	private final boolean fixedCellSize;
	private int longAxisStartPadding;
	private int longAxisEndPadding;
	private int shortAxisStartPadding;
	private int shortAxisEndPadding;
	private final int shortAxisCells;
	private final int longAxisCells;
	private int widthGap;
	private int heightGap;
	private final Rect hitRect = new Rect();
	private final CellInfo cellInfo = new CellInfo();
	private final int[] cellXY = new int[2];
	private boolean dirtyTag;

	/**
	 * Bit y is set while row y holds an item, as Workspace.markCells records it.
	 */
	private int usedRows;

	public CellLayout(Context context) {
		this(context, null);
	}

	public CellLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.CellLayout);
		cellWidth = a.getDimensionPixelSize(StyleableIds.CellLayout_cellWidth, 0);
		cellHeight = a.getDimensionPixelSize(StyleableIds.CellLayout_cellHeight, 0);
		// Without a set cell size the cells share the layout's space evenly.
		fixedCellSize = cellWidth > 0 && cellHeight > 0;
		longAxisStartPadding = a.getDimensionPixelSize(StyleableIds.CellLayout_longAxisStartPadding, 0);
		longAxisEndPadding = a.getDimensionPixelSize(StyleableIds.CellLayout_longAxisEndPadding, 0);
		shortAxisStartPadding = a.getDimensionPixelSize(StyleableIds.CellLayout_shortAxisStartPadding, 0);
		shortAxisEndPadding = a.getDimensionPixelSize(StyleableIds.CellLayout_shortAxisEndPadding, 0);
		shortAxisCells = a.getInt(StyleableIds.CellLayout_shortAxisCells, 4);
		longAxisCells = a.getInt(StyleableIds.CellLayout_longAxisCells, 4);
		a.recycle();
		setAlwaysDrawnWithCacheEnabled(false);
		portrait = context.getResources().getConfiguration().orientation != 2;
	}

	public final int getCountX() {
		return portrait ? shortAxisCells : longAxisCells;
	}

	public final int getCountY() {
		return portrait ? longAxisCells : shortAxisCells;
	}

	public final int getCellWidth() {
		return cellWidth;
	}

	public final int getCellHeight() {
		return cellHeight;
	}

	public final int getWidthGap() {
		return widthGap;
	}

	public final int getHeightGap() {
		return heightGap;
	}

	/**
	 * The screen index of this grid in the workspace.
	 */
	public final int getGridId() {
		ViewGroup parent = (ViewGroup) getParent();
		return parent != null ? parent.indexOfChild(this) : -1;
	}

	public final void drawCells(Canvas canvas) {
		dispatchDraw(canvas);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			CellInfo info = cellInfo;
			int x = (int) event.getX() + getScrollX();
			int y = (int) event.getY() + getScrollY();
			info.screen = getGridId();
			boolean found = false;
			for (int i = getChildCount() - 1; i >= 0; i--) {
				View child = getChildAt(i);
				if (child.getVisibility() == View.VISIBLE || child.getAnimation() != null) {
					child.getHitRect(hitRect);
					if (hitRect.contains(x, y)) {
						LayoutParams lp = (LayoutParams) child.getLayoutParams();
						info.view = child;
						info.cellX = lp.cellX;
						info.cellY = lp.cellY;
						info.spanX = lp.spanX;
						info.spanY = lp.spanY;
						info.valid = true;
						found = true;
						dirtyTag = false;
						break;
					}
				}
			}
			if (!found) {
				pointToCellExact(x, y, cellXY);
				boolean[][] occupied = findOccupiedCells(null);
				info.view = null;
				info.cellX = cellXY[0];
				info.cellY = cellXY[1];
				info.spanX = 1;
				info.spanY = 1;
				info.valid = cellXY[0] >= 0 && cellXY[1] >= 0 && cellXY[0] < getCountX()
						&& cellXY[1] < getCountY() && !occupied[cellXY[0]][cellXY[1]];
				// The vacant cells around it are found only when someone asks for the tag.
				dirtyTag = true;
			}
			setTag(info);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			cellInfo.view = null;
			cellInfo.cellX = -1;
			cellInfo.cellY = -1;
			cellInfo.spanX = 0;
			cellInfo.spanY = 0;
			cellInfo.valid = false;
			dirtyTag = false;
			setTag(cellInfo);
		}
		return false;
	}

	@Override
	public Object getTag() {
		CellInfo info = (CellInfo) super.getTag();
		if (dirtyTag && info.valid) {
			info.markOccupied(getOccupiedCells(), getCountX(), getCountY());
			dirtyTag = false;
		}
		return info;
	}

	/**
	 * Row-major flags of the cells held by items: cell (i, j) is at j * countX + i.
	 */
	public final boolean[] getOccupiedCells() {
		int countX = getCountX();
		int countY = getCountY();
		boolean[][] occupied = findOccupiedCells(null);
		boolean[] flat = new boolean[countX * countY];
		for (int y = 0; y < countY; y++) {
			for (int x = 0; x < countX; x++) {
				flat[y * countX + x] = occupied[x][y];
			}
		}
		return flat;
	}

	/**
	 * Grid indexed [x][y]; children being dragged and ignoreView take no cells.
	 */
	private boolean[][] findOccupiedCells(View ignoreView) {
		int countX = getCountX();
		int countY = getCountY();
		boolean[][] occupied = new boolean[countX][countY];
		for (int i = getChildCount() - 1; i >= 0; i--) {
			View child = getChildAt(i);
			if (child == ignoreView) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			if (lp.isDragging) {
				continue;
			}
			for (int x = lp.cellX; x < lp.cellX + lp.spanX && x < countX; x++) {
				for (int y = lp.cellY; y < lp.cellY + lp.spanY && y < countY; y++) {
					if (x >= 0 && y >= 0) {
						occupied[x][y] = true;
					}
				}
			}
		}
		return occupied;
	}

	/**
	 * Every vacant rectangle of this screen. occupiedCells, as getOccupiedCells gives it, is used
	 * instead of the children when given.
	 */
	final CellInfo findAllVacantCells(boolean[] occupiedCells, View ignoreView) {
		int countX = getCountX();
		int countY = getCountY();
		boolean[][] occupied;
		if (occupiedCells != null) {
			occupied = new boolean[countX][countY];
			for (int y = 0; y < countY; y++) {
				for (int x = 0; x < countX; x++) {
					occupied[x][y] = occupiedCells[y * countX + x];
				}
			}
		} else {
			occupied = findOccupiedCells(ignoreView);
		}
		CellInfo info = new CellInfo();
		info.cellX = -1;
		info.cellY = -1;
		info.spanX = 0;
		info.spanY = 0;
		info.screen = getGridId();
		for (int x = 0; x < countX; x++) {
			for (int y = 0; y < countY; y++) {
				if (!occupied[x][y]) {
					info.bounds.set(x, y, x, y);
					findVacantCell(info.bounds, countX, countY, occupied, info);
					// Later starts skip this cell, so each rectangle is collected from one start.
					occupied[x][y] = true;
				}
			}
		}
		info.valid = info.entries.size() > 0;
		return info;
	}

	/**
	 * Collects into info every vacant rectangle that contains cell (x, y). Nothing is collected when
	 * the cell itself is taken.
	 */
	static void findVacantCells(CellInfo info, int x, int y, int xCount, int yCount,
			boolean[][] occupied) {
		info.clearEntries();
		if (occupied[x][y]) {
			return;
		}
		info.bounds.set(x, y, x, y);
		findVacantCell(info.bounds, xCount, yCount, occupied, info);
	}

	/**
	 * Records current, then grows it one free column or row at a time in each direction.
	 */
	private static void findVacantCell(Rect current, int xCount, int yCount, boolean[][] occupied,
			CellInfo info) {
		VacantCell cell = VacantCell.acquire();
		cell.cellX = current.left;
		cell.cellY = current.top;
		cell.spanX = current.right - current.left + 1;
		cell.spanY = current.bottom - current.top + 1;
		info.entries.add(cell);
		if (current.left > 0 && isColumnEmpty(current.left - 1, current.top, current.bottom, occupied)) {
			current.left--;
			findVacantCell(current, xCount, yCount, occupied, info);
			current.left++;
		}
		if (current.right < xCount - 1
				&& isColumnEmpty(current.right + 1, current.top, current.bottom, occupied)) {
			current.right++;
			findVacantCell(current, xCount, yCount, occupied, info);
			current.right--;
		}
		if (current.top > 0 && isRowEmpty(current.top - 1, current.left, current.right, occupied)) {
			current.top--;
			findVacantCell(current, xCount, yCount, occupied, info);
			current.top++;
		}
		if (current.bottom < yCount - 1
				&& isRowEmpty(current.bottom + 1, current.left, current.right, occupied)) {
			current.bottom++;
			findVacantCell(current, xCount, yCount, occupied, info);
			current.bottom--;
		}
	}

	private static boolean isColumnEmpty(int x, int top, int bottom, boolean[][] occupied) {
		for (int y = top; y <= bottom; y++) {
			if (occupied[x][y]) {
				return false;
			}
		}
		return true;
	}

	private static boolean isRowEmpty(int y, int left, int right, boolean[][] occupied) {
		for (int x = left; x <= right; x++) {
			if (occupied[x][y]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The free spanX by spanY area nearest to cell (cellX, cellY), ignoring ignoreView, or null.
	 */
	final int[] findNearestVacantArea(int cellX, int cellY, int spanX, int spanY, View ignoreView) {
		boolean[][] occupied = findOccupiedCells(ignoreView);
		int[] best = null;
		int bestDistance = Integer.MAX_VALUE;
		for (int y = 0; y <= getCountY() - spanY; y++) {
			for (int x = 0; x <= getCountX() - spanX; x++) {
				boolean free = true;
				for (int i = x; i < x + spanX && free; i++) {
					for (int j = y; j < y + spanY && free; j++) {
						free = !occupied[i][j];
					}
				}
				int distance = (x - cellX) * (x - cellX) + (y - cellY) * (y - cellY);
				if (free && distance < bestDistance) {
					bestDistance = distance;
					best = new int[] { x, y };
				}
			}
		}
		return best;
	}

	/**
	 * The cell under the pixel (x, y); it may lie outside the grid.
	 */
	final void pointToCellExact(int x, int y, int[] result) {
		int hStart = portrait ? shortAxisStartPadding : longAxisStartPadding;
		int vStart = portrait ? longAxisStartPadding : shortAxisStartPadding;
		result[0] = (x - hStart) / Math.max(1, cellWidth + widthGap);
		result[1] = (y - vStart) / Math.max(1, cellHeight + heightGap);
		if (x < hStart) {
			result[0] = -1;
		}
		if (y < vStart) {
			result[1] = -1;
		}
	}

	/**
	 * The cell spans needed for a width and height in pixels, e.g. for a widget's minimum size.
	 */
	public final int[] rectToCell(int width, int height) {
		int smallerSize = Math.max(1, Math.min(cellWidth, cellHeight));
		int spanX = (width + smallerSize) / smallerSize;
		int spanY = (height + smallerSize) / smallerSize;
		return new int[] { spanX, spanY };
	}

	/**
	 * Marks the rows of an item as used.
	 */
	final void markRows(int cellY, int spanY) {
		for (int y = cellY; y < cellY + spanY && y < 32; y++) {
			if (y >= 0) {
				usedRows |= 1 << y;
			}
		}
	}

	/**
	 * Recomputes the used rows from the children.
	 */
	final void refreshRows() {
		usedRows = 0;
		for (int i = 0; i < getChildCount(); i++) {
			LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
			markRows(lp.cellY, lp.spanY);
		}
	}

	final int getUsedRows() {
		return usedRows;
	}

	final void onDragChild(View child) {
		((LayoutParams) child.getLayoutParams()).isDragging = true;
	}

	final void onDropChild(View child, int[] targetXY) {
		if (child != null) {
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			lp.cellX = targetXY[0];
			lp.cellY = targetXY[1];
			lp.isDragging = false;
			requestLayout();
			invalidate();
		}
	}

	final void onDropAborted(View child) {
		if (child != null) {
			((LayoutParams) child.getLayoutParams()).isDragging = false;
			requestLayout();
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int countX = getCountX();
		int countY = getCountY();
		int hPadding = portrait ? shortAxisStartPadding + shortAxisEndPadding
				: longAxisStartPadding + longAxisEndPadding;
		int vPadding = portrait ? longAxisStartPadding + longAxisEndPadding
				: shortAxisStartPadding + shortAxisEndPadding;
		if (!fixedCellSize) {
			cellWidth = Math.max(1, (widthSize - hPadding) / countX);
			cellHeight = Math.max(1, (heightSize - vPadding) / countY);
		}
		widthGap = countX > 1 ? Math.max(0, (widthSize - hPadding - countX * cellWidth) / (countX - 1)) : 0;
		heightGap = countY > 1 ? Math.max(0, (heightSize - vPadding - countY * cellHeight) / (countY - 1)) : 0;
		int hStart = portrait ? shortAxisStartPadding : longAxisStartPadding;
		int vStart = portrait ? longAxisStartPadding : shortAxisStartPadding;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			lp.setup(cellWidth, cellHeight, widthGap, heightGap, hStart, vStart);
			child.measure(MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(widthSize, heightSize);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				child.layout(lp.x, lp.y, lp.x + lp.width, lp.y + lp.height);
			}
		}
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(0, 0, 1, 1);
	}

	/**
	 * Position and span of a child in cells; x, y, width and height follow from them in setup.
	 */
	public static class LayoutParams extends ViewGroup.MarginLayoutParams {
		public int cellX;
		public int cellY;
		public int spanX;
		public int spanY;
		boolean isDragging;
		int x;
		int y;

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
			spanX = 1;
			spanY = 1;
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
			spanX = 1;
			spanY = 1;
		}

		public LayoutParams(int cellX, int cellY, int spanX, int spanY) {
			super(MATCH_PARENT, MATCH_PARENT);
			this.cellX = cellX;
			this.cellY = cellY;
			this.spanX = spanX;
			this.spanY = spanY;
		}

		final void setup(int cellWidth, int cellHeight, int widthGap, int heightGap, int hStart,
				int vStart) {
			width = spanX * cellWidth + (spanX - 1) * widthGap - leftMargin - rightMargin;
			height = spanY * cellHeight + (spanY - 1) * heightGap - topMargin - bottomMargin;
			x = hStart + cellX * (cellWidth + widthGap) + leftMargin;
			y = vStart + cellY * (cellHeight + heightGap) + topMargin;
		}
	}
}
