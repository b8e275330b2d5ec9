/*
 * Handler on the list activity that turns a loaded skin list into grid content. Before showing the
 * list it reloads currentSkinId from ConfigPrefs under the package name, so a later delete can
 * tell whether the applied skin was removed.
 */
package com.nd.android.smarthome.activity.theme.smartwidget;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.nd.android.smarthome.core.ConfigPrefs;

import java.util.List;

/**
 * 显示皮肤数据列表
 */
final class LocalSkinHandler extends Handler {
	
	private LocalSmartWidgetSkinListActivity activity;

	LocalSkinHandler(LocalSmartWidgetSkinListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		List skinList;
        switch (message.what) {
	        case 1:
	        	//display data of skins
	            activity.currentSkinId = ConfigPrefs.getInstance().getIntPref(activity.packageName);
	            // loadSkins always returns a list, never null. An empty list only makes the
	            // no-data title visible and leaves the adapter untouched.
	            skinList = (List)message.obj;
	            if (skinList.isEmpty()) {
	            	activity.noDataTitle.setVisibility(View.VISIBLE);
	            } else {
		    		// clear before addItems replaces the rows instead of appending, so a reload
		    		// after apply or download does not repeat skins.
		    		LocalSmartWidgetSkinAdapter adapter = (LocalSmartWidgetSkinAdapter)activity.skinGrid.getAdapter();
		    		adapter.clear();
		    		adapter.addItems(skinList);
		    		adapter.notifyDataSetChanged();
	            }
	            break;
	        default:
	            super.handleMessage(message);
        }		
	}

}
