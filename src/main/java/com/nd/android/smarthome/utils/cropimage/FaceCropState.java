package com.nd.android.smarthome.utils.cropimage;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.FaceDetector;

/**
 * 人脸检测: finds up to three faces in the picture off the UI thread and hands them to
 * CropFaceTask, which offers them as crop highlights.
 */
final class FaceCropState implements Runnable {
	final CropImage activity;
	private final Bitmap bitmap;
	FaceDetector.Face[] faces = new FaceDetector.Face[3];
	int faceCount;
	/**
	 * Faces are searched in a copy at most 256 pixels wide; this maps back to the picture.
	 */
	private float scale = 1f;

	FaceCropState(CropImage activity, Bitmap bitmap) {
		this.activity = activity;
		this.bitmap = bitmap;
	}

	@Override
	public final void run() {
		try {
			if (bitmap.getWidth() > 256)
				scale = 256f / bitmap.getWidth();
			// FaceDetector needs an even width and RGB_565.
			int width = ((int) (bitmap.getWidth() * scale)) & ~1;
			int height = (int) (bitmap.getHeight() * scale);
			Bitmap small = Bitmap.createScaledBitmap(bitmap, width, height, true)
					.copy(Bitmap.Config.RGB_565, false);
			faceCount = new FaceDetector(width, height, faces.length).findFaces(small, faces);
			small.recycle();
		} catch (Exception e) {
			e.printStackTrace();
			faceCount = 0;
		}
		activity.runOnUiThread(new CropFaceTask(this));
	}

	/**
	 * A highlight around the face, twice the eye distance wide, in the crop aspect.
	 */
	final void addFaceHighlight(FaceDetector.Face face) {
		PointF mid = new PointF();
		face.getMidPoint(mid);
		float r = face.eyesDistance() / scale;
		float cx = mid.x / scale;
		float cy = mid.y / scale;
		addHighlight(new RectF(cx - r, cy - r, cx + r, cy + r));
	}

	/**
	 * A highlight of four fifths of the picture, centred.
	 */
	final void addDefaultHighlight() {
		float w = bitmap.getWidth() * 4f / 5;
		float h = bitmap.getHeight() * 4f / 5;
		addHighlight(new RectF((bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2,
				(bitmap.getWidth() + w) / 2, (bitmap.getHeight() + h) / 2));
	}

	private void addHighlight(RectF rect) {
		Rect bounds = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		float aspect = activity.getAspect();
		if (aspect > 0) {
			// Shrink the longer side to the aspect, around the same centre.
			float cx = rect.centerX(), cy = rect.centerY();
			float w = rect.width(), h = rect.height();
			if (w / h > aspect)
				w = h * aspect;
			else
				h = w / aspect;
			rect.set(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
		}
		if (!rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight()))
			rect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
		CropHighlight highlight = new CropHighlight(bounds, rect, aspect);
		activity.imageView.highlights.add(highlight);
	}
}
