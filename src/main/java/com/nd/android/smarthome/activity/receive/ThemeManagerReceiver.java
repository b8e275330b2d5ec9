/*
 * Dispatches theme requests from other apps by the int "type" extra (1 set, 2 delete, 3 add, 4
 * export) to a new thread per request. Each request is answered on the manage_theme_result
 * broadcast with the same type and a result code. setTheme, deleteTheme and addTheme are
 * synchronized on the receiver instance; export takes no lock. Ids cross the boundary URL-encoded
 * and without the stored "/NOID" suffix: readThemeId turns incoming ids into the stored form and
 * replyId turns them back.
 */
package com.nd.android.smarthome.activity.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.nd.android.smarthome.launcher.Launcher;
import com.nd.android.smarthome.theme.ThemeApplier;
import com.nd.android.smarthome.theme.ThemeConfig;
import com.nd.android.smarthome.theme.ThemeItem;
import com.nd.android.smarthome.theme.ThemeManager;
import com.nd.android.smarthome.theme.ThemeResourceFactory;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class ThemeManagerReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing extra reads as -1, and it or any other unlisted type is ignored with no reply.
		switch (intent.getIntExtra("type", -1)) {
			case 1:// 设置主题
				// onReceive returns at once; the started thread does the work and sends the reply.
				new SetThemeThread(this, context, intent).start();
				break;
			case 2:// 删除主题
				new DeleteThemeThread(this, context, intent).start();
				break;
			case 3:// 添加主题
				new AddThemeThread(this, context, intent).start();
				break;
			case 4:// 获取主题列表
				new ExportThemeThread(this, context, intent).start();
				break;
		}
	}

	/**
	 * The extras depend on type: 4 puts "path", 3 puts id, name, en_name and old id, and any other
	 * type puts only "themeId". resultParams must hold four entries for type 3 and at least one
	 * otherwise.
	 */
	static void sendResultBroadcast(Context context, int type, int result,
			String[] resultParams) {
		Intent intent = new Intent(
				"com.nd.android.moborobo.home.manage_theme_result");
		intent.putExtra("type", type);
		intent.putExtra("result", result);
		
		if (type == 4){
			intent.putExtra("path",resultParams[0]);
		}else if (type == 3){
			intent.putExtra("themeId", resultParams[0]);
			intent.putExtra("name", resultParams[1]);
			intent.putExtra("en_name", resultParams[2]);
			intent.putExtra("old_themeid", resultParams[3]);
		}else{
			intent.putExtra("themeId", resultParams[0]);
		}
		context.sendBroadcast(intent);
	}

	/** The reverse of readThemeId: a stored id as the other app names it in a reply. */
	static String replyId(String themeId) throws UnsupportedEncodingException {
		// Every "/NOID" is removed before encoding, so "my theme/NOID" becomes "my+theme"; a null
		// id throws.
		return URLEncoder.encode(themeId.replace("/NOID", ""), "utf-8");
	}

	/**
	 * The theme id another app names: URL-encoded and without the "/NOID" suffix of the stored ids
	 * (the built-in theme is "0" either way). "" when the extra is missing.
	 */
	private static String readThemeId(Intent intent) {
		String themeId = intent.getStringExtra("themeId");
		if (themeId == null || "".equals(themeId)) {
			return "";
		}
		try {
			// UTF-8 is always available, so the catch is not expected to run; if it did, the
			// undecoded value would go on.
			themeId = URLDecoder.decode(themeId, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// "abc" becomes "abc/NOID", while "0" stays "0" because the built-in theme has no suffix.
		return "0".equals(themeId) ? themeId : themeId + "/NOID";
	}

	final synchronized void setTheme(Context context, Intent intent) {
		ThemeResourceFactory resourceFactory = ThemeResourceFactory.getInstance();
		String themeId = readThemeId(intent);
		Log.v("ThemeManagerReceiver", "themeId:" + themeId);
		boolean success = true;
		int result = 0;
		ThemeConfig currentTheme = resourceFactory.getThemeDb();
		String currentThemeId = currentTheme.getId();

		// readThemeId returns "" rather than null, so an empty string is what actually reaches
		// this branch.
		if (themeId == null || "".equals(themeId)) {
			Log.v("ThemeManagerReceiver",
					"set theme fail: themeId is null!");
			success = false;
			result = 10;
		} else if (themeId.equals(currentThemeId)) {
			Log.v("ThemeManagerReceiver", "Theme is Current theme!");
			success = false;
			result = 11;
		} else if (!ThemeApplier.isThemeIdPresent(context, themeId)) {
			Log.v("ThemeManagerReceiver",
					"set theme fail: themeId is not exist!");
			success = false;
			result = 10;
		}
		
		// Codes: 1 applied, 10 missing or unknown id, 11 already current. Unlike delete and add,
		// this reply echoes the id in stored form, with "/NOID" and not encoded.
		if (success) {
			Log.v("ThemeManagerReceiver", "set theme...");
			ThemeApplier.applyThemeAndLaunch(context, themeId);
			sendResultBroadcast(context, 1,
					1, new String[] { themeId });
		} else {
			sendResultBroadcast(context, 1, result,
					new String[] { themeId });
		}

		// the requested theme is already in use: bring the launcher to front
		if (result == 11) {
			Intent i = new Intent(context, Launcher.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
	}

	final synchronized void deleteTheme(Context context, Intent intent) {
		boolean success = true;
		int result = 1;

		String themeId = readThemeId(intent);

		if (themeId == null || "".equals(themeId)) {
			Log.v("ThemeManagerReceiver",
					"delete theme fail: themeId is null!");
			success = false;
			result = 20;
		} else {
			// Only the built-in id "0" is left without a suffix by readThemeId, so this matches
			// that id alone; it replies with code 0.
			if ("0".equalsIgnoreCase(themeId)) {// 内置主题
				Log.v("ThemeManagerReceiver",
						"delete theme fail: can not delete default theme!");
				success = false;
				result = 0;
			} else {
				ThemeConfig currentTheme = ThemeResourceFactory
						.getInstance().getThemeDb();
				// Deleting the theme in use is refused with code 21, and the early return skips
				// the shared reply below.
				if (currentTheme != null
						&& themeId.equals(currentTheme.getId())) {
					Log.v("ThemeManagerReceiver",
							"delete theme fail: themeId is the current themeId!");

					try {
						sendResultBroadcast(context,
								2,
								21, new String[] { replyId(themeId) });
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					return;
				}
				// The type is read while the theme's record still exists, before deleteTheme
				// removes it.
				int themeType = ThemeManager.getThemeType(context, themeId);
				ThemeManager.deleteTheme(themeId);

				// themes of type 2, 3 and 4 keep their files
				if (themeType != 3 && themeType != 4 && themeType != 2) {
					Log.v("ThemeManagerReceiver", "remove all theme file");
					ThemeManager.deleteThemeFiles(themeId);
				}
				// 刷新主题列表
				context.sendBroadcast(new Intent(
						"nd.panda.theme.list.refresh"));

			}
		}
	// Codes sent here: 1 deleted, 20 missing id, 0 built-in theme; each reply encodes the id with
	// replyId.
	try {
		if (success) {
			Log.v("ThemeManagerReceiver", "delete theme success!");
			sendResultBroadcast(context,
					2, 1,
					new String[] {  replyId(themeId)  });
		} else {
				sendResultBroadcast(context,
						2, result, new String[] {  replyId(themeId)  });
		}
	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	}
	}

	final synchronized void addTheme(Context context, Intent intent) {
		String path = intent.getStringExtra("path");
		boolean success = true;
		String themeId = "";
		String old_themeId = "";
		ThemeItem themeInfo = null;

		if (path == null || "".equals(path)) {
			Log.v("ThemeManagerReceiver", "add theme fail: path is null!");
			success = false;
		} else {
			File theme = new File(path);
			if (!theme.exists()) {
				Log.v("ThemeManagerReceiver",
						"add theme fail: file not found!");
				success = false;
			} else {
				// ids[0] is the replaced theme's id and ids[1] the new one; an empty new id counts
				// as failure.
				String[] ids = ThemeManager.installAptThemeDetailed(path);
				old_themeId = ids[0];
				themeId = ids[1];
				// The refresh goes out after every install attempt, including one that produced no
				// id.
				context.sendBroadcast(new Intent(
						"nd.panda.theme.list.refresh"));

				if (!"".equals(themeId)) {
					
					try {
						themeInfo = ThemeManager.getThemeById(themeId);
						themeId = replyId(themeId);
						old_themeId = replyId(old_themeId);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					
				} else {
					success = false;
				}
			}
		}
		// Success replies with the encoded ids and the installed theme's names; every failure
		// sends four empty strings with result 0.
		if (success) {
			Log.v("ThemeManagerReceiver", "add theme success!");
			sendResultBroadcast(context, 3,
					1, new String[] { themeId,
							themeInfo.name, themeInfo.enName,old_themeId });
			
		} else {
			sendResultBroadcast(context, 3,
					0, new String[] { "", "", "", "" });
		}
		
		
	}

}
