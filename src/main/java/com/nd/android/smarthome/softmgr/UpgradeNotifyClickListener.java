/*
 * Moves every installed item out of appList into SoftwareUpdateUtil's cache and out of the
 * service's upgrade list. If any moved, it shows a toast starting with the count and sends 10001
 * so UpdateHandler redraws the list and the cached count. Does nothing while no upgrade service is
 * set.
 */
package com.nd.android.smarthome.softmgr;

import android.view.View;

import com.nd.android.moborobo.launcher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 标记为不再升级通知功能
 *
 */
final class UpgradeNotifyClickListener implements View.OnClickListener
{
	private SoftMgrUpgradeActivity activity;

	UpgradeNotifyClickListener(SoftMgrUpgradeActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		if (activity.upgradeService != null)
		{
			List<SoftItem> list = new ArrayList();
			for (final SoftItem item : (List<SoftItem>) activity.appList)
				if (item.isInstalled())
				{
					list.add(item);
				}

			SoftwareUpdateUtil.addToCache(list);
			activity.appList.removeAll(list);
			List updateList = activity.upgradeService.getUpgradeList();
			if (updateList != null)
				updateList.removeAll(list);
			if (list.size() > 0)
			{
				SoftMgrUpgradeActivity.showToast(activity, new StringBuilder().append(list.size()).append(activity.getString(R.string.soft_mgr_no_notify_tip))
						.toString());
				SoftMgrUpgradeActivity.sendMessage(activity.uiHandler, 10001);
			}
			list.clear();

		}
	}
}
