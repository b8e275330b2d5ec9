/*
 * Handles a tap on a static search result by reading the item at that position from the shared
 * static list. A null download URL shows a download-failed toast; otherwise the static detail
 * screen opens with the position and list source code 3.
 */
package com.nd.android.smarthome.onlineshop.wallpaper;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.nd.android.moborobo.launcher.R;

final class SearchStaticItemClickListener implements AdapterView.OnItemClickListener
{
	private ShopWallpaperSearchActivity activity;

	SearchStaticItemClickListener(ShopWallpaperSearchActivity activity)
	{
		this.activity = activity;
	}

	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The position indexes the class-level staticWallpapers list directly, so the grid must
		// present that list in the same order; any non-WallpaperItem element would fail the cast.
		WallpaperItem item = (WallpaperItem) ShopWallpaperSearchActivity.staticWallpapers.get(position);
		// Without a download URL there is nothing for the detail screen to fetch, so only the
		// toast is shown.
		if (null == item.downloadUrl)
        {
        	Toast.makeText(activity, activity.getString(R.string.online_shop_wallpaper_preview_download_failed), Toast.LENGTH_SHORT).show();
        }
        else
        {
        	Intent intent = new Intent(activity, ShopWallPaperStaticDetailActvity.class);
        	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	intent.putExtra("extra_wp_item_pos", position);
        	// 3 marks the search list, matching the live search listener.
        	intent.putExtra("extra_wp_list_activity", 3);
        	activity.startActivity(intent);
        }
	}
}
