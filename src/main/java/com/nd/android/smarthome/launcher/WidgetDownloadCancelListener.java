/*
 * Click listener for declining the widget download dialog: it only dismisses the dialog and leaves
 * the owner untouched.
 */
package com.nd.android.smarthome.launcher;

import android.content.DialogInterface;

/**
 * Declining the widget download just closes the dialog.
 */
final class WidgetDownloadCancelListener implements DialogInterface.OnClickListener {
	private final SmartWidgetClickListener owner;

	WidgetDownloadCancelListener(SmartWidgetClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
