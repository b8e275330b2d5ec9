/*
 * Runs on its own thread: calls an optional listener with a null view, dismisses the progress
 * dialog, then calls a second optional listener with a null view.
 */
package com.nd.android.smarthome.ui.common;

import android.view.View;

final class ClickAndDismissThread extends Thread
{

	@Override
	public final void run()
	{
		try
		{
			if (beforeDismiss != null)
			{
				beforeDismiss.onClick(null);
			}

			dialog.dismiss();

			if (afterDismiss != null)
			{
				afterDismiss.onClick(null);
			}
		}
		catch (Throwable t)
		{
			t.printStackTrace();

			// If a listener or the first dismiss throws, the error is printed and dismiss is
			// called again so the dialog is not left showing.
			dialog.dismiss();
		}
	}

	private TimedProgressDialog dialog;
	private View.OnClickListener beforeDismiss = null;
	private View.OnClickListener afterDismiss = null;

	public ClickAndDismissThread(
			TimedProgressDialog dialog,
			View.OnClickListener before,
			View.OnClickListener after)
	{
		this.dialog = dialog;
		this.beforeDismiss = before;
		this.afterDismiss = after;
	}

}
