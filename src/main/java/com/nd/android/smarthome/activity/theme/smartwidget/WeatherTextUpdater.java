/*
 * Runs on the activity's handler and writes the weather label with the count appended; a label L
 * and a count of 3 give L (3) followed by a trailing space.
 */
package com.nd.android.smarthome.activity.theme.smartwidget;

import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;

/*
 数据已经查询，在UI线程更新数据
 */
final class WeatherTextUpdater implements Runnable {
	
	private WeatherLoaderRunnable holder;
	private final int skinCount;
	
	WeatherTextUpdater(WeatherLoaderRunnable weatherRunnable, int skinCount) {
		holder = weatherRunnable;
		this.skinCount = skinCount;
	}

	@Override
	public final void run() {
        ((TextView)holder.activity.findViewById(R.id.local_widget_weather_txt))
        .setText(new StringBuilder(
				holder.activity.context.getResources().getString(R.string.online_shop_smart_widget_weather))
				.append(" (").append(skinCount).append(") ").toString());
	}

}
