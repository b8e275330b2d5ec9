package com.nd.android.smarthome.launcher;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * One row of the add menu: its text, its icon and the action it stands for (0 to 5).
 */
final class AddItem {
	final String text;
	final Drawable image;
	final int actionTag;

	AddItem(AddItemAdapter adapter, Resources res, int textRes, int imageRes, int actionTag) {
		text = res.getString(textRes);
		image = imageRes != -1 ? res.getDrawable(imageRes) : null;
		this.actionTag = actionTag;
	}
}
