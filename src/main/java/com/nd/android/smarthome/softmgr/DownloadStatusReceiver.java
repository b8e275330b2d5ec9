/*
 * Handles a broadcast intent carrying a serialized DownloadItem under "extra_downloaditem" and
 * passes it, with the activity given at construction, to SoftMgrUpgradeActivity.updateItemState;
 * intents without that extra are ignored.
 */
package com.nd.android.smarthome.softmgr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nd.android.smarthome.softmgr.util.DownloadItem;

final class DownloadStatusReceiver extends BroadcastReceiver
{
	private SoftMgrUpgradeActivity activity;
	
	DownloadStatusReceiver(SoftMgrUpgradeActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		final DownloadItem item = (DownloadItem) intent.getSerializableExtra("extra_downloaditem");
		if (item != null)
		{
			SoftMgrUpgradeActivity.updateItemState(activity, item);
		}
	}
}
