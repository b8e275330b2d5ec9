/*
 * Finishes a search load by hiding the waiting layouts and showing the static grid when listType
 * is 1 and the live grid otherwise. It refreshes that grid's adapter and shows a toast when its
 * shared list is empty. It then reveals the result hint and fills the result text by formatting
 * the activity's totalCount into a string resource pattern.
 */
package com.nd.android.smarthome.onlineshop.wallpaper;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.moborobo.launcher.R;

final class SearchWallpaperHandler extends Handler
{
	private ShopWallpaperSearchActivity activity;

	SearchWallpaperHandler(ShopWallpaperSearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message m)
	{
		// Both waiting layouts are hidden before either branch runs, so neither stays visible
		// after a load.
		activity.waitLayout.setVisibility(View.GONE);
		activity.waitLayout2.setVisibility(View.GONE);

		// list type 1 shows the static wallpapers
        if (1 == activity.listType)
		{
        	activity.staticGrid.setVisibility(View.VISIBLE);
			activity.liveGrid.setVisibility(View.GONE);
			
			activity.staticAdapter.notifyDataSetChanged();
			
			if (ShopWallpaperSearchActivity.staticWallpapers.size() == 0)
			{
				Toast.makeText(activity.getBaseContext(), activity.getString(R.string.online_shop_no_wallpaper), Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			activity.staticGrid.setVisibility(View.GONE);
			activity.liveGrid.setVisibility(View.VISIBLE);
			
			activity.liveAdapter.notifyDataSetChanged();
			
			// Emptiness is tested only for the list being shown, and the toast can appear
			// alongside the result count below.
			if (ShopWallpaperSearchActivity.liveWallpapers.size() == 0)
			{
				Toast.makeText(activity.getBaseContext(), activity.getString(R.string.online_shop_no_wallpaper), Toast.LENGTH_SHORT).show();
			}
		}

		// The hint is made visible after every load, including an empty one, so a count of zero is
		// still reported.
		activity.findViewById(R.id.search_result_hint).setVisibility(View.VISIBLE);

		((TextView) activity.findViewById(R.id.online_shop_wallpaper_search_result)).setText(String.format(
				activity.context.getResources().getText(R.string.online_shop_search_result_hint).toString(),
				Integer.valueOf(activity.totalCount)));
	}
}
