/*
 * Handles a tap on an icon pack entry. It records the index as themeIndex, which TitleUpdater
 * later uses to show or hide the previous and next buttons, swaps the pack list for the icon
 * content view and passes the entry to fetchSelectedFileIcons.
 */
package com.nd.android.smarthome.activity.icon;

import android.view.View;
import android.widget.AdapterView;

import com.nd.android.smarthome.utils.fileselector.ItemData;

final class ItemClickListener implements AdapterView.OnItemClickListener {

	private IconReplacementActivity activity;

	ItemClickListener(IconReplacementActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterview, View view, int index,
			long id) {
		activity.themeIndex = index;
		ItemData item = activity.thirdIconPackAdapter.getItem(index);
		activity.thirdIconPackList.setVisibility(View.GONE);
		activity.iconContentView.setVisibility(View.VISIBLE);
		IconReplacementActivity.fetchSelectedFileIcons(activity,item);
	}

}
