/*
 * Copies the app's shared preferences and databases to a backup folder on external storage, and
 * puts them back, returning a user-facing result string in each case. Backup writes to a sibling
 * temp folder first and swaps it in only after every copy has succeeded. Restore stages each file
 * as a .tmp copy before deleting any live file, then renames the copies into place. restoreTarget
 * decides where each backed-up name lands, which ties the application.xml renaming in backupData
 * to restoreBackup. No public method touches the backup folder unless external storage is mounted.
 */
package com.nd.android.smarthome.setting;

import android.content.Context;
import android.os.Environment;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.core2.AppEnvironment;
import com.nd.android.smarthome.utils.AppUtils2;
import com.nd.android.smarthome.utils.FileUtils;

import java.io.File;
import java.io.IOException;

public final class BackupUtils {
	/**
	 * Uses the modification time of launcher.db as the backup time; -1 when storage is unmounted
	 * or the file is absent.
	 */
	public static long getLastBackupTime() {
		long lastModifyTime = -1L;
		
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File launcherDbFile = new File(AppEnvironment.backupDir + "launcher.db");
			if (launcherDbFile.exists()) {
				lastModifyTime = launcherDbFile.lastModified();
			}
		}
		
		return lastModifyTime;
	}
	
	public static String restoreBackup(Context context) {
		String resultDesp;

		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File backup = new File(AppEnvironment.backupDir);
			
			// list() gives null when the folder does not exist, and the count covers every entry,
			// including names restoreTarget does not recognise.
			String[] dataBaseFileArray = backup.list();
			
			//备份文件少于5个时，视为没有备份文件存在
            if (dataBaseFileArray == null || dataBaseFileArray.length < 5) {
            	resultDesp = context.getResources().getString(R.string.setting_backup_not_found);
            } else {
            	String dataPath = context.getApplicationInfo().dataDir;
            	String databasePath = context.getApplicationInfo().dataDir + "/databases/";
            	String settingPath = context.getApplicationInfo().dataDir + "/shared_prefs/";
            	
            	File launcherObject = new File(dataPath + "/databases/launcher.db");
            	File dataObject = new File(dataPath + "/databases/data.db");
            	File themesObject = new File(dataPath + "/databases/themes.db");
            	File configDbObj = new File(dataPath + "/databases/config.db");
    			File applicationObject = new File(dataPath + "/shared_prefs/application.xml");
    			File configXmlObj = new File(dataPath + "/shared_prefs/config.xml");
    			// This theme config is deleted below whether or not the backup holds a copy of it.
    			File pandaProConfigObj = new File(dataPath + "/shared_prefs/pandapro_theme_config.xml");
            	
            	try {
            		//先将备份文件复制为临时文件
            		for (String fileName : dataBaseFileArray) {
            			String path = AppEnvironment.backupDir + fileName;
            			String dstFile = restoreTarget(fileName, settingPath, databasePath);

            			// Any failed copy returns here before a single live file is deleted, so
            			// current data is still in place.
            			if (dstFile != null && !FileUtils.copyFile(path, dstFile + ".tmp")) {
            				//返回还原失败提示！
            				return context.getResources().getString(R.string.setting_backup_restore_failed);
            			}
            		}
            	} catch (Exception e) {
            		//返回还原失败提示！
            		return context.getResources().getString(R.string.setting_backup_restore_failed);
            	}

            	//再删除原始文件
            	if (launcherObject.exists()) {
                	launcherObject.delete();
                }
            	
            	if (dataObject.exists()) {
            		dataObject.delete();
                }
            	
            	if (applicationObject.exists()) {
            		applicationObject.delete();
            	}
            	
            	if (configXmlObj.exists()) {
            		configXmlObj.delete();
            	}
            	
        		if (themesObject.exists()) {
        			themesObject.delete();
        		}
        		
        		if (configDbObj.exists()) {
        			configDbObj.delete();
        		}
        		
        		//删除 pandapro 主题的配置文件
        		if (pandaProConfigObj.exists()) {
        			pandaProConfigObj.delete();
        		}
        		
        		try {
        			for (String fileName : dataBaseFileArray) {
        				String path = AppEnvironment.backupDir + fileName;
        				String dstFile = restoreTarget(fileName, settingPath, databasePath);
        					
        				if (dstFile != null) {
        					// If the staged copy cannot be renamed, the file is copied straight
        					// from the backup folder instead.
        					if (!new File(dstFile + ".tmp").renameTo(new File(dstFile))) {
        						FileUtils.copyFile(path, dstFile);
        					}
        				}
        			}
                	
                	//返回还原成功提示！
        			resultDesp = context.getResources().getString(R.string.setting_backup_restore_success);
                } catch (Exception e) {
                	//返回还原失败提示！
                	resultDesp = context.getResources().getString(R.string.setting_backup_restore_failed);
                }
        	}
		} else {
			resultDesp = context.getResources().getString(R.string.setting_backup_sdcard_unavailable);
		}
		
		return resultDesp;
	}
	
	public static String backupData(Context context) {
		String resultDesp;

		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			//备份数据先写入SD卡上的临时目录
			String tempBackupDir = new File(AppEnvironment.backupDir).getPath() + ".tmp/";
			// Clearing first removes anything left by an earlier backup that stopped part way.
			FileUtils.clearDirectory(tempBackupDir);
			new File(tempBackupDir).mkdirs();

			
			String versionName = AppUtils2.getVersionName(context);

			//得到应用程序在data下的绝对路径
			String applicationDir = context.getApplicationInfo().dataDir;

			try {
				//将所有需要备份的文件备份到SD卡上
				copyFiles(applicationDir + "/shared_prefs/", tempBackupDir);
				copyFiles(applicationDir + "/databases/", tempBackupDir);
				
				// Tags the prefs file with the app version, e.g. version 1.0 gives
				// application.xml-1.0; restoreTarget maps any name containing application.xml back
				// to application.xml.
				FileUtils.renameFile(tempBackupDir + "application.xml", tempBackupDir + "application.xml" + "-" + versionName);

				//备份数据完成之后，再将SD卡上原来的数据备份去掉！
				FileUtils.clearDirectory(AppEnvironment.backupDir);
				new File(AppEnvironment.backupDir).mkdirs();
				// Files are moved by rename instead of being copied a second time, and the emptied
				// temp folder is deleted afterwards.
				for (File file : new File(tempBackupDir).listFiles()) {
					file.renameTo(new File(AppEnvironment.backupDir, file.getName()));
				}
				new File(tempBackupDir).delete();
				
				//返回备份成功提示！
				resultDesp = context.getResources().getString(R.string.setting_backup_success);
			} catch (Exception e) {
				// An IOException from copyFiles lands here before the old backup is cleared, so
				// the previous backup survives a failed copy.
				resultDesp = context.getResources().getString(R.string.setting_backup_failed);
			}
		} else {
			//返回SD卡不可用提示！
			resultDesp = context.getResources().getString(R.string.setting_backup_sdcard_unavailable);
		}
		
		return resultDesp;
	}

	// Where a backed-up file goes back to: prefs (application.xml keeps no version suffix) or
	// databases; null for any other file.
	private static String restoreTarget(String fileName, String settingPath, String databasePath) {
		// Example: application.xml-1.0 goes to settingPath + application.xml, launcher.db goes to
		// databasePath + launcher.db, and a name with neither .xml nor .db gives null and is
		// skipped by both restore loops.
		if (fileName.contains(".xml")) {
			return fileName.contains("application.xml") ? settingPath + "application.xml" : settingPath + fileName;
		} else if (fileName.contains(".db")) {
			return databasePath + fileName;
		}
		return null;
	}

	// FileUtils.copyDirectory swallows its errors, so each file is copied on its own and a failed
	// copy throws.
	private static void copyFiles(String srcDir, String dstDir) throws IOException {
		// A missing source folder yields null and counts as nothing to copy, not an error;
		// subfolders are skipped by the isFile check.
		String[] names = new File(srcDir).list();
		if (names == null) {
			return;
		}
		for (String name : names) {
			File src = new File(srcDir, name);
			if (src.isFile() && !FileUtils.copyFile(src.getPath(), dstDir + name)) {
				throw new IOException("copy failed: " + name);
			}
		}
	}
}
