/*
 * Turns the loaders' messages into view changes on SoftMgrUpgradeActivity, reading and writing its
 * fields directly. 10000 refreshes rows after icons load, 10001 shows either the list or the empty
 * state once the upgrade list is ready, and 10003 shows a no-connection error. Other codes are
 * ignored.
 */
package com.nd.android.smarthome.softmgr;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.nd.android.moborobo.launcher.R;

import java.util.List;

/**
 * 主线程处理消息队列的Handler
 */
final class UpdateHandler extends Handler
{
	private SoftMgrUpgradeActivity activity;

	UpdateHandler(SoftMgrUpgradeActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message)
	{
		switch (message.what)
		{
		// 图标加载完成，刷新列表
		case 10000:
			activity.loadingLayout.setVisibility(View.GONE);
			if (activity.upgradeAdapter != null)
			{
				activity.upgradeAdapter.notifyDataSetChanged();
			}
			break;
		// 升级列表加载完成
		case 10001:
			activity.loadingLayout.setVisibility(View.GONE);

			if (activity.appList == null || activity.appList.size() == 0)
			{
				activity.updateListView.setVisibility(View.GONE);
				activity.noDataMainText.setText(activity.getString(R.string.soft_mgr_no_upgrade));
				activity.noDataLayout.setVisibility(View.VISIBLE);
				activity.updateChoiceButton.setEnabled(false);
				activity.noNotifyButton.setEnabled(false);
			}
			else
			{
				activity.noDataLayout.setVisibility(View.GONE);
				activity.updateListView.setVisibility(View.VISIBLE);
				// The adapter and click listener are built only the first time; later 10001
				// messages, such as the one UpgradeNotifyClickListener sends after removing items,
				// just notify, since appList is changed in place.
				if (activity.upgradeAdapter != null && activity.updateListView.getAdapter() != null)
				{
					// 更新列表
					activity.upgradeAdapter.notifyDataSetChanged();
				}
				else
				{
					activity.upgradeAdapter = new UpgradeListAdapter(activity, activity.context, activity.appList);
					activity.updateListView.setAdapter(activity.upgradeAdapter);
					activity.updateListView.setOnItemClickListener(new UpgradeItemClickListener(activity, activity.appList, activity.uiHandler));
				}
				activity.updateChoiceButton.setEnabled(true);
				activity.noNotifyButton.setEnabled(true);
			}

			// Puts the item count in place of "{0}", e.g. 4 upgradable apps give the tip with 4; a
			// null list counts as 0.
			activity.overviewText.setText(activity.getString(R.string.soft_mgr_notify_tip).replace("{0}", (activity.appList == null ? 0 : activity.appList.size())+""));
			
			// Number of apps held in the no-notify cache, shown after the checkbox label, e.g.
			// "(2)"; stays 0 when no upgrade service is set or the cache is null.
			int cachedCount = 0; 
			if (activity.upgradeService != null)
			{
				List cachedApps = SoftwareUpdateUtil.getCachedApps();
				if (cachedApps != null)
				{
					cachedCount = cachedApps.size();
				}
			}
			
			activity.noNotifyCheck
					.setText(activity.getString(R.string.soft_mgr_no_notify) + "(" + cachedCount + ")");

			break;
		// 出现网络异常等问题
		case 10003:
			activity.loadingLayout.setVisibility(View.GONE);
			activity.noDataLayout.setVisibility(View.VISIBLE);
			activity.updateListView.setVisibility(View.GONE);
			activity.noDataMainText.setText(activity.getString(R.string.common_no_data));
			activity.noDataErrorText.setText(R.string.common_no_connection);
			activity.updateChoiceButton.setEnabled(false);
			activity.noNotifyButton.setEnabled(false);
			break;
		}
	}

}
