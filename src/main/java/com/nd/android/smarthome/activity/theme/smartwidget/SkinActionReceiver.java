/*
 * Reacts to the three skin broadcasts that the list activity registers for. A delete removes the
 * id from the adapter at once and clears the stored current-skin preference if that skin was the
 * applied one. Download and apply each start a thread that reloads the list from the database;
 * apply first stores the new skin id under the broadcast's package name.
 */
package com.nd.android.smarthome.activity.theme.smartwidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nd.android.smarthome.core.ConfigPrefs;

/**
 * 动作接收器，接收删除、下载或者应用皮肤的动作
 */
final class SkinActionReceiver extends BroadcastReceiver {
	
	final LocalSmartWidgetSkinListActivity activity;	
	
	SkinActionReceiver(LocalSmartWidgetSkinListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("nd.smarthome.widget.skin.delete")) {
			int skinId = intent.getIntExtra("skinid", -1);			
			LocalSmartWidgetSkinAdapter adapter = (LocalSmartWidgetSkinAdapter)activity.skinGrid.getAdapter();			
			adapter.removeById(skinId);
			adapter.notifyDataSetChanged();
			if (activity.currentSkinId == skinId) {
				ConfigPrefs.getInstance().removePref(activity.packageName);
			}
		} else if (action.equals("nd.smarthome.widget.skin.download")) {					
			new Thread(new ReloadAfterDownloadRunnable(this)).start();
		} else if (action.equals("nd.smarthome.widget.skin.apply")) {       	
       		int skinId = intent.getIntExtra("skinid", -1);
       		String packageName = intent.getStringExtra("packagename");
       		// Stored before the reload starts, so the handler reads the new id as currentSkinId.
       		ConfigPrefs.getInstance().setIntPref(packageName,skinId);
       		new Thread(new ReloadAfterApplyRunnable(this)).start();
		}
	}
}
