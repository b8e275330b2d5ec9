/*
 * Wraps package-manager tasks for app files: it measures an installed app's file, hands an archive
 * to the system installer or uninstaller through view and delete intents, and tells system apps
 * apart. installApk checks the archive's package against any installed copy first, so a signature
 * clash shows a message instead of starting the installer.
 */
package com.nd.android.smarthome.softmgr.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.utils.SignatureChecker;

import java.io.File;

public final class ApkUtils {
	/**
	 * 获取 ApplicationInfo 的 apk 文件的大小.
	 * 
	 * 
	 * @return 以byte计.
	 */
	public static long getApkSize(ApplicationInfo applicationInfo) {
		// A null info or null source dir makes the File construction throw; that case and a
		// missing file both yield 0.
		try {
			String dir = applicationInfo.publicSourceDir;
			File file = new File(dir);
			if (file.exists()) {
				return file.length();
			} else {
				return 0;
			}
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 安装apk应用程序
	 * 
	 * @param filePath
	 *            应用程序路径
	 */
	public static void installApk(Context context, String filePath) {
		File file = new File(filePath);
		
		if ( !file.exists() ) {
			Toast.makeText(context,
					context.getString(R.string.common_no_file),
					Toast.LENGTH_SHORT).show();
		} else {

			PackageInfo info = context.getPackageManager()
					.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
			// An archive the package manager cannot parse gives an empty name, so the lookup below
			// fails, oldInfo stays null and the install intent is still sent.
			String packageName = (info == null) ? "" : info.packageName;
			
			ApplicationInfo oldInfo = null;
			try {
				oldInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
			} catch ( Exception e ) {
				oldInfo = null;
			}
			// Only an installed package with a different signature stops the install; a package
			// not yet installed goes straight to the installer.
			if (oldInfo != null && !(SignatureChecker.matchesSignature(context, packageName, file.getAbsolutePath()))) {
				Toast.makeText(context, R.string.common_signal_conflict, Toast.LENGTH_LONG).show();
			} else {
				Uri uri = Uri.fromFile(file);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(uri, "application/vnd.android.package-archive");
				context.startActivity(intent);
			}
		}
	}
	
	public static void uninstallApp(Context context ,String packageName) {
		// The package: scheme URI lets the delete intent target one installed package.
		Uri uninstallpackageUri = Uri.parse("package:"+packageName);
		Intent uninstall = new Intent(Intent.ACTION_DELETE, uninstallpackageUri);
		context.startActivity(uninstall);
	}
	
	/**
	 * 判断一个应用是否系统应用
	 */
	public static boolean isSystemApp(ApplicationInfo applicationInfo) {
        if ( applicationInfo == null ) {
            return false;
        } else {
            // An updated system app returns true at once; otherwise the FLAG_SYSTEM bit decides.
            if ((applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP ) != 0) {
                return true;
            } else {
                return ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM ) != 0);
            }
        }
    }
	
}
