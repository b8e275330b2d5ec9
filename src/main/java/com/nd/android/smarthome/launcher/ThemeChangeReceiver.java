/*
 * Handles theme broadcasts for the launcher. The upgrade-hint action only toggles the dockbar
 * badge. Other intents are handled by their integer "type" extra: switch group, re-skin the
 * launcher, delete a group, offer to apply a theme, show an applying-theme progress dialog, or
 * schedule a delayed rebind of groups. Each branch that opens a DBUtil closes it in a finally
 * block, so a failing step still releases it.
 */
package com.nd.android.smarthome.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.core.DBUtil;
import com.nd.android.smarthome.theme.ThemeApplier;
import com.nd.android.smarthome.theme.ThemeConstants;
import com.nd.android.smarthome.theme.ThemeManager;
import com.nd.android.smarthome.theme.ThemeResourceFactory;
import com.nd.android.smarthome.ui.common.TimeoutProgressDialog;

@SuppressWarnings("deprecation")
final class ThemeChangeReceiver extends BroadcastReceiver {
	final Launcher launcher;
	
	ThemeChangeReceiver(Launcher launcher) {
		this.launcher = launcher;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// This action is handled first and returns, so the type switch never runs for it.
		if ("com.nd.android.smarthome.UPGRADE_THEME_HINT".equals(intent.getAction())) {
			// The badge is changed only when updatePageCount returns non-null.
			if (launcher.dockbar.updatePageCount() != null) {
				boolean hint = intent.getBooleanExtra("hint", false);
				launcher.dockbar.updatePageCount().setBadgeVisible(hint);
			}
			return;
		}
		
		// A missing type defaults to -1, which matches no case, so the intent is ignored.
		switch (intent.getIntExtra("type", -1)) {
		case 1: // 换皮肤（换组）
			int newGroupId = intent.getIntExtra("newgroupid", -1);
			// -1 means the new group id extra is absent, and then nothing changes.
			if (newGroupId != -1) {
				DBUtil dbUtilGS = null;
				try {
					dbUtilGS = new DBUtil(context);
					launcher.currentGroupId = newGroupId;
					Launcher.reloadGroupsKeepingCurrent(launcher, dbUtilGS);
					launcher.showGroupPage(newGroupId, true);
				} finally {
					if (dbUtilGS != null) {
						dbUtilGS.close();
					}
				}
			}
			break;
		case 2: // 换皮肤（换主题）
			DBUtil dbUtilRT = null;
			try {
				dbUtilRT = new DBUtil(context);
				launcher.applyThemeBackground();
				// The all-apps view is detached before the light bar and groups are rebuilt with
				// the new theme resources.
				launcher.allAppsView.detach();
				Launcher.setUpAppLightBar(launcher, launcher.dragLayer);
				launcher.initLightbar();
				launcher.dockbar.processTheme(launcher.getResources(), dbUtilRT);
				Launcher.rebindAllGroups(launcher, dbUtilRT);
				/*--------为launcher界面要素绑定新设置的皮肤资源--------*/
				launcher.smartLabels.setSelectedBackground(ThemeResourceFactory.getInstance().getDrawable("bg_launcher_item"));
				launcher.iconHit.setImageDrawable(ThemeResourceFactory.getInstance().getDrawable(ThemeConstants.themeResKeys[50]));
				ThemeResourceFactory.getInstance().applyDrawable(ThemeConstants.themeResKeys[23], launcher.findViewById(R.id.all_apps_button_cluster), 0);
			} finally {
				if (dbUtilRT != null) {
					dbUtilRT.close();
				}
			}
			break;
		case 3: // 删除主题
			int toGroupId = intent.getIntExtra("togroupid", -1);
			int delGroupId = intent.getIntExtra("delgroupid", -1);
			// Both ids must be present. The target group is rebound before the deleted group is
			// removed, and then shown.
			if ((delGroupId != -1) && (toGroupId != -1)) {
				Launcher.rebindGroup(launcher, toGroupId);
				Launcher.removeGroup(launcher, delGroupId);
				launcher.showGroupPage(toGroupId, true);
			}
			break;
		case 4: // 自动换皮肤
			String themeId = intent.getStringExtra("themeid");
			String oldThemeId = intent.getStringExtra("oldthemeid");
			// With both ids the dialog gets the old and new theme. With only the new id, it
			// appears only if that theme id is present.
			if ((oldThemeId != null) && (themeId != null)) {
				ThemeApplier.showApplyDialog(launcher, oldThemeId, themeId);
			} else if (themeId != null) {
				if (ThemeManager.isThemeIdPresent(context, themeId))
					ThemeApplier.showApplyDialog(launcher, themeId);
			}
			break;
		case 5: // 应用主题
			Resources r = launcher.getResources();
			// The progress dialog is built with a listener that ignores clicks.
			new TimeoutProgressDialog(launcher,
					r.getString(R.string.title_apply_theme),
					r.getString(R.string.theme_applying), new NoopClickListener(
							this), (byte) 0);
			break;
		case 6: // 主题装饰更换
			final Runnable updateIconsAndWidgets = new ThemeReloadRunnable(
					this);
			// The group rebind runs 200 ms later on the launcher's handler through
			// ThemeReloadRunnable.
			launcher.handler.postDelayed(updateIconsAndWidgets, 200);
			break;
		}
	}
}
