/*
 * Background thread that fetches the icons of one theme by its id into iconChoices, then posts a
 * ThemeTextUpdater with the same theme to show its title and the icons.
 */
package com.nd.android.smarthome.activity.icon;

import com.nd.android.smarthome.theme.ThemeItem;

final class ThemeLoader extends Thread {

	final IconReplacementActivity activity;
	private final ThemeItem theme;

	ThemeLoader(IconReplacementActivity activity, ThemeItem theme) {
		this.activity = activity;
		this.theme = theme;
	}

	public final void run() {
		activity.iconChoices = IconReplacementActivity.fetchThemeIcons(activity, theme.id);
		activity.handler.post(new ThemeTextUpdater(this, theme));
	}
}
