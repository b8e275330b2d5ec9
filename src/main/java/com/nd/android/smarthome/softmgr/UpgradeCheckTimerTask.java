/*
 * Timer job that starts an upgrade check each time the service's schedule fires.
 */
package com.nd.android.smarthome.softmgr;

import java.util.TimerTask;

/**
 * 
 * 软件更新的定时任务，用于检测升级列表
 * <p>
 * 调用软件管理升级服务的 {@link SoftMgrUpgradeService#checkUpdates()} 进行检测更新
 *
 */
final class UpgradeCheckTimerTask extends TimerTask {
	private SoftMgrUpgradeService service;
	UpgradeCheckTimerTask(SoftMgrUpgradeService softMgrUpgradeService) {
		service = softMgrUpgradeService;
	}

	@Override
	public final void run() {
		// checkUpdates starts its own thread, so the timer thread is not held for the length of
		// the check.
		service.checkUpdates();
	}

}
