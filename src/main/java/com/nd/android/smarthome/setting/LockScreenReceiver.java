/*
 * Keeps the lock screen checkbox of the activity in step with broadcasts: the ON action checks it
 * and the OFF action unchecks it.
 */
package com.nd.android.smarthome.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 接收锁屏服务广播消息
 * 
 *
 */
final class LockScreenReceiver extends BroadcastReceiver {
	private SmartHomeSettingActivity activity;
	
	LockScreenReceiver(SmartHomeSettingActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * 处理接收到的广播消息
	 */
	@Override
	public final void onReceive(Context context, Intent intent) {
		// Summaries are refreshed for any non-null intent, including actions other than ON and
		// OFF, which leave the checkbox unchanged.
		if (intent != null) {
			//如果是开锁屏广播，则开启复选框
			if ("com.nd.android.smarthome.lockscreen.ON".equals(intent.getAction())) {
				activity.lockScreenPref.setChecked(true);
			//如果是关锁屏广播，则关闭复选框
			} else if ("com.nd.android.smarthome.lockscreen.OFF".equals(intent.getAction())) {
				activity.lockScreenPref.setChecked(false);
			}
			//最后，刷新显示，让控件显示生效
			activity.refreshSummaries();
		}
	}
}
