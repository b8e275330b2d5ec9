/*
 * Opens the live wallpaper detail screen for the tapped search result cell, sending the position
 * and list source code 3.
 */
package com.nd.android.smarthome.onlineshop.wallpaper;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class SearchLiveItemClickListener implements AdapterView.OnItemClickListener
{
	private ShopWallpaperSearchActivity activity;

	SearchLiveItemClickListener(ShopWallpaperSearchActivity activity)
	{
		this.activity = activity;
	}

	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Intent intent = new Intent(activity, ShopWallPaperLiveDetailActvity.class);
    	// CLEAR_TOP closes the activities above an existing detail activity in the task instead of
    	// stacking a new copy on top of them.
    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	intent.putExtra("extra_wp_item_pos", position);
    	// 3 marks the search list; the ranking listeners send 2 under the same key.
    	intent.putExtra("extra_wp_list_activity", 3);
    	activity.startActivity(intent);
	}
}
