package com.nd.android.smarthome.softmgr;

import android.os.Message;

/**
 * Runs one upgrade check on a background thread and then tells the service's handler that the
 * check is over.
 */
final class UpdateCheckTask implements Runnable {
	private SoftMgrUpgradeService service;
	UpdateCheckTask(SoftMgrUpgradeService softMgrUpgradeService) {
		service = softMgrUpgradeService;
	}

	public final void run() {
		// Exceptions from loading are swallowed, so message 10000 is still sent and UpgradeHandler
		// always clears the checking flag.
		try{
			service.loadUpgradeList();
		}catch(Exception e){
			
		}
		Message msg = new Message();
		msg.what = 10000;//更新正在检测的状态
		service.handler.sendMessage(msg);
	}

}
