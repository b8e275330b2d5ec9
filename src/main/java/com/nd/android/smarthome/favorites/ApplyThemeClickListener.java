/*
 * Positive button of the download prompt: closes the dialog and opens ShopThemeMainActivity from
 * the launcher, passing the theme's display name in the "theme_name" extra.
 */
package com.nd.android.smarthome.favorites;

import android.content.DialogInterface;
import android.content.Intent;

import com.nd.android.smarthome.onlineshop.theme.ShopThemeMainActivity;
import com.nd.android.smarthome.theme.ThemeItem;

final class ApplyThemeClickListener implements DialogInterface.OnClickListener
{
	private DesktopLayoutSwitcher switcher;
	private final String themeName;
	private final ThemeItem themeInfo;

	ApplyThemeClickListener(DesktopLayoutSwitcher switcher, String themeName,
			ThemeItem theme)
	{
		super();
		this.switcher = switcher;
		this.themeName = themeName;
		this.themeInfo = theme;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		Intent intent = new Intent(switcher.launcher, ShopThemeMainActivity.class);
		// Chinese locales (useFirstName) get name and other locales get enName; with no ThemeItem
		// the extra is an empty string.
		if (this.themeInfo != null) {
			if (this.switcher.useFirstName) {
				intent.putExtra("theme_name", this.themeInfo.name);
			} else {
				intent.putExtra("theme_name", this.themeInfo.enName);
			}
		} else {
			intent.putExtra("theme_name", "");
		}
		
		
		switcher.launcher.startActivity(intent);
	}
}
