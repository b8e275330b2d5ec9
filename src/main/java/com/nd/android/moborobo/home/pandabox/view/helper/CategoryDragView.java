/*
 * Shows a bitmap, enlarged to be 20 px wider, in its own window that follows drag coordinates. The
 * constructor scales the bitmap and sets the offsets. showAt adds the view to the window manager,
 * updatePosition moves the window, and removeFromWindow takes it off. showAt must run before
 * updatePosition, because it creates the layout params that updatePosition edits.
 */
package com.nd.android.moborobo.home.pandabox.view.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerImpl;

/**
 * 拖拽图标时的移动位图
 */
public class CategoryDragView extends View {
	private Bitmap bitmap;
	private float scale = 1;
	private Paint paint;
	private WindowManager.LayoutParams layoutParams;
	private WindowManager windowManager;
	private int offsetX;
	private int offsetY;
	private float inflateScale;

	public CategoryDragView(Context context, Bitmap orgBmp, int x, int y,
			int orgBmpWidth, int orgBmpHeigth) {
		super(context);
		windowManager = WindowManagerImpl.getDefault();
		Matrix matrix = new Matrix();
		// The factor widens the bitmap by 20 px, and height is scaled by the same factor; for
		// example, an 80 px wide bitmap gives 100/80 = 1.25, so the copy is 100 px wide.
		inflateScale = (float) (20 + orgBmpWidth) / orgBmpWidth;
		matrix.setScale(inflateScale, inflateScale);
		bitmap = Bitmap.createBitmap(orgBmp, 0, 0, orgBmpWidth, orgBmpHeigth,
				matrix, true);
		// The 10 px added here is half of the 20 px growth, and both offsets are subtracted from
		// every position passed to showAt and updatePosition.
		offsetX = x + 10;
		offsetY = y + 10;
	}

	/**
	 * 把图片从屏幕移除
	 */
	public final void removeFromWindow() {
		windowManager.removeView(this);
	}

	/**
	 * 更新视图的位置
	 * @param x x坐标
	 * @param y y坐标
	 */
	public final void updatePosition(int x, int y) {
		// layoutParams is null until showAt has run.
		layoutParams.x = x - offsetX;
		layoutParams.y = y - offsetY;
		windowManager.updateViewLayout(this, layoutParams);
	}

	/**
	 * 把图标显示在屏幕上
	 * @param windowToken token
	 * @param x x坐标
	 * @param y y坐标
	 */
	public final void showAt(IBinder windowToken, int x, int y) {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.x = x - offsetX;
		params.y = y - offsetY;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		// DragView图片使用半透明格式
		params.format = PixelFormat.TRANSLUCENT;
		params.windowAnimations = 0;
		params.type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL;
		params.token = windowToken;
		params.setTitle("DragView");

		layoutParams = params;
		windowManager.addView(this, params);
		// From here on, onDraw draws the enlarged bitmap back at its original size, centred in the
		// larger window.
		scale = 1 / inflateScale;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The scaled copy is recycled, so this view cannot be drawn again after it leaves the
		// window.
		bitmap.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Before showAt, scale is still 1 and the bitmap is drawn unscaled.
		if (scale < 0.999F) {
			float f1 = bitmap.getWidth();
			// This centres the shrunken image; for example, a 100 px wide bitmap at scale 0.8 is
			// shifted by (100 - 80) / 2 = 10 px.
			float f2 = (f1 - f1 * scale) / 2.0f;
			float f3 = bitmap.getHeight();
			float f4 = (f3 - f3 * scale) / 2.0f;
			canvas.translate(f2, f4);
			canvas.scale(scale, scale);
		}
		canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The window is sized to the full enlarged bitmap, whatever scale is used for drawing.
		setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
	}
}
