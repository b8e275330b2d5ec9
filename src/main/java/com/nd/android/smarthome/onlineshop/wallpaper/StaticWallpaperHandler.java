/*
 * Completes a page load for the static wallpaper screen by refreshing the adapter and hiding the
 * two waiting layouts. It shows a short no-wallpaper toast when the shared wallpapers list is
 * empty.
 */
package com.nd.android.smarthome.onlineshop.wallpaper;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.nd.android.moborobo.launcher.R;

final class StaticWallpaperHandler extends Handler
{
	private ShopWallpaperStaticActivity activity;

	StaticWallpaperHandler(ShopWallpaperStaticActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message m)
	{
		activity.adapter.notifyDataSetChanged();
		activity.waitLayout.setVisibility(View.GONE);
		activity.secondWaitLayout.setVisibility(View.GONE);

		// A zero size shows the toast rather than leaving the screen blank with no explanation.
		if (ShopWallpaperStaticActivity.wallpapers.size() == 0)
		{
			Toast.makeText(activity.getBaseContext(), activity
					.getString(R.string.online_shop_no_wallpaper), Toast.LENGTH_SHORT).show();
		}
	}
}
