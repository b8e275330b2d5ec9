/*
 * Positive-button handler that calls onConfirm only when the selection has changed.
 */
package com.nd.android.smarthome.ui.common;

import android.content.DialogInterface;

final class SortConfirmClickListener implements DialogInterface.OnClickListener {
	private final int sortIndex;
	private final SortDialogListener callback;
	
	SortConfirmClickListener(final int oldSortIndex, final SortDialogListener callback) {
		this.sortIndex = oldSortIndex;
		this.callback = callback;
	}
	
	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		
		// For example, a dialog opened on sort 0 with getSelected still returning 0 does nothing
		// on confirm.
		if (this.sortIndex != this.callback.getSelected()) {
			this.callback.onConfirm();
		}
	}
}
