/*
 * Handles the confirm button of the prompt that requestExit shows after a layout change. It saves
 * the shown theme id as the shake default and resets the switcher. Unless the id is the default
 * "0", it then offers a download dialog whose buttons lead to ApplyThemeClickListener or
 * ConfirmDismissListener.
 */
package com.nd.android.smarthome.favorites;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.core.ConfigPrefs;
import com.nd.android.smarthome.theme.ThemeItem;
import com.nd.android.smarthome.theme.ThemeManager;

final class ApplyDialogListener implements DialogInterface.OnClickListener {
	private DesktopLayoutSwitcher switcher;

	ApplyDialogListener(DesktopLayoutSwitcher switcher)
	{
		super();
		this.switcher = switcher;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The id is read before reset(), because reset() clears the static themeNames list that
		// currentIndex points into.
		String themeName = DesktopLayoutSwitcher.themeNames.get(this.switcher.currentIndex);
		ConfigPrefs.getInstance();
		ConfigPrefs.setShakeDefaultTheme(themeName);
		// The download dialog below still uses this switcher's launcher, after the switcher has
		// been torn down.
		this.switcher.reset();
		// 若选中的是默认theme , 则不需要去下载
		if ("0".equals(themeName)) {
			return;
		}
		
		ThemeItem themeItem = ThemeManager.getThemeById(themeName);
		String namedMessage;
		
		String message = this.switcher.launcher.getString(R.string.switch_desktop_download_message);
		if (this.switcher.useFirstName) {
			namedMessage = message.replace("{1}", themeItem.name);
		} else {
			namedMessage = message.replace("{1}", themeItem.enName);
		}

		message = namedMessage;
		// Any "()" left after substitution is removed; for example, an empty name placed into
		// "({1})" would leave "()".
		if ((namedMessage.lastIndexOf("()")) != -1) {
			message = namedMessage.replace("()", "");
		}
		
		// 提示前去下载
		new AlertDialog.Builder(this.switcher.launcher)
			.setTitle(R.string.switch_desktop_download_title).setMessage(message)
			.setPositiveButton(R.string.switch_desktop_download_ok,
					new ApplyThemeClickListener(
							this.switcher, themeName, 
							themeItem)
							).setNegativeButton(
									R.string.switch_desktop_download_cancle, 
									new ConfirmDismissListener(
											this.switcher)
										).create().show();
	}
}
