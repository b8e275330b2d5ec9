/*
 * Handles a tap on the ranking screen's static wallpaper grid by looking the item up by position
 * in the shared static list. It then either shows a download-failed toast or opens the static
 * detail screen with the position and list source code 2.
 */
package com.nd.android.smarthome.onlineshop.wallpaper;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.nd.android.moborobo.launcher.R;

final class RankingStaticItemClickListener implements AdapterView.OnItemClickListener
{
	private ShopWallpaperRankingActivity activity;

	RankingStaticItemClickListener(ShopWallpaperRankingActivity activity)
	{
		this.activity = activity;
	}

	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The position indexes the class-level staticWallpapers list directly, so the grid must
		// show that list in the same order; a non-WallpaperItem element would throw
		// ClassCastException.
		WallpaperItem item = (WallpaperItem) ShopWallpaperRankingActivity.staticWallpapers.get(position);
		// A null downloadUrl stops navigation, so the detail screen is opened only for items that
		// have a download URL.
		if (null == item.downloadUrl)
        {
        	Toast.makeText(activity, activity.getString(R.string.online_shop_wallpaper_preview_download_failed), Toast.LENGTH_SHORT).show();
        }
        else
        {
        	Intent intent = new Intent(activity, ShopWallPaperStaticDetailActvity.class);
        	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	intent.putExtra("extra_wp_item_pos", position);
        	// 2 marks the ranking list, matching the live ranking listener.
        	intent.putExtra("extra_wp_list_activity", 2);
        	activity.startActivity(intent);
        }
	}
}
