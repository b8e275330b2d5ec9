package com.nd.android.smarthome.utils.cropimage;

import android.graphics.Bitmap;

/**
 * 取图结果: the picture a gallery pick or the camera returned.
 */
public final class CropInfo {
	/**
	 * File of the picture, null when the result carried only a bitmap.
	 */
	public String path;

	/**
	 * The picture, decoded at most at screen size; null when it could not be read.
	 */
	public Bitmap bitmap;
}
