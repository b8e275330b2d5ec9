/*
 * Reacts to the curtain's two buttons, and other view ids do nothing. Apply stores the shown theme
 * as the shake default, resets the switcher and, for any theme but "0", asks whether to download
 * it through the same dialog that ApplyDialogListener builds. Recover starts restoreDefaultLayout.
 */
package com.nd.android.smarthome.favorites;

import android.app.AlertDialog;
import android.view.View;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.core.ConfigPrefs;
import com.nd.android.smarthome.theme.ThemeItem;
import com.nd.android.smarthome.theme.ThemeManager;

final class ButtonClickListener implements View.OnClickListener
{
	private DesktopLayoutSwitcher switcher;

	ButtonClickListener(DesktopLayoutSwitcher switcher)
	{
		super();
		this.switcher = switcher;
	}

	@Override
	public final void onClick(View v)
	{
		int id = v.getId();
		if (id == R.id.btn_apply)
		{
			// Read before reset(), which empties themeNames.
			String themeName = DesktopLayoutSwitcher.themeNames.get(this.switcher.currentIndex);
			ConfigPrefs.getInstance();
			ConfigPrefs.setShakeDefaultTheme(themeName);
			
			this.switcher.reset();
			if ("0".equals(themeName)) {
				return;
			}
						
			ThemeItem themeInfo;
			String msg, uiMsg;
			themeInfo = ThemeManager.getThemeById(themeName);
			msg = this.switcher.launcher.getString(R.string.switch_desktop_download_message);

			// Without a ThemeItem the raw theme id fills "{1}"; otherwise the locale picks name or
			// enName.
			if (themeInfo == null) {
				uiMsg = msg.replace("{1}", themeName);
			} else if (this.switcher.useFirstName) {
				uiMsg = msg.replace("{1}", themeInfo.name);
			} else {
				uiMsg = msg.replace("{1}", themeInfo.enName);
			}
			
			
			// Drops every "()" that the substitution leaves behind.
			int tag = uiMsg.lastIndexOf("()");
			if (tag != -1) {
				uiMsg = uiMsg.replace("()", "");
			}
			
			// 提示前去下载
			new AlertDialog.Builder(this.switcher.launcher).setTitle(R.string.switch_desktop_download_title).setMessage(uiMsg).
			setPositiveButton(R.string.switch_desktop_download_ok, new ApplyThemeClickListener(this.switcher, themeName, themeInfo)).
			setNegativeButton(R.string.switch_desktop_download_cancle, new ConfirmDismissListener(this.switcher)).create().show();
		}
		else if (id == R.id.btn_recover)
		{
			this.switcher.restoreDefaultLayout();
		}
	}
}
