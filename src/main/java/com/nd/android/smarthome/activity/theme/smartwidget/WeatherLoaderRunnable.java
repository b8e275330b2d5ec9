/*
 * Counts the locally stored skins for one fixed widget package off the UI thread, then posts a
 * WeatherTextUpdater to the activity's handler to show the number.
 */
package com.nd.android.smarthome.activity.theme.smartwidget;

/*
 加载天气插件的本地皮肤数量
 */
final class WeatherLoaderRunnable implements Runnable {
	
	final LocalSmartWidgetSkinActivity activity;
	
	WeatherLoaderRunnable(LocalSmartWidgetSkinActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		int skinCount = 
			new LocalSkinDao(activity.context)
			.countSkins("com.nd.android.widget.pandahome.clockweather");
		activity.handler.post(new WeatherTextUpdater(this, skinCount));	
	}

}
