/*
 * Dialog button handler that sends any click to the callback's onCancel.
 */
package com.nd.android.smarthome.ui.common;

import android.content.DialogInterface;

final class NegativeClickListener implements DialogInterface.OnClickListener {
	private final SortDialogListener callback;
	
	NegativeClickListener(final SortDialogListener callback) {
		this.callback = callback;
	}
	
	@Override
	public final void onClick(DialogInterface dialoginterface, int sortIndex) {
		this.callback.onCancel();
	}
}
