package com.nd.android.smarthome.launcher;

import android.app.Dialog;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.core2.AppEnvironment;
import com.nd.android.smarthome.core.DBUtil;
import com.nd.android.smarthome.ui.common.DialogFactory;
import com.nd.android.smarthome.ui.smartgroup.SmartGroupIconAreaView;

import java.util.Iterator;
import java.util.Set;

final class ApplyThemeRunnable implements Runnable {

	private final boolean showConfirm;
	private final String themeName;
	private AppLoader owner;

	ApplyThemeRunnable(AppLoader appLoader, boolean flag, String s) {
		owner = appLoader;
		showConfirm = flag;
		themeName = s;
	}

	public final void run() {
		Set keyset = owner.launcher.groupViews.keySet();
		DBUtil db = null;
		try {
			db = new DBUtil(owner.launcher);
			Integer i;
			for (Iterator iterator = keyset.iterator(); iterator.hasNext(); ((SmartGroupIconAreaView) owner.launcher.groupViews
					.get(Integer.valueOf(i.intValue()))).bindIcon(db,
					owner.launcher.dataProvider)) {
				i = (Integer) iterator.next();

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}

		if (showConfirm) {
			Launcher launcher = owner.launcher;
			String themename = themeName;
			Dialog dialog = DialogFactory
					.createConfirmDialog(
							R.string.apply_the_theme_title,
							R.string.apply_the_theme_message,
							launcher,
							new ThemeApplyListener(launcher, themename),
							R.string.common_button_apply,
							R.string.theme_entrance_my_theme).create();
			dialog.show();
		} else {
			Launcher.applyNamedTheme(owner.launcher, owner.launcher.getThemeName());
		}
		AppEnvironment.themeChanged = true;
	}
}
