/*
 * Opens the live wallpaper detail screen for the tapped cell in the ranking grid, passing the cell
 * position and the list source code 2 as extras.
 */
package com.nd.android.smarthome.onlineshop.wallpaper;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class RankingLiveItemClickListener implements AdapterView.OnItemClickListener
{
	private ShopWallpaperRankingActivity activity;

	RankingLiveItemClickListener(ShopWallpaperRankingActivity activity)
	{
		this.activity = activity;
	}

	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Intent intent = new Intent(activity, ShopWallPaperLiveDetailActvity.class);
    	// With FLAG_ACTIVITY_CLEAR_TOP, if the detail activity is already in the task, the
    	// activities above it are closed instead of another copy being stacked on top.
    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	intent.putExtra("extra_wp_item_pos", position);
    	// 2 marks the ranking list; the search listeners send 3 under the same key.
    	intent.putExtra("extra_wp_list_activity", 2);
    	activity.startActivity(intent);
	}
}
