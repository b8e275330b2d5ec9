/*
 * Runnable that sets the first child image of a SinaWeiboGuide back to full opacity, 255.
 */
package com.nd.android.smarthome.widget.guide;

import android.widget.ImageView;

final class SinaWeiboResetTask implements Runnable {
	private SinaWeiboGuide guide;

	SinaWeiboResetTask(SinaWeiboGuide guide) {
		this.guide = guide;
	}

	@Override
	public final void run() {
		ImageView iv = (ImageView) guide.getChildAt(0);
		iv.setAlpha(255);
	}
}
