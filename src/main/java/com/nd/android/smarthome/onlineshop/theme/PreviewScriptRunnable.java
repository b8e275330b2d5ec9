/*
 * Passes the current theme's preview URL into the preview page by calling its get4Android
 * function.
 */
package com.nd.android.smarthome.onlineshop.theme;

final class PreviewScriptRunnable implements Runnable {
	private PreviewScriptCallback bridge;

	PreviewScriptRunnable(PreviewScriptCallback bridge) {
		this.bridge = bridge;
	}

	@Override
	public final void run() {
		// If there is no theme or no preview URL, no script runs at all.
		if (bridge.activity.theme != null && bridge.activity.theme.previewUrl != null) {
			// For a preview URL u, the loaded string is javascript:get4Android('u'), with u as a
			// single-quoted script argument.
			bridge.activity.webView.loadUrl((new StringBuilder("javascript:get4Android('"))
					.append(bridge.activity.theme.previewUrl.toString()).append("')").toString());
		}
	}
}
