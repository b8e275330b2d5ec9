/*
 * Click handler for the "theme already installed" dialog: it closes the dialog, then posts a
 * FinishActivityRunnable so the activity finishes on a later pass of the handler's message queue.
 */
package com.nd.android.smarthome.activity.theme;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
	/**
	 * Read by FinishActivityRunnable to reach the activity it must finish.
	 */
	final InstallThemeInvokedOutsideActivity activity;
	
	DialogDismissListener(InstallThemeInvokedOutsideActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(DialogInterface dialogInterface, int which) {
		dialogInterface.dismiss();
		activity.handler.post(new FinishActivityRunnable(this));
	}
}
