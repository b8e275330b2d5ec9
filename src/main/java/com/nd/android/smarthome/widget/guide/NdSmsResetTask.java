/*
 * Runnable that restores full opacity (255) to the first child image of an NdSmsGuide, undoing its
 * click dimming.
 */
package com.nd.android.smarthome.widget.guide;

import android.widget.ImageView;

final class NdSmsResetTask implements Runnable {
	private NdSmsGuide guide;

	NdSmsResetTask(NdSmsGuide guide) {
		this.guide = guide;
	}

	@Override
	public final void run() {
		ImageView iv = (ImageView) guide.getChildAt(0);
		iv.setAlpha(255);
	}
}
