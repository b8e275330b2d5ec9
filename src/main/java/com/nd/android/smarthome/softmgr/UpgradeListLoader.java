/*
 * Waits for the upgrade service to finish any check in progress, then takes its upgrade list,
 * asking it to load once more if the list is null or empty. A non-empty result replaces appList's
 * contents in place; either way postRefresh then queues the PackageInfo pass on the worker
 * handler. A network error sends 10003 and stops there.
 */
package com.nd.android.smarthome.softmgr;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.List;

/**
 * 拉取最新的升级数据
 *
 */
final class UpgradeListLoader implements Runnable
{
	private SoftMgrUpgradeActivity activity;

	UpgradeListLoader(SoftMgrUpgradeActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		long startTime = System.currentTimeMillis();
		while (activity.upgradeService.isChecking())
		{
			long currentTime = System.currentTimeMillis();
			// Integer division of the elapsed milliseconds means the busy wait quits once 121000
			// ms have passed.
			if ((currentTime - startTime) / 1000 > 120)
			{
				// 超过了2分钟，退出
				break;
			}
		}
		List list = activity.upgradeService.getUpgradeList();
		if (list == null || list.size() == 0)
		{
			try
			{
				activity.upgradeService.loadUpgradeList();
			}
			catch (Exception e)
			{
				if (e instanceof MalformedURLException || e instanceof IOException)
				{
					SoftMgrUpgradeActivity.sendMessage(activity.uiHandler, 10003);
					return;
				}
				else
				{
					e.printStackTrace();
				}
			}
			list = activity.upgradeService.getUpgradeList();
		}
		
		if (list != null && list.size() > 0)
		{
			activity.appList.clear();
			activity.appList.addAll(list);
		}
		
		// 开启后台读取PackageInfo线程Runnable
		SoftMgrUpgradeActivity.postRefresh(activity, activity.workerHandler);
	}
}
