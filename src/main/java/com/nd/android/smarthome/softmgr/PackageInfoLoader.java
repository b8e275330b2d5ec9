/*
 * Fills each SoftItem in the activity's appList with its installed label as title and its
 * versionName as url. It then calls updateStatuses, starts icon loading through postLoad and sends
 * message 10001 so UpdateHandler redraws the list. An IOException or MalformedURLException sends
 * 10003 and returns before those final steps; any other exception is printed and the steps still
 * run.
 */
package com.nd.android.smarthome.softmgr;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.List;

/**
 * 读取PackageInfo线程的Runnable
 *
 */
final class PackageInfoLoader implements Runnable
{
	private SoftMgrUpgradeActivity activity;
	private final int resultWhat;

	PackageInfoLoader(SoftMgrUpgradeActivity activity)
	{
		this.activity = activity;
		this.resultWhat = 10001;
	}

	@Override
	public final void run()
	{
		try
		{
			PackageManager manager = activity.getPackageManager();

			if (activity.appList != null && activity.appList.size() > 0)
			{
				for (final SoftItem item : (List<SoftItem>) activity.appList)
				{
					PackageInfo info = null;
					try
					{
						info = manager.getPackageInfo(item.getPackageName(), 0);
					}
					catch (PackageManager.NameNotFoundException e)
					{
						// Packages that are not installed keep their existing title and url.
						info = null;
					}


					if (info != null)
					{
						String label = info.applicationInfo.loadLabel(manager)
								.toString();
						String version = info.versionName;
						item.setTitle(label);
						if (version == null)
						{
							// Keeps setUrl from receiving null.
							version = "0.0.0";
						}
						item.setUrl(version);
					}
				}
			}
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
		
		activity.updateStatuses();

		// 拉取图标的Runnable
		activity.postLoad(activity.appList, activity.uiHandler);
		SoftMgrUpgradeActivity.sendMessage(activity.uiHandler, resultWhat);
	}

}
