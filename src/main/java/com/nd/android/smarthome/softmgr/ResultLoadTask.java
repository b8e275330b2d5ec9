/*
 * Fetches an item's description and sends it to the detail activity's UI handler as message 10005.
 * The URL is a base chosen by whether Wi-Fi is connected, with the item's task id appended.
 */
package com.nd.android.smarthome.softmgr;

import android.os.Message;

import com.nd.android.smarthome.utils.NetworkUtils;

final class ResultLoadTask implements Runnable {

	private DetailReloadClickListener owner;
	
	ResultLoadTask(DetailReloadClickListener owner) {
		this.owner = owner;
	}

	public void run() {
		String descUrl;
		String json = null;
		if(NetworkUtils.isWifiConnected(owner.activity.context)){
			descUrl = owner.activity.descUrl + owner.activity.downloadItem.getTaskId();
		}else{
			descUrl = owner.activity.descResult + owner.activity.downloadItem.getTaskId();
		}
		// A failed fetch is only logged. The message is still sent, with obj left null, so the
		// receiver of 10005 must handle a null description.
		try {
			json = SoftwareUpdateUtil.fetchDescription(descUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Message msg = new Message();
		msg.obj = json;
		msg.what = 10005;
		owner.activity.uiHandler.sendMessage(msg);
	}
}
