/*
 * Started on a new thread by SkinActionReceiver after an apply broadcast. It queries the skins for
 * the activity's package again and sends them as message 1, so the handler re-reads the current
 * skin id and rebuilds the grid.
 */
package com.nd.android.smarthome.activity.theme.smartwidget;

import android.os.Message;

import java.util.List;

/*
 * 应用皮肤之后重新加载
 */
final class ReloadAfterApplyRunnable implements Runnable {
	
	private SkinActionReceiver receiver;

	ReloadAfterApplyRunnable(SkinActionReceiver skinActionReceiver) {
		receiver = skinActionReceiver;
	}
	
	@Override
	public final void run() {
		LocalSmartWidgetSkinListActivity activity;
		activity = receiver.activity;
		LocalSkinDao skinDao = new LocalSkinDao(activity.context);
		List skinList = skinDao.loadSkins(activity.packageName);
		//显示皮肤数据列表
		Message message = activity.handler.obtainMessage(1, skinList);
		message.sendToTarget();
	}

}
