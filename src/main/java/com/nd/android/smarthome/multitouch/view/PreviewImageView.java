/*
 * Draws a desktop screen as a thumbnail: after its own image, it scales the canvas by this view's
 * size over the screen layout's size and has the layout draw its cells.
 */
package com.nd.android.smarthome.multitouch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nd.android.smarthome.launcher.CellLayout;

/**
 * Thumbnail of a desktop screen: the screen drawn scaled down into this view.
 */
public final class PreviewImageView extends ImageView {
	private CellLayout cellLayout;

	public PreviewImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setCellLayout(CellLayout cellLayout) {
		this.cellLayout = cellLayout;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Until a layout is set and has a size, nothing is drawn, since a zero width or height
		// would give an infinite scale.
		if (cellLayout == null || cellLayout.getWidth() == 0 || cellLayout.getHeight() == 0) {
			return;
		}
		int save = canvas.save();
		// For example, a 120-pixel-wide view over a 480-pixel-wide layout scales by 0.25.
		canvas.scale((float) getWidth() / cellLayout.getWidth(),
				(float) getHeight() / cellLayout.getHeight());
		cellLayout.drawCells(canvas);
		// Restoring to the saved count keeps the scale from reaching later drawing.
		canvas.restoreToCount(save);
	}
}
