/*
 * Sends the index of each single-choice tap to the callback's onSelect.
 */
package com.nd.android.smarthome.ui.common;

import android.content.DialogInterface;

final class SortChoiceClickListener implements DialogInterface.OnClickListener {
	private final SortDialogListener callback;
	
	SortChoiceClickListener(final SortDialogListener callback) {
		this.callback = callback;
	}
	
	@Override
	public final void onClick(DialogInterface dialoginterface, int clicked) {
		this.callback.onSelect(clicked);
	}
}
