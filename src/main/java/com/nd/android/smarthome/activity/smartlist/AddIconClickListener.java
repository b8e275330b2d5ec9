/*
 * Opens the icon picker with request code 1; FavorEditActivity.onActivityResult handles that code
 * by reading the chosen icon key from the result's action.
 */
package com.nd.android.smarthome.activity.smartlist;

import android.content.Intent;
import android.view.View;

final class AddIconClickListener implements View.OnClickListener {
	private FavorEditActivity activity;

	AddIconClickListener(FavorEditActivity activity) {this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(activity,
				SmartLabelIconSelectorActivity.class);
		activity.startActivityForResult(intent, 1);
	}

}
