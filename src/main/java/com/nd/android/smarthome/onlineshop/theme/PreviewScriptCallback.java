/*
 * Bridges a JavaScript callback from the preview page to the activity's handler, which then runs
 * PreviewScriptRunnable.
 */
package com.nd.android.smarthome.onlineshop.theme;

final class PreviewScriptCallback implements RunJavaScript {
	ShopThemePreviewActivity activity;

	PreviewScriptCallback(ShopThemePreviewActivity activity) {
		this.activity = activity;
	}

	public final void runOnAndroidJavaScript() {
		// Posting through the handler makes the WebView call run on the handler's thread and not
		// on the thread that invoked the callback.
		activity.handler.post(new PreviewScriptRunnable(this));
	}
}
