/*
 * Applies a page-turn effect to the canvas of one workspace page while the workspace is being
 * scrolled. drawTransition reads the scroll offset and the effect number chosen in the settings.
 * Effects 1 to 6 build a Matrix, either directly or through a Camera, and concat it onto the
 * canvas. Effects 7 and 8 draw the layout's cells tile by tile through drawTiles and drawRing.
 * Each effect moves only the current page and its neighbour in the scroll direction, wrapping to
 * page 0 or the last page. The static zoomScale, rotationFactor and depthFactor are shared across
 * calls, and effects 3 and 1 overwrite them.
 */
package com.nd.android.smarthome.ui.smartgroup;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import com.nd.android.smarthome.core.SettingsPrefs;
import com.nd.android.smarthome.launcher.CellLayout;
import com.nd.android.smarthome.launcher.Workspace;
import com.nd.android.smarthome.utils.ScreenInfo;

/**
 * @ClassName: WallpaperLiveItem
 * @Description: 工作区翻页时的各种过渡特效
 */
public final class WallpaperLiveItem {

	/**
	 * 按格子逐个平移绘制的过渡效果
	 */
	private static void drawTiles(Workspace workspace, int page, Canvas canvas,
			CellLayout layout) {
		// Index 0 of the small-size array is read as the screen width and index 1 as the height,
		// and both are used as the reference for half-screen progress.
		int screenWidth = ScreenInfo.getInstance().getSmallSize()[0];
		int screenHeight = ScreenInfo.getInstance().getSmallSize()[1];

		int scrollOffset = workspace.getScrollOffset();
		// scrollX is the negated offset, so scrollX / offsetX below comes out with the opposite
		// sign to scrollOffset / offsetX.
		int scrollX = -scrollOffset;

		// Runs once per cell in row-major order, where i % countX is the column and i / countX is
		// the row. The save/restore pair keeps each tile's translate and clip from carrying over
		// to the next tile.
		for (int i = 0; i < layout.getCountX() * layout.getCountY(); i++) {
			canvas.save();
			float offsetX = 0, offsetY = 0;
			// Finds the centre of the cell as (2 * col * pitch + pitch) / 2, where pitch is
			// cellWidth + widthGap. For example, with cellWidth 100, gap 10 and column 2 this
			// gives (220 + 220 + 110) / 2 = 275.
			float x = (i % layout.getCountX() * (layout.getCellWidth() + layout.getWidthGap() * 1) + i
					% layout.getCountX() * (layout.getCellWidth() + layout.getWidthGap() * 1) + (layout.getCellWidth() + layout
					.getWidthGap() * 1)) / 2.0f;
			// Finds the vertical centre of the cell's row in the same way, using cellHeight +
			// heightGap as the pitch.
			float y = (i / layout.getCountX() * (layout.getCellHeight() + layout.getHeightGap() * 1) + i
					/ layout.getCountX() * (layout.getCellHeight() + layout.getHeightGap() * 1) + (layout.getCellHeight() + layout
					.getHeightGap() * 1)) / 2.0f;

			// With a negative offset, offsetX is -screenWidth / 2, so scrollOffset / offsetX is a
			// positive progress value that reaches 1 at half a screen. For example, on a 480-wide
			// screen an offset of -120 gives -120 / -240 = 0.5.
			if (scrollOffset < 0) {
				offsetX = -screenWidth / 2.0f;
				offsetY = screenHeight / 2.0f;
				// For the current page, each tile moves in proportion to progress during the first
				// half screen. Past the half, each tile stays at its final displacement while
				// scrollX keeps shifting all of them.
				if (page == workspace.getCurrentScreen()) {
					if (Math.abs(scrollX) < screenWidth / 2) {
						canvas.translate(
								scrollX
										- ((x - (-(layout.getCellWidth() + layout.getWidthGap() * 1) / 2)) * scrollOffset) / offsetX,
								(y - offsetY) * scrollX / offsetX);
					} else {
						canvas.translate(scrollX - (x - (-(layout.getCellWidth()
								+ layout.getWidthGap() * 1) / 2)),
								(-(y - offsetY)));
					}
				} else if (page == workspace.getCurrentScreen() + 1 || page == 0) {
					if (Math.abs(scrollX) < screenWidth / 2) {
						canvas.translate(screenWidth / 2.0f - x, screenHeight / 2.0f - y);
					} else {
						canvas.translate((screenWidth / 2.0f - x)
								+ (x - screenWidth / 2.0f)
								* (scrollOffset - offsetX) / offsetX,
								(screenHeight / 2.0f - y)
										+ (y - screenHeight / 2.0f)
										* (scrollOffset - offsetX) / offsetX);
					}
				}
			} else {
				// startRotateX is the half-screen point shifted by half a cell pitch. For the
				// current page in this direction, the tiles move with scrollOffset / offsetX
				// without any half-screen split.
				offsetX = screenWidth / 2.0f;
				offsetY = screenHeight / 2.0f;

				float startRotateX = offsetX + (layout.getCellWidth() + layout.getWidthGap() * 1)
						/ 2;
				if (page == workspace.getCurrentScreen()) {
					canvas.translate((startRotateX - x)
							* scrollOffset / offsetX,
							(offsetY - y) * scrollOffset
									/ offsetX);
				} else if (page == workspace.getCurrentScreen() - 1
						|| page == workspace.getChildCount() - 1) {
					// Mirrors the incoming-page case for the previous page, or the last page when
					// wrapping. Here t also goes from 0 at half a screen to 1 at a full screen
					// width.
					if (Math.abs(scrollX) < screenWidth / 2) {
						canvas.translate(screenWidth / 2.0f - x, screenHeight / 2.0f - y);
					} else {
						canvas.translate(
								(screenWidth / 2.0f - x) + (x - screenWidth / 2.0f)
										* (scrollOffset - offsetX)
										/ offsetX,
								(screenHeight / 2.0f - y)
										+ (y - screenHeight / 2.0f)
										* (scrollOffset - offsetX)
										/ offsetX);
					}
				}
			}

			// Clips to this cell's rectangle, from (col * pitch, row * pitch) to one pitch further
			// on each axis. drawCells therefore shows only this tile under the tile's own
			// translate.
			canvas.clipRect(i % layout.getCountX()
					* (layout.getCellWidth() + layout.getWidthGap() * 1), i
					/ layout.getCountX() * (layout.getCellHeight() + layout.getHeightGap() * 1),
					i % layout.getCountX() * (layout.getCellWidth() + layout.getWidthGap() * 1)
							+ (layout.getCellWidth() + layout.getWidthGap() * 1), i
							/ layout.getCountX()
							* (layout.getCellHeight() + layout.getHeightGap() * 1)
							+ (layout.getCellHeight() + layout.getHeightGap() * 1));
			// drawCells draws the whole layout on every pass, and the clip above limits what each
			// pass shows to one tile.
			layout.drawCells(canvas);
			canvas.restore();
		}
	}

	/** 翻页效果中上下收缩的比例 */
	private static float zoomScale = 0.7f;
	/** 翻转效果中纵向偏移相对横向偏移的比例 */
	private static float rotationFactor = (400 / ((float) 720));
	/** 翻转效果中偏移量的二次项系数 */
	private static float depthFactor = (float) 0.00055555555556;

	/**
	 * @Title: drawTransition
	 * @Description: 画工作区翻页时的各种动画过渡
	 */
	public static void drawTransition(Workspace workspace, int page,
			Canvas canvas, CellLayout layout, boolean[] load_flag) {
		// 再画之前设置图像质量
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		// When there is no scroll, the method returns without adding any transform. The draw
		// filter set just above still stays on the canvas.
		if (workspace.getScrollOffset() == 0) {
			return;
		} else {
			// The value read from settings selects the effect. Any unlisted value reaches default
			// and leaves the canvas untransformed.
			int drawType = SettingsPrefs.getInstance().getResolvedDeskSpecialEffect();
			switch (drawType) {
			case 1: {// 犀牛2效果
				// Each run of this case writes 0.3 into rotationFactor and 0 into depthFactor, and
				// those values stay in place for later calls. With depthFactor at 0,
				// tranDistanceRotate equals tranDistance.
				Matrix matrix = new Matrix();
				rotationFactor = 0.3f;
				depthFactor = 0;
				int scrollX = workspace.getScrollOffset();
				if (scrollX < 0) {
					if (page == workspace.getCurrentScreen()) {
						float tranDistance = -scrollX;
						float tranDistanceRotate = tranDistance
								* (1 + depthFactor * tranDistance);
						float rotateDegrees = tranDistanceRotate
								* rotationFactor;
						// Maps the corners top-left, top-right, bottom-right and bottom-left onto
						// a trapezoid. The left edge moves right by tranDistanceRotate and is
						// shortened by rotateDegrees at each end, while the right edge stays
						// fixed. For example, scrollX -100 gives a left edge at x = 100 running
						// from y = 30 to bottom - 30.
						matrix.setPolyToPoly(new float[] { 0, 0, layout.getWidth(), 0,
								layout.getWidth(), layout.getBottom(), 0, layout.getBottom() }, 0,
								new float[] { 0 + tranDistanceRotate,
										0 + rotateDegrees, layout.getWidth(), 0,
										layout.getWidth(), layout.getBottom(),
										0 + tranDistanceRotate,
										layout.getBottom() - rotateDegrees }, 0, 4);
					} else if (page == workspace.getCurrentScreen() + 1 || page == 0) {
						// The incoming page uses the distance that is still left to scroll, and it
						// has a negative sign. For example, with width 480 and scrollX -100,
						// tranDistanceRotate is -380 and rotateDegrees is -114. The right edge
						// then sits at x = 100 and runs from y = 114 to bottom - 114.
						float tranDistance = layout.getWidth()
								- Math.abs(scrollX);
						float tranDistanceRotate = -tranDistance
								* (1 + depthFactor * tranDistance);
						float rotateDegrees = tranDistanceRotate
								* rotationFactor;
						matrix.setPolyToPoly(new float[] { 0, 0, layout.getWidth(), 0,
								layout.getWidth(), layout.getBottom(), 0, layout.getBottom() }, 0,
								new float[] { 0, 0,
										layout.getWidth() + tranDistanceRotate,
										0 - rotateDegrees,
										layout.getWidth() + tranDistanceRotate,
										layout.getBottom() + rotateDegrees, 0, layout.getBottom() }, 0,
								4);
					}
				} else {
					if (page == workspace.getCurrentScreen()) {
						float tranDistance = scrollX;
						float tranDistanceRotate = -tranDistance
								* (1 + depthFactor * tranDistance);
						float rotateDegrees = tranDistanceRotate
								* rotationFactor;
						matrix.setPolyToPoly(new float[] { 0, 0, layout.getWidth(), 0,
								layout.getWidth(), layout.getBottom(), 0, layout.getBottom() }, 0,
								new float[] { 0, 0,
										layout.getWidth() + tranDistanceRotate,
										0 - rotateDegrees,
										layout.getWidth() + tranDistanceRotate,
										layout.getBottom() + rotateDegrees, 0, layout.getBottom() }, 0,
								4);
					} else if (page == workspace.getCurrentScreen() - 1
							|| page == workspace.getChildCount() - 1) {
						float tranDistance = layout.getWidth() - scrollX;
						float tranDistanceRotate = tranDistance
								* (1 + depthFactor * tranDistance);
						float rotateDegrees = tranDistanceRotate
								* rotationFactor;
						matrix.setPolyToPoly(new float[] { 0, 0, layout.getWidth(), 0,
								layout.getWidth(), layout.getBottom(), 0, layout.getBottom() }, 0,
								new float[] { 0 + tranDistanceRotate,
										0 + rotateDegrees, layout.getWidth(), 0,
										layout.getWidth(), layout.getBottom(),
										0 + tranDistanceRotate,
										layout.getBottom() - rotateDegrees }, 0, 4);
					}
				}
				// The concat combines with whatever matrix the canvas already has. A page matched
				// by no branch gets an identity matrix and so stays unchanged.
				canvas.concat(matrix);
				break;
			}
			case 2: {// 旋转屏幕效果
				Camera camera = new Camera();
				Matrix matrix = new Matrix();
				int scrollOffset = workspace.getScrollOffset();
				int scrollX = -scrollOffset;
				// Works out to scrollOffset * 180 / width. For example, width 480 and offset 240
				// give 90 degrees, so a full page of scroll gives a half turn.
				float rotationDegrees = ((float) ((scrollX) * -180) / layout
						.getWidth());
				camera.save();
				if (scrollOffset < 0) {
					if (page == workspace.getCurrentScreen()) {
						camera.translate(scrollOffset, 0, 0);
						camera.rotateZ(-rotationDegrees);
					} else if (page == workspace.getCurrentScreen() + 1 || page == 0) {
						camera.translate(layout.getWidth() - scrollX, 0, 0);
						// The incoming page starts turned by 180 degrees and turns back as the
						// current page turns away.
						camera.rotateZ(180 - rotationDegrees);
					}
				} else {
					if (page == workspace.getCurrentScreen()) {
						camera.translate(scrollOffset, 0, 0);
						camera.rotateZ(-rotationDegrees);
					} else if (page == workspace.getCurrentScreen() - 1
							|| page == workspace.getChildCount() - 1) {
						camera.translate(-(layout.getWidth() + scrollX), 0, 0);
						camera.rotateZ(180 - rotationDegrees);
					}
				}
				camera.getMatrix(matrix);
				// The pre- and post-translate by half the layout size make the camera transform
				// pivot about the layout's centre instead of its top-left corner.
				matrix.preTranslate(-layout.getWidth() / 2,
						-layout.getHeight() / 2);
				matrix.postTranslate(layout.getWidth() / 2, layout.getHeight() / 2);
				// Pairs with camera.save above, and comes after getMatrix has already copied the
				// transform.
				camera.restore();
				canvas.concat(matrix);
				break;
			}
			case 3: {// 翻页效果
				int zHeight;
				// Scales zoomScale to the layout height, for example 0.7 at height 700 and 0.35 at
				// height 350. The static field is overwritten on every call to this case.
				zoomScale = 0.7f * layout.getHeight() / (float) 700.0;
				int scrollX = workspace.getScrollOffset();
				int tran = Math.abs(scrollX);// 得到初始的移动距离
				Matrix matrix = new Matrix();
				if (scrollX < 0) {
					if (page == workspace.getCurrentScreen()) {
						// The top and bottom edges each move inward by |scrollX| * zoomScale while
						// the width stays the same, so the page squashes vertically. For example,
						// a scroll of 100 at a scale of 0.7 moves each edge 70 px.
						zHeight = (int) (tran * zoomScale);
						matrix.setPolyToPoly(new float[] { 0, 0, layout.getWidth(), 0,
								layout.getWidth(), layout.getBottom(), 0, layout.getBottom() }, 0,
								new float[] { 0, 0 + zHeight, layout.getWidth(),
										0 + zHeight, layout.getWidth(),
										layout.getBottom() - zHeight, 0,
										layout.getBottom() - zHeight }, 0, 4);

					} else if (page == workspace.getCurrentScreen() + 1 || page == 0) {
						// The incoming page uses the distance still left to scroll, so it starts
						// fully squashed and grows back to full height as scrolling completes.
						int custometTran = (int) ((layout.getWidth() - tran) * zoomScale);
						matrix.setPolyToPoly(new float[] { 0, 0, layout.getWidth(), 0,
								layout.getWidth(), layout.getBottom(), 0, layout.getBottom() }, 0,
								new float[] { 0, 0 + custometTran, layout.getWidth(),
										0 + custometTran, layout.getWidth(),
										layout.getBottom() - custometTran, 0,
										layout.getBottom() - custometTran }, 0, 4);
					}
				} else {

					if (page == workspace.getCurrentScreen()) {
						zHeight = (int) (tran * zoomScale);
						matrix.setPolyToPoly(new float[] { 0, 0, layout.getWidth(), 0,
								layout.getWidth(), layout.getBottom(), 0, layout.getBottom() }, 0,
								new float[] { 0, 0 + zHeight, layout.getWidth(),
										0 + zHeight, layout.getWidth(),
										layout.getBottom() - zHeight, 0,
										layout.getBottom() - zHeight }, 0, 4);

					} else if (page == workspace.getCurrentScreen() - 1
							|| page == workspace.getChildCount() - 1) {
						int custometTran = (int) ((layout.getWidth() - tran) * zoomScale);
						matrix.setPolyToPoly(new float[] { 0, 0, layout.getWidth(), 0,
								layout.getWidth(), layout.getBottom(), 0, layout.getBottom() }, 0,
								new float[] { 0, 0 + custometTran, layout.getWidth(),
										0 + custometTran, layout.getWidth(),
										layout.getBottom() - custometTran, 0,
										layout.getBottom() - custometTran }, 0, 4);
					}
				}
				canvas.concat(matrix);
				break;
			}
			case 4: {// 贴图效果
				Camera camera = new Camera();
				Matrix matrix = new Matrix();
				int scrollX = workspace.getScrollOffset();
				// radio is -0.375, so rotationDegrees = scrollX * -0.375 about the Y axis. For
				// example, scrollX 240 gives -90 degrees.
				final float radio = -(float) 270.0 / (float) 720.0;
				float rotationDegrees = scrollX * radio;
				if (scrollX < 0) {
					if (page == workspace.getCurrentScreen()) {
						camera.rotateY(rotationDegrees);
					} else if (page == workspace.getCurrentScreen() + 1 || page == 0) {
						// The neighbour page adds 180 degrees, so it starts turned away and turns
						// in as the current page turns out.
						camera.rotateY(180 + rotationDegrees);
					}
				} else {
					if (page == workspace.getCurrentScreen()) {
						camera.rotateY(rotationDegrees);
					} else if (page == workspace.getCurrentScreen() - 1
							|| page == workspace.getChildCount() - 1) {
						camera.rotateY(180 + rotationDegrees);
					}
				}
				camera.getMatrix(matrix);
				matrix.preTranslate(-layout.getWidth() / 2,
						-layout.getHeight() / 2);
				matrix.postTranslate(layout.getWidth() / 2, layout.getHeight() / 2);
				canvas.concat(matrix);
				break;
			}
			case 5: {// 立方体效果
				Camera camera = new Camera();
				Matrix matrix = new Matrix();
				int scrollX = workspace.getScrollOffset();
				// Turns the horizontal scroll into a vertical distance in proportion to height /
				// width. For example, width 480, height 800 and scrollX -240 give 400.
				float distance = (float) (-scrollX * layout.getHeight()) / layout.getWidth();
				if (scrollX <= 0) {
					if (page == workspace.getCurrentScreen()) {
						camera.translate(0, distance, 0);
					} else if (page == workspace.getCurrentScreen() + 1 || page == 0) {
						// Moves the incoming page by height - distance, and only while that value
						// is still positive.
						if ((layout.getHeight() - distance) > 0) {
							camera.translate(0, layout.getHeight() - distance, 0);
						}
					}
				} else {
					if (page == workspace.getCurrentScreen()) {
						camera.translate(0, -distance, 0);
					} else if (page == workspace.getCurrentScreen() - 1
							|| page == workspace.getChildCount() - 1) {
						if ((layout.getHeight() + distance) > 0) {
							camera.translate(0, (layout.getHeight() + distance), 0);
						}
					}
				}
				camera.getMatrix(matrix);
				matrix.preTranslate(-layout.getWidth() / 2,
						-layout.getHeight() / 2);
				matrix.postTranslate(layout.getWidth() / 2, layout.getHeight() / 2);
				canvas.concat(matrix);
				break;
			}
			case 6: {// 推送进入效果
				int scrollX = workspace.getScrollOffset();
				int offset = Math.abs(scrollX);
				Matrix matrix = new Matrix();
				if (scrollX < 0) {
					if (page == workspace.getCurrentScreen()) {
						// Squeezes the current page into the part of the width to the right of
						// offset, while the incoming page fills 0 to offset. For example, width
						// 480 and offset 100 give 100..480 and 0..100.
						matrix.setPolyToPoly(new float[] { 0, 0, layout.getWidth(), 0,
								layout.getWidth(), layout.getBottom(), 0, layout.getBottom() }, 0,
								new float[] { 0 + offset, 0, layout.getWidth(), 0,
										layout.getWidth(), layout.getBottom(),
										0 + offset, layout.getBottom() }, 0, 4);
						canvas.concat(matrix);
					} else if (page == workspace.getCurrentScreen() + 1 || page == 0) {
						matrix.setPolyToPoly(new float[] { 0, 0, layout.getWidth(), 0,
								layout.getWidth(), layout.getBottom(), 0, layout.getBottom() }, 0,
								new float[] { 0, 0, 0 + offset, 0, 0 + offset,
										layout.getBottom(), 0, layout.getBottom() }, 0, 4);
						canvas.concat(matrix);
					}
				} else {
					if (page == workspace.getCurrentScreen()) {
						// In this direction the current page shrinks into 0..width - offset, and
						// the previous page fills width - offset..width.
						matrix.setPolyToPoly(new float[] { 0, 0, layout.getWidth(), 0,
								layout.getWidth(), layout.getBottom(), 0, layout.getBottom() }, 0,
								new float[] { 0, 0, layout.getWidth() - offset, 0,
										layout.getWidth() - offset,
										layout.getBottom(), 0, layout.getBottom() }, 0, 4);
						canvas.concat(matrix);
					} else if (page == workspace.getCurrentScreen() - 1
							|| page == workspace.getChildCount() - 1) {
						matrix.setPolyToPoly(new float[] { 0, 0, layout.getWidth(), 0,
								layout.getWidth(), layout.getBottom(), 0, layout.getBottom() }, 0,
								new float[] { layout.getWidth() - offset, 0,
										layout.getWidth(), 0, layout.getWidth(),
										layout.getBottom(),
										layout.getWidth() - offset,
										layout.getBottom() }, 0, 4);
						canvas.concat(matrix);
					}
				}

				break;
			}
			case 7: {// 格子平移效果
				// Effects 7 and 8 draw the cells themselves rather than only setting a canvas
				// matrix.
				drawTiles(workspace, page, canvas, layout);

				break;
			}
			case 8: {// 圆环旋转
				drawRing(workspace, page, canvas, layout, load_flag);
				break;
			}
			default:
				break;
			}
		}
	}

	/**
	 * 圆环旋转特效
	 */
	private static void drawRing(Workspace workspace, int page, Canvas canvas,
			CellLayout layout, boolean[] load_flag) {
		int screenWidth = ScreenInfo.getInstance().getSmallSize()[0];
		int screenHeight = ScreenInfo.getInstance().getSmallSize()[1];
		// 当前滑动x值
		int scrollOffset = workspace.getScrollOffset();

		// 圆半径
		double imgHeight = (double) layout.getCellWidth()
				+ (double) layout.getWidthGap() * 2;
		// Sets the ring radius to 5/11 of the screen width minus half a cell pitch, using a
		// doubled gap. For example, screen 480, cell 100 and gap 10 give 218.18 - 60 = 158.18.
		double radius = screenWidth * 5 / 11.0 - imgHeight / 2;
		// 圆心
		double center_x = 1.0f * screenWidth / 2;
		double center_y = 1.0f * screenHeight / 2;
		// 圆平分角
		double rotateAngle = (360 / ((double) (layout.getCountX() * layout.getCountY())))
				* Math.PI / 180;

		// 变换后终点
		double endX = center_x + radius;
		// The first ring slot is the rightmost point of the circle. endX and endY carry over
		// between iterations, and each later slot is the previous one rotated by rotateAngle.
		double endY = center_y;
		// 按照格子顺序画图
		for (int i = 0; i < layout.getCountX() * layout.getCountY(); i++) {

			// load_flag needs at least countX * countY entries. Because this check comes before
			// the slot is advanced, a skipped cell takes no ring slot, and the next loaded cell
			// gets that slot.
			if (!load_flag[i]) {
				continue;
			}

			canvas.save();
			Camera camera = new Camera();
			Matrix matrix = new Matrix();
			// 滚动位置取反
			int scrollX = -scrollOffset;

			// 根据格子位置计算变换起点
			double temp_start_x = 0, temp_start_y = 0;
			// 开始x，y 值
			temp_start_x = (i % layout.getCountX() * (layout.getCellWidth() + layout.getWidthGap() * 2) + i
					% layout.getCountX() * (layout.getCellWidth() + layout.getWidthGap() * 2) + (layout
					.getCellWidth() + layout.getWidthGap() * 2)) / 2.0f;
			// The start point for this cell is worked out from its column and row, and the tile
			// moves from this point toward its ring slot.
			temp_start_y = (i / layout.getCountX() * (layout.getCellHeight() + layout.getHeightGap() * 2) + i
					/ layout.getCountX() * (layout.getCellHeight() + layout.getHeightGap()) + (layout.getCellHeight() + layout
					.getHeightGap())) / 2.0f;

			// Rotates the vector from the centre by rotateAngle, using x' = x cos + y sin and y' =
			// y cos - x sin. With 12 cells the angle is 30 degrees, so slot 2 lies at (cx +
			// 0.866r, cy - 0.5r), above the first slot on screen.
			if (0 != i) {
				double temp_x = endX - center_x;
				double temp_y = endY - center_y;
				endX = center_x + (temp_x * Math.cos(rotateAngle) + temp_y
						* Math.sin(rotateAngle));
				endY = center_y + (temp_y * Math.cos(rotateAngle) - temp_x
						* Math.sin(rotateAngle));
			}
			// 动画效果
			double offsetX = 0;
			// fAngle = 90 + i * 360 / n is the final spin of tile i. For example, with 12 cells,
			// tile 3 ends at 180 degrees.
			if (scrollOffset < 0) {
				offsetX = -screenWidth / 2.0f;
				float fAngle = (float) (90 + i
						* (360 / (double) (layout.getCountX() * layout
						.getCountY())));
				if (page == workspace.getCurrentScreen()) {
					// The spin grows from 0 to fAngle as the scroll reaches half a screen.
					float rotate = (float) (scrollOffset
							* (90 + i
									* (360 / (double) (layout.getCountX() * layout
											.getCountY()))) / offsetX);

					// In the first half, (start - end) * scrollX / offsetX moves the tile a
					// fraction of the way to its slot. In the second half, the tile is held at its
					// slot while the whole ring turns about the screen centre from 0 to -90
					// degrees.
					if (Math.abs(scrollX) < screenWidth / 2) {
						camera.rotateZ(rotate);
						canvas.translate((float) ((temp_start_x - endX)
								* scrollX / offsetX), (float) ((temp_start_y - endY)
								* scrollX / offsetX));
					} else {
						canvas.rotate((float) ((-90 * (scrollOffset - offsetX) / offsetX)),
								(float) center_x, (float) center_y);
						camera.rotateZ(fAngle);
						canvas.translate((float) (-(temp_start_x - endX)),
								(float) (-(temp_start_y - endY)));
					}
				} else if (page == workspace.getCurrentScreen() + 1 || page == 0) {
					float rotate = (float) ((90 + i
							* (360 / (double) (layout.getCountX() * layout
									.getCountY()))) - (scrollOffset - offsetX)
							* (90 + i
									* (360 / (double) (layout.getCountX() * layout
											.getCountY()))) / offsetX);
					if (Math.abs(scrollX) < screenWidth / 2) {
						// The incoming ring starts turned 90 degrees and turns back to 0 at half a
						// screen. For example, 90 - (-240 * 90 / -240) = 0.
						canvas.rotate((float) (90 - scrollOffset * 90 / offsetX),
								(float) (center_x), (float) (center_y));
						camera.rotateZ(fAngle);
						canvas.translate((float) (-(temp_start_x - endX)),
								(float) (-(temp_start_y - endY)));
					} else {
						// In the second half, both the spin and the offset from the slot fall from
						// their full values to zero as t goes from 0 to 1, which lands each tile
						// back in its own cell.
						camera.rotateZ(rotate);
						canvas.translate((float) (-(temp_start_x - endX)
								+ (temp_start_x - endX)
										* (scrollOffset - offsetX) / offsetX),
								(float) (-(temp_start_y - endY)
										+ (temp_start_y - endY)
												* (scrollOffset - offsetX) / offsetX));
					}
				}
			} else {
				offsetX = screenWidth / 2.0f;
				float fAngle = (float) (90 + i
						* (360 / (double) (layout.getCountX() * layout
						.getCountY())));
				if (page == workspace.getCurrentScreen()) {
					float rotate = (float) (scrollOffset
							* (90 + i
									* (360 / (double) (layout.getCountX() * layout
											.getCountY()))) / offsetX);

					if (Math.abs(scrollX) < screenWidth / 2) {
						camera.rotateZ(rotate);
						canvas.translate((float) ((temp_start_x - endX)
								* scrollX / offsetX), (float) ((temp_start_y - endY)
								* scrollX / offsetX));
					} else {
						// Mirrors the other direction, so the ring turns from 0 to +90 degrees.
						canvas.rotate((float) ((90 * (scrollOffset - offsetX) / offsetX)),
								(float) center_x, (float) center_y);
						camera.rotateZ(fAngle);
						canvas.translate((float) (-(temp_start_x - endX)),
								(float) (-(temp_start_y - endY)));
					}
				} else if (page == workspace.getCurrentScreen() - 1
						|| page == workspace.getChildCount() - 1) {
					float rotate = (float) ((90 + i
							* (360 / (double) (layout.getCountX() * layout
									.getCountY()))) - (scrollOffset - offsetX)
							* (90 + i
									* (360 / (double) (layout.getCountX() * layout
											.getCountY()))) / offsetX);
					if (Math.abs(scrollX) < screenWidth / 2) {
						// The previous page's ring turns from -90 to 0 degrees over the first half
						// screen.
						canvas.rotate((float) (scrollOffset * 90 / offsetX -90),
								(float) (center_x), (float) (center_y));
						camera.rotateZ(fAngle);
						canvas.translate((float) (-(temp_start_x - endX)),
								(float) (-(temp_start_y - endY)));
					} else {
						camera.rotateZ(rotate);
						canvas.translate((float) (-(temp_start_x - endX)
								+ (temp_start_x - endX)
										* (scrollOffset - offsetX) / offsetX),
								(float) (-(temp_start_y - endY)
										+ (temp_start_y - endY)
												* (scrollOffset - offsetX) / offsetX));
					}
				}
			}

			// The pre- and post-translates move the pivot of the camera rotation from the origin
			// to the cell's area.
			camera.getMatrix(matrix);
			matrix.preTranslate(-(i % layout.getCountX()
					* (layout.getCellWidth() + layout.getWidthGap() * 2) + i
					% layout.getCountX() * (layout.getCellWidth() + layout.getWidthGap() * 2) + (layout
					.getCellWidth() + layout.getWidthGap())) / 2, -(i / layout.getCountX()
					* (layout.getCellHeight() + layout.getHeightGap()) + i / layout.getCountX()
					* (layout.getCellHeight() + layout.getHeightGap()) + (layout.getCellHeight() + layout.getHeightGap()))
					/ 2);
			matrix.postTranslate((i % layout.getCountX() * (layout.getCellWidth() + layout.getWidthGap())
					+ i % layout.getCountX() * (layout.getCellWidth() + layout.getWidthGap()) + (layout
					.getCellWidth() + layout.getWidthGap())) / 2,
					(i / layout.getCountX() * (layout.getCellHeight() + layout.getHeightGap()) + i
							/ layout.getCountX() * (layout.getCellHeight() + layout.getHeightGap()) + (layout
							.getCellHeight() + layout.getHeightGap())) / 2);

			canvas.concat(matrix);
			// The clip is applied after the concat, so the visible cell rectangle moves and turns
			// along with the tile.
			canvas.clipRect((i % layout.getCountX() * (layout.getCellWidth() + layout.getWidthGap() * 1)),
					(i / layout.getCountX() * (layout.getCellHeight() + layout.getHeightGap() * 1)), (i
							% layout.getCountX() * (layout.getCellWidth() + layout.getWidthGap()) + (layout.getCellWidth() + layout.getWidthGap() * 1)),
					(i / layout.getCountX() * (layout.getCellHeight() + layout.getHeightGap() * 1) + (layout.getCellHeight() + layout.getHeightGap() * 1)));
			layout.drawCells(canvas);
			canvas.restore();
		}
	}
}
