/*
 * Rebinds every smart-group icon area against one shared database handle. It then either asks the
 * user to confirm applying the named theme, or reapplies the launcher's current theme at once, and
 * finally marks the environment as theme-changed. The database is closed in the finally block
 * whether binding succeeds or throws. An exception stops binding for the remaining groups but does
 * not skip the theme step.
 */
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

	ApplyThemeRunnable(AppLoader owner, boolean showConfirm, String themeName) {
		this.owner = owner;
		this.showConfirm = showConfirm;
		this.themeName = themeName;
	}

	public final void run() {
		Set groupIds = owner.launcher.groupViews.keySet();
		DBUtil db = null;
		try {
			db = new DBUtil(owner.launcher);
			Integer groupId;
			// The loop body only reads the next id; the update clause then binds that group's
			// view, so each id is read before its own bindIcon call.
			for (Iterator iterator = groupIds.iterator(); iterator.hasNext(); ((SmartGroupIconAreaView) owner.launcher.groupViews
					.get(Integer.valueOf(groupId.intValue()))).bindIcon(db,
					owner.launcher.dataProvider)) {
				groupId = (Integer) iterator.next();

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
			Dialog dialog = DialogFactory
					.createConfirmDialog(
							R.string.apply_the_theme_title,
							R.string.apply_the_theme_message,
							launcher,
							new ThemeApplyListener(launcher, themeName),
							R.string.common_button_apply,
							R.string.theme_entrance_my_theme).create();
			dialog.show();
		} else {
			// Without confirmation, the launcher's own current theme name is reapplied rather than
			// themeName.
			Launcher.applyNamedTheme(owner.launcher, owner.launcher.getThemeName());
		}
		AppEnvironment.themeChanged = true;
	}
}
