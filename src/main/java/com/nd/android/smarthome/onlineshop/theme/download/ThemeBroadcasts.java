/*
 * Builds and sends the theme download status broadcasts, all on one action: state 1 carries a
 * progress value, state 2 carries an install result for a finished theme.
 */
package com.nd.android.smarthome.onlineshop.theme.download;

import android.content.Context;
import android.content.Intent;

/**
 * com.nd.android.smarthome.theme.download的广播工具类
 * 
 */
public final class ThemeBroadcasts {

	/**
	 * Callers in ThemeInstallTask pass an install state code such as "99" as fileName and the
	 * notification id as position.
	 */
	public static void sendState(Context context, String id, String fileName, int position) {
		Intent intent = new Intent("com.nd.android.smarthome.theme.download");
    	intent.putExtra("themeId", id);
    	intent.putExtra("id", fileName);
    	intent.putExtra("state", 2);
    	intent.putExtra("position", position);
    	context.sendBroadcast(intent);
	}
	
	public static void sendProgress(Context context,String key,int progress) {
		Intent intent = new Intent("com.nd.android.smarthome.theme.download");
    	intent.putExtra("themeId", key);
    	intent.putExtra("state", 1);
    	intent.putExtra("progress", progress);
    	context.sendBroadcast(intent);
	}

}
