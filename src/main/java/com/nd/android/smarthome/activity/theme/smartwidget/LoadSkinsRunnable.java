/*
 * Started on a new thread by the list activity. It reads the skins for the activity's package and
 * sends them to the handler, which fills the grid.
 */
package com.nd.android.smarthome.activity.theme.smartwidget;

import android.os.Message;

import java.util.List;

/**
 * 加载皮肤数据
 */
final class LoadSkinsRunnable implements Runnable {
	
	private LocalSmartWidgetSkinListActivity activity;
	
	LoadSkinsRunnable(LocalSmartWidgetSkinListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		LocalSkinDao skinDao = new LocalSkinDao(activity.context);
		List skinList = skinDao.loadSkins(activity.packageName);
		//显示皮肤数据列表
		Message message = activity.handler.obtainMessage(1, skinList);
		message.sendToTarget();
	}

}
