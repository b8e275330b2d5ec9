/*
 * Overlay view that draws a screen-sized bitmap and hides itself with a slow fade when onAction
 * receives the back key code. initView builds the paint, path, bitmap and animation, and onDraw
 * shows the bitmap and then strokes the path into it.
 */
package com.nd.android.smarthome.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.ui.ActionListener;
import com.nd.android.smarthome.utils.ScreenInfo;

/**
 * 可擦除的覆盖层视图，收到动作4时淡出隐藏。
 */
public class SmartEraserView extends View implements ActionListener {

	/**
	 * 提供書写功能的API.
	 */
	private Canvas mCanvas;

	/**
	 * 书写路径.
	 */
	private Path mPath;

	/**
	 * 书写画笔.
	 */
	private Paint mPaint = null;

	/**
	 * 背景图集.
	 */
	private Bitmap mBitmap;

	/**
	 * 背景图集.
	 */
	private Bitmap mImg;

	private Animation mFadeOutSlow;

	public SmartEraserView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public SmartEraserView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		setFocusable(true);
		// 拖动画笔.
		mPaint = new Paint();
		// Alpha 0 with DST_IN multiplies the destination by a source alpha of zero, so strokes
		// clear the bitmap to transparent along the path.
		mPaint.setAlpha(0);
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(20);

		// 读取图片，新建画布.
		mPath = new Path();
		int[] small = ScreenInfo.getInstance().getSmallSize();
		// The bitmap is sized from ScreenInfo's small size, not from the view's measured size.
		mBitmap = Bitmap.createBitmap(small[0], small[1],
				Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas();
		mCanvas.setBitmap(mBitmap);
		if (mImg != null) {
			mCanvas.drawBitmap(mImg, 0, 0, null);
		}
		mFadeOutSlow = AnimationUtils.loadAnimation(mContext, R.anim.fade_out_slow);
	}

	@Override
	public final boolean onAction(int action) {
		// Only the back key hides the view. The visibility check keeps a hidden view from replaying
		// the fade. The result is always false.
		if (action == KeyEvent.KEYCODE_BACK) {
			if(getVisibility() == View.VISIBLE)
			{
				startAnimation(mFadeOutSlow);
				setVisibility(View.INVISIBLE);
			}
		}
		return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The bitmap is shown before the path is stroked into it, so a new stroke appears only on
		// the next draw.
		canvas.drawBitmap(mBitmap, 0, 0, null);
		mCanvas.drawPath(mPath, mPaint);
		super.onDraw(canvas);
	}

}
