/*
 * Dialog button handler that forwards any click to the callback's onCancel, whatever the button
 * index.
 */
package com.nd.android.smarthome.ui.common;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	private final SortDialogListener callback;
	
	CancelClickListener(final SortDialogListener callback) {
		this.callback = callback;
	}
	
	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		this.callback.onCancel();
	}
}
