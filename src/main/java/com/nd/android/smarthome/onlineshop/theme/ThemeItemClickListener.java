/*
 * Handles item taps for the detail activity. The ThemeInfo comes from the tapped view's tag, not
 * from the position, and views without one are ignored. For a tagged view it builds a
 * TimeoutProgressDialog with the loading text and a DetailActionClickListener that holds this
 * listener and the theme.
 */
package com.nd.android.smarthome.onlineshop.theme;

import android.view.View;
import android.widget.AdapterView;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.ui.common.TimeoutProgressDialog;

final class ThemeItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {
	final ShopThemeDetailActivity activity;

	ThemeItemClickListener(ShopThemeDetailActivity activity) {
		this.activity = activity;
	}

	public final void onItemClick(AdapterView adapterview, View view, final int position,
			long id) {
		final ThemeInfo theme = (ThemeInfo) view.getTag();
		if (theme != null) {
			new TimeoutProgressDialog(activity.context, activity.context.getResources().getString(R.string.
					hint_loading), new DetailActionClickListener(this, theme));
		}
	}
}
