/*
 * Finishes a ranking page load: it hides both waiting layouts, then shows the grid that matches
 * the activity's listType and hides the other. Type 1 selects the static grid and list, and any
 * other value selects the live ones. The chosen adapter is refreshed, and an empty shared list
 * triggers the no-wallpaper toast.
 */
package com.nd.android.smarthome.onlineshop.wallpaper;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.nd.android.moborobo.launcher.R;

final class RankingWallpaperHandler extends Handler
{
	private ShopWallpaperRankingActivity activity;

	RankingWallpaperHandler(ShopWallpaperRankingActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message m)
	{
		// Both waiting layouts are hidden whichever list type follows, so neither stays up after a
		// load.
		activity.waitLayout.setVisibility(View.GONE);
		activity.waitLayout2.setVisibility(View.GONE);

		// list type 1 shows the static wallpapers
		if (1 == activity.listType)
		{
			activity.staticGrid.setVisibility(View.VISIBLE);
			activity.liveGrid.setVisibility(View.GONE);
			
			// Only the visible grid's adapter is notified here.
			activity.staticAdapter.notifyDataSetChanged();
			
			if (ShopWallpaperRankingActivity.staticWallpapers.size() == 0)
			{
				Toast.makeText(activity.getBaseContext(), activity.getString(R.string.online_shop_no_wallpaper), Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			activity.staticGrid.setVisibility(View.GONE);
			activity.liveGrid.setVisibility(View.VISIBLE);
			
			activity.liveAdapter.notifyDataSetChanged();
			
			// Each branch tests only its own shared list, so an empty live list shows the toast
			// even when static results exist.
			if (ShopWallpaperRankingActivity.liveWallpapers.size() == 0)
			{
				Toast.makeText(activity.getBaseContext(), activity.getString(R.string.online_shop_no_wallpaper), Toast.LENGTH_SHORT).show();
			}
		}

	}
}
