/*
 * Negative button of the download prompt: it only dismisses the dialog, because the theme choice
 * was saved and the switcher reset before the dialog appeared.
 */
package com.nd.android.smarthome.favorites;

import android.content.DialogInterface;

final class ConfirmDismissListener implements DialogInterface.OnClickListener {
	private DesktopLayoutSwitcher switcher;

	ConfirmDismissListener(DesktopLayoutSwitcher switcher) {
		super();
		this.switcher = switcher;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)	{
		dialog.dismiss();
	}
}
