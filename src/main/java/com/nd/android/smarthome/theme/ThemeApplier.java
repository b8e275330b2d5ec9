/*
 * Starts theme switches. Each showApplyDialog overload opens a TimedProgressDialog that pairs a
 * listener carrying the theme ids with a follow-up listener for the launcher. applyThemeAndLaunch
 * does the switch directly and then opens the Launcher activity. The direct path points every
 * component skin at the theme, rebuilds the current-theme rows, sets the global default-theme flag
 * and reloads resources through ThemeManager. It closes both database handles before the activity
 * starts. isThemeIdPresent answers with a prefix match on the Theme table.
 */
package com.nd.android.smarthome.theme;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.activity.theme.component.ComponentSkinDbUtil;
import com.nd.android.smarthome.core.DBUtil;
import com.nd.android.smarthome.core.DatabaseHelper;
import com.nd.android.smarthome.core2.AppEnvironment;
import com.nd.android.smarthome.launcher.Launcher;
import com.nd.android.smarthome.ui.common.TimedProgressDialog;

public final class ThemeApplier {

	public static boolean isThemeApplying = false;

	/**
	 * The dialog is created but not kept here, so the context and theme id reach the switch only
	 * through the listeners passed in.
	 */
	public static synchronized void showApplyDialog(Context context, String themeId) {
		new TimedProgressDialog(context, context.getResources()
				.getString(R.string.title_apply_theme), context.getResources()
				.getString(R.string.theme_applying),
				new ThemeSelectListener(context, themeId),
				new LauncherExitListener(context));
	}
	
	public static void showApplyDialog(Context context, String currentThemeId, int componentId, String componentThemeId) {
		new TimedProgressDialog(context, 
				context.getResources().getString(R.string.title_apply_theme),
				context.getResources().getString(R.string.theme_applying),
				new ThemeActionListener(context, componentId, componentThemeId, currentThemeId),
				new LauncherOpenListener(context));
	}

	public static void showApplyDialog(Context context, String oldThemeId, String newThemeId) {
		new TimedProgressDialog(context, 
				context.getResources().getString(R.string.title_apply_theme),
				context.getResources().getString(R.string.theme_applying),
				new ThemeRefreshListener(context, newThemeId, oldThemeId),
				new LauncherStartListener(context));
	}

	/**
	 * 应用主题并启动Launcher
	 * 
	 * @param context
	 * @param theme_id
	 */
	public static synchronized void applyThemeAndLaunch(Context context, String theme_id) {
		DatabaseHelper mDbHelper = null;
		DBUtil mDbUtil = null;
		try {
			mDbHelper = new DatabaseHelper(context);
			mDbUtil = new DBUtil(context);
			// Uses the same order as ThemeManager.applyThemeWithRefresh: the database rows first,
			// then the global flag, then the resource refresh.
			ComponentSkinDbUtil.setAllComponentTheme(mDbHelper, theme_id);
			ComponentSkinDbUtil.rebuildCurrentTheme(mDbHelper, theme_id);
			// Only id "0" sets the default-theme flag; any other id, null included, clears it.
			if ("0".equals(theme_id)) {
				AppEnvironment.isDefaultTheme = true;
			} else {
				AppEnvironment.isDefaultTheme = false;
			}
			ThemeManager.refreshThemeResources(mDbUtil, context, theme_id, true);
		} finally {
			// The finally block releases both handles even when the refresh throws; the exception
			// then propagates, and the Launcher is not started.
			if (mDbHelper != null) mDbHelper.close();
			if (mDbUtil != null) mDbUtil.close();
		}

		Intent mainIntent = new Intent();
		// FLAG_ACTIVITY_NEW_TASK lets startActivity succeed from a context that is not an
		// Activity.
		mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mainIntent.setClass(context, Launcher.class);
		context.startActivity(mainIntent);
	}

	/**
	 * 判断当前管理器中是否存在该ID的主题。
	 * @param themeId 主题ID
	 * @return 是否存在的判断
	 */
	public static synchronized boolean isThemeIdPresent(Context context, String themeId) {
		// Id "0" counts as present without a query. For other ids the pattern gets a trailing %,
		// so "abc" also matches a stored "abc/2".
		if ("0".equals(themeId)) {
			return true;
		}
		String sql = "select ID from Theme where ID like '" + escapeSql(themeId) + "%'";
		DatabaseHelper helper = new DatabaseHelper(context);
		Cursor c = helper.query(sql);
		boolean result = false;
		if (c != null) {
            result = c.moveToFirst();
        }
		c.close();
		helper.close();
		return result;
	}

	// 转义 SQL 字符串字面量中的单引号
	private static String escapeSql(String value) {
		// Doubling single quotes keeps the value inside its quoted SQL literal, so it's becomes
		// it''s; null is returned unchanged.
		return value == null ? null : value.replace("'", "''");
	}
}
