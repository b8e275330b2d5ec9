/*
 * Cancel button of the exit prompt: it only dismisses the dialog, so the switcher and the changed
 * layout stay as they are and requestExit can ask again.
 */
package com.nd.android.smarthome.favorites;

import android.content.DialogInterface;

final class CancelDismissListener implements DialogInterface.OnClickListener
{
	private DesktopLayoutSwitcher switcher;

	CancelDismissListener(DesktopLayoutSwitcher switcher)
	{
		super();
		this.switcher = switcher;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
