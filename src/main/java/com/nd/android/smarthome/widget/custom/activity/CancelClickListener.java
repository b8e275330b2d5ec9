/*
 * Click handler that closes the widget download wait dialog by finishing it, and does nothing
 * else.
 */
package com.nd.android.smarthome.widget.custom.activity;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
	private WaitForWidgetDownloadDialog dialog;

	CancelClickListener(WaitForWidgetDownloadDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.finish();
	}
}
