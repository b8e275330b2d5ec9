/*
 * Runs one listener on a separate thread with a null view; through finally, the timeout dialog is
 * dismissed whether the listener returns or throws.
 */
package com.nd.android.smarthome.ui.common;

import android.view.View;

final class ClickWithDismissThread extends Thread
{

	@Override
	public final void run()
	{
		try
		{
			action.onClick(null);
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
		finally
		{
			dialog.dismiss();
		}
	}

	private TimeoutProgressDialog dialog;
	private View.OnClickListener action = null;

	public ClickWithDismissThread(TimeoutProgressDialog dialog,
			View.OnClickListener action)
	{
		this.dialog = dialog;
		this.action = action;
	}

}
