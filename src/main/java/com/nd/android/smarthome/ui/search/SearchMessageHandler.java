/*
 * Shows toasts for the panel's sort-table status messages posted from other threads: what 0 means
 * still initializing, 1 means init done, -1 means init failed, and any other value is ignored.
 */
package com.nd.android.smarthome.ui.search;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.nd.android.moborobo.launcher.R;

final class SearchMessageHandler extends Handler
{

	public SearchMessageHandler(SearchPanel panel)
	{
		// No looper is passed, so messages are handled on the thread that built the panel.
		super();
		this.panel = panel;
	}

	public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			default:
				break;
			case 0:
				Toast.makeText(panel.launcher,
						R.string.search_app_initing,
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(panel.launcher,
						R.string.search_app_init_done,
						Toast.LENGTH_SHORT).show();
				break;
			case -1:
				Toast.makeText(panel.launcher,
						R.string.search_app_failed,
						Toast.LENGTH_SHORT).show();
				break;
		}
	}

	private SearchPanel panel;
}
