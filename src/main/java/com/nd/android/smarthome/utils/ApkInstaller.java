package com.nd.android.smarthome.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import android.content.Context;

import com.nd.android.smarthome.core2.AppEnvironment;

/**
 * Installs an APK shipped in the app's assets: it is copied to the packages folder on the SD
 * card, then handed to the system installer.
 */
public final class ApkInstaller {

	private ApkInstaller() {
	}

	public static boolean installApk(Context context, String assetName) {
		File file = new File(AppEnvironment.packagesDir, assetName);
		InputStream in = null;
		FileOutputStream out = null;
		try {
			file.getParentFile().mkdirs();
			in = context.getAssets().open(assetName);
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
		}
		return AppUtils2.installApk(context, file);
	}
}
