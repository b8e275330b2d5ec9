/*
 * Dialog button handler that sends any click to the callback's onConfirm.
 */
package com.nd.android.smarthome.ui.common;

import android.content.DialogInterface;

final class PositiveClickListener implements DialogInterface.OnClickListener {
	private final SortDialogListener callback;
	
	PositiveClickListener(final SortDialogListener callback) {
		this.callback = callback;
	}
	
	@Override
	public final void onClick(DialogInterface dialoginterface, int sortIndex) {
		this.callback.onConfirm();
	}
}
