package com.nd.android.smarthome.utils;

import android.content.Context;

import com.nd.android.smarthome.core.DatabaseHelper;
import com.nd.android.smarthome.core2.AppEnvironment;

/**
 * Panda widget packages placed on the desktop, recorded with their version code in the themes.db
 * table PANDA_CUSTOM_WIDGET_UPGRADE, for the widget upgrade check.
 */
public final class PandaHomeUtils {

	private PandaHomeUtils() {
	}

	public static void recordPackage(String packageName) {
		Context context = AppEnvironment.getContext();
		int versionCode;
		try {
			versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (Exception e) {
			return;
		}
		DatabaseHelper db = new DatabaseHelper(context);
		try {
			db.execSqlWithArgs("delete from PANDA_CUSTOM_WIDGET_UPGRADE where pkgname = ?", new Object[] { packageName });
			db.execSqlWithArgs("insert into PANDA_CUSTOM_WIDGET_UPGRADE(pkgname, version_code) values(?, ?)",
					new Object[] { packageName, Integer.valueOf(versionCode) });
		} finally {
			db.close();
		}
	}
}
