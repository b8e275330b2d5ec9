/*
 * Negative-button handler for the delete confirmation dialog. Its onClick does nothing, so
 * pressing cancel only closes the dialog.
 */
package com.nd.android.smarthome.activity.theme.mytheme;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {
	
	private LocalThemeManageActivity activity;
	
	DialogCancelListener(LocalThemeManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
	}

}
