/*
 * Handles the message sent when an upgrade check ends. It broadcasts the status-change action that
 * SoftMgrUpgradeActivity listens for, adding any error text as an extra. It then resets the
 * service's error and checking state. When updates exist, it replaces the upgrade notification
 * with one showing the count.
 */
package com.nd.android.smarthome.softmgr;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.nd.android.moborobo.launcher.R;

final class UpgradeHandler extends Handler {
	UpgradeHandler(SoftMgrUpgradeService softMgrUpgradeService) {
		service=softMgrUpgradeService;
	}
	private SoftMgrUpgradeService service;
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 10000:
			Intent intent = new Intent("receiver.soft.upgrade.status.change");
			if (service.errorMessage != null) {
				intent.putExtra("extra_error_msg",service.errorMessage);
			}
			service.sendBroadcast(intent);
			
			// Reset after the broadcast, so the error reaches listeners once and the next check
			// starts clean.
			service.errorMessage = null;
			service.checking = false;
			
			// A null or empty list ends the handling here. In that case no notification is posted
			// and any earlier one is not cancelled.
			if(service.upgradeList==null||service.upgradeList.size()==0) break;
			
			String appName  = service.getString(R.string.soft_mgr_app_name);
			
	        // The old notification is cancelled first, so the new count replaces it under the same
	        // ID, 1988.
	        service.notificationManager.cancel(1988);

	        // "{0}" becomes the update count. For example, 3 updates put "3" in the ticker, and
	        // notice.number is also 3.
	        CharSequence tickerText = service.getString(R.string.common_soft_upgrade_tip).replace("{0}", "" + service.upgradeList.size());
	        CharSequence contentTitle = "【"+appName+"】"+service.getString(R.string.soft_mgr_upate)+service.getString(R.string.common_tip);
	        CharSequence contentText = tickerText+","+service.getString(R.string.soft_mgr_click_look);

	        Notification notice = new Notification(R.drawable.logo, tickerText,  
	                   System.currentTimeMillis());  
	           
	        Intent notificationIntent = new Intent(service, SoftMgrUpgradeActivity.class);  
	        PendingIntent contentIntent = PendingIntent.getActivity(service, 0,  
	                notificationIntent, 0);  
	  
	        notice.number = service.upgradeList.size();
	        
	        // Auto-cancel removes the notification once it is tapped, and the tap opens
	        // SoftMgrUpgradeActivity.
	        notice.flags |= Notification.FLAG_AUTO_CANCEL;  
	        notice.setLatestEventInfo(service, contentTitle,  
	                   contentText, contentIntent);  
	       
	        service.notificationManager.notify(1988, notice);  
	        
			break;
		}
	}
}
