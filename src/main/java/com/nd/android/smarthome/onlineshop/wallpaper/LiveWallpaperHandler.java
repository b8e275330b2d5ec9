/*
 * Handles the message sent after a live page load by refreshing the adapter and hiding both
 * waiting layouts. It shows a short no-wallpaper toast when the shared wallpapers list is empty,
 * and the message's contents are ignored.
 */
package com.nd.android.smarthome.onlineshop.wallpaper;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.nd.android.moborobo.launcher.R;

final class LiveWallpaperHandler extends Handler
{
	private ShopWallpaperLiveActivity activity;

	LiveWallpaperHandler(ShopWallpaperLiveActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message m)
	{
		activity.adapter.notifyDataSetChanged();
		activity.waitLayout.setVisibility(View.GONE);
		activity.waitLayout2.setVisibility(View.GONE);

		// The size test reads the class-level list, so a zero size shows the toast instead of
		// leaving a blank grid with no explanation.
		if (ShopWallpaperLiveActivity.wallpapers.size() == 0)
		{
			Toast.makeText(activity.getBaseContext(), activity
					.getString(R.string.online_shop_no_wallpaper), Toast.LENGTH_SHORT).show();
		}
	}
}
