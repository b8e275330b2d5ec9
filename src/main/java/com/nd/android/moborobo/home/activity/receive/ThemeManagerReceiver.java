/*
 * Manages themes on request from other apps. onReceive reads the int extra "type" and starts a
 * task for set (1), delete (2), add (3) or export (4), ignoring other values. Each operation
 * reports back through sendResultBroadcast on the manage_theme_result action, with result 1 for
 * success and 0 or a specific code for failure. Theme ids arrive URL-encoded and are handled
 * internally with a "/NOID" suffix; outgoing ids drop the suffix and are URL-encoded again, except
 * the id setTheme reports, which keeps it. setTheme, deleteTheme and addTheme are synchronized on
 * the receiver, so on one instance they never overlap.
 */
package com.nd.android.moborobo.home.activity.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.nd.android.moborobo.home.config.AppConfig;
import com.nd.android.moborobo.home.iconstore.DatabaseHelper;
import com.nd.android.moborobo.home.theme.IconCache;
import com.nd.android.moborobo.home.theme.ThemeApplier;
import com.nd.android.moborobo.home.theme.ThemeIconResolver;
import com.nd.android.moborobo.home.theme.ThemeInfo;
import com.nd.android.moborobo.home.theme.ThemeManager;
import com.nd.android.moborobo.home.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;

public class ThemeManagerReceiver extends BroadcastReceiver {

	/**
	 * The layout of values depends on type: for 4 it holds the path; for 3 the id, name, English
	 * name and an optional old id (sent as "" when absent); for any other type just the id. The
	 * array must hold at least one element, or three for type 3.
	 */
	static void sendResultBroadcast(Context context, int type, int result, String[] values) {
		Intent intent = new Intent("com.nd.android.moborobo.home.manage_theme_result");
		intent.putExtra("type", type);
		intent.putExtra("result", result);

		if (type == 4) {
			intent.putExtra("path", values[0]);
		} else if (type == 3) {
			intent.putExtra("themeId", values[0]);
			intent.putExtra("name", values[1]);
			intent.putExtra("en_name", values[2]);
			intent.putExtra("old_themeid", values.length > 3 ? values[3] : "");
		} else {
			intent.putExtra("themeId", values[0]);
		}

		context.sendBroadcast(intent);
	}

	private static String escapeXml(String text) {
		// Null passes through unchanged, and StringBuilder.append(null) then writes the text
		// "null" into the XML.
		return text == null ? null : TextUtils.htmlEncode(text);
	}

	/**
	 * 导出主题列表到指定路径的xml文件
	 * 
	 * @param context
	 * @param intent
	 */
	static void exportTheme(Context context, Intent intent) {
		Log.v("ThemeManagerReceiver", "==================begin=======================");
		String path = intent.getStringExtra("path");
		// A missing path and an empty path both fail with result 0, and the path is echoed back.
		if (path == null || "".equals(path)) {
			Log.v("ThemeManagerReceiver", "get theme fail: path is null!");
			sendResultBroadcast(context, 4, 0, new String[] { path });
			return;
		}
		try {
			OutputStream out = null;
			try {
				List<ThemeInfo> themes = ThemeManager.getThemeList();
				if (themes != null) {
					// The whole document is built in memory before the file is opened, so a
					// failure while building leaves any existing file untouched.
					StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
					xml.append("<themeinfo>\n");
					// "/NOID" is removed from the current theme id and from each listed id; the
					// current id is HTML-escaped while list ids are URL-encoded, so "my
					// theme/NOID" is written as "my+theme".
					xml.append("<currenttheme>")
							.append(escapeXml(IconCache.getInstance().getCurrentTheme().getThemeId().replace("/NOID", "")))
							.append("</currenttheme>\n");
					xml.append("<count>").append(themes.size()).append("</count>\n");
					xml.append("<themelist>\n");
					for (ThemeInfo themeInfo : themes) {
						xml.append("<themeinfo>\n");
						xml.append("<id>")
								.append(URLEncoder.encode(themeInfo.id.replace("/NOID", ""), "utf-8"))
								.append("</id>\n");
						xml.append("<name>").append(escapeXml(themeInfo.name)).append("</name>\n");
						xml.append("<en_name>").append(escapeXml(themeInfo.enName)).append("</en_name>\n");
						xml.append("<version>").append(escapeXml(themeInfo.version)).append("</version>\n");
						xml.append("<type>").append(themeInfo.type).append("</type>\n");
						xml.append("</themeinfo>\n");
					}
					xml.append("</themelist>\n").append("</themeinfo>");
					File file = new File(path);
					File parentFile = file.getParentFile();
					// Any missing parent folders are created before the output stream is opened.
					if (!parentFile.exists()) {
						parentFile.mkdirs();
					}
					out = new FileOutputStream(file);
					out.write(xml.toString().getBytes());
					out.flush();
				} else {
					Log.v("ThemeManagerReceiver", "get theme fail: theme list is null!");
					sendResultBroadcast(context, 4, 0, new String[] { path });
					// The return inside the inner try still runs the finally block, which has no
					// stream to close at this point.
					return;
				}
			} catch (Exception e) {
				// Wrapping in RuntimeException sends every inner failure to the outer catch, which
				// reports result 0; the finally block closes the stream before that catch runs.
				throw new RuntimeException(e);
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.v("ThemeManagerReceiver", "get theme fail: exception!");
			sendResultBroadcast(context, 4, 0, new String[] { path });
			return;
		}
		// Reached only when no exception left the inner block; a failure in close() is only
		// printed and still counts as success.
		Log.v("ThemeManagerReceiver", "get theme success!");
		sendResultBroadcast(context, 4, 1, new String[] { path });
		Log.v("ThemeManagerReceiver", "==================end=======================");
	}

	final synchronized void setTheme(Context context, Intent intent) {
		IconCache iconCache = IconCache.getInstance();
		boolean setSuccess = true;
		int failType = 0;
		// 获取themeid
		String themeId = null;
		try {
			String extraId = intent.getStringExtra("themeId");
			// A missing extra leaves themeId null; otherwise the value is decoded and suffixed, so
			// "abc%20d" becomes "abc d/NOID" and an empty extra gives "/NOID" rather than "".
			themeId = extraId == null ? null : URLDecoder.decode(extraId, "utf-8") + "/NOID";
			Log.v("ThemeManagerReceiver", "themeId:" + themeId);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// 判断是否当前主题
		ThemeIconResolver curTheme = iconCache.getCurrentTheme();
		String curThemeId = curTheme.getThemeId();
		// Fail codes: 10 for a missing id or a theme ThemeApplier reports as absent, and 11 when
		// the id, suffix included, equals the current theme's id.
		if (themeId == null || "".equals(themeId)) {
			Log.v("ThemeManagerReceiver", "set theme fail: themeId is null!");
			setSuccess = false;
			failType = 10;
		} else if (themeId.equals(curThemeId)) {
			// 与当前主题是同一主题
			Log.v("ThemeManagerReceiver", "Theme is Current theme!");
			setSuccess = false;
			failType = 11;
		} else {
			// 判断主题是否存在
			if (!ThemeApplier.isThemeExist(context, themeId)) {
				Log.v("ThemeManagerReceiver", "set theme fail: themeId is not exist!");
				setSuccess = false;
				failType = 10;
			}
		}

		// 设置主题
		if (setSuccess) {
			Log.v("ThemeManagerReceiver", "set theme...");
			ThemeApplier.applyTheme(context, themeId);
			sendResultBroadcast(context, 1, 1, new String[]{themeId});
		} else {
			sendResultBroadcast(context, 1, failType, new String[]{themeId});
		}
	}

	final synchronized void deleteTheme(Context context, Intent intent) {
		boolean deleteSuccess = true;
		int failType = 0;
		// 获取themeId
		String themeId = null;
		try {
			String extraId = intent.getStringExtra("themeId");
			// Unlike setTheme, a missing extra becomes "" here, which the next check maps to fail
			// code 20.
			themeId = extraId == null ? "" : URLDecoder.decode(extraId, "utf-8") + "/NOID";
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (themeId == null || "".equals(themeId)) {
			Log.v("ThemeManagerReceiver", "delete theme fail: themeId is null!");
			deleteSuccess = false;
			failType = 20;
		} else {
			// 判断是不是默认主题
			if ("0".equalsIgnoreCase(themeId.replace("/NOID", ""))) {
				Log.v("ThemeManagerReceiver", "delete theme fail: can not delete default theme!");
				deleteSuccess = false;
			} else {
				// 是不是当前主题
				ThemeIconResolver theme = IconCache.getInstance().getCurrentTheme();
				// Deleting the active theme is refused with code 21, and the early return skips
				// the shared reporting at the end.
				if (theme != null && themeId.equals(theme.getThemeId())) {
					Log.v("ThemeManagerReceiver", "delete theme fail: themeId is the current themeId!");
					try {
						sendResultBroadcast(context, 2, 21,
								new String[] { URLEncoder.encode(themeId.replace("/NOID", ""), "utf-8") });
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

					return;
				}
				
        		// The status is read before removeFromDatabase runs, so it reflects the theme as
        		// it stood before deletion.
        		int type = ThemeManager.checkThemeStatus(context, themeId);
				
        		// 2.删除数据库信息
        		ThemeManager.removeFromDatabase(themeId);
        			
    			// Theme files are removed only for statuses other than 2, 3 and 4; for those
    			// statuses only the database entry goes.
    			if (type != 3 
    					&& type != 4 
    					&& type != 2) {
    				// 3.删除主题文件
    				Log.v("ThemeManagerReceiver", "remove all theme file");
    				ThemeManager.deleteThemeFiles(themeId);
    			}
				// Tells listeners to reload the theme list after the database, and possibly the
				// files, have changed.
				context.sendBroadcast(new Intent("nd.panda.theme.list.refresh"));
				deleteSuccess = true;
			}
		}
		try {
			if (deleteSuccess) {
				Log.v("ThemeManagerReceiver", "delete theme success!");
				sendResultBroadcast(context, 2, 1,
						new String[] { URLEncoder.encode(themeId.replace("/NOID", ""), "utf-8") });
			} else {
				sendResultBroadcast(context, 2, failType, new String[] { URLEncoder.encode(themeId.replace("/NOID", ""), "utf-8") });
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 把本地安装包的主题，安装到系统中
	 * 
	 * @param context
	 * @param intent
	 */
	final synchronized void addTheme(Context context, Intent intent) {
		// path为空设置失败
		String path = intent.getStringExtra("path");
		// An empty path and a missing file both report result 0 with three empty strings, so
		// old_themeid also comes out as "".
		if (path == null || "".equals(path)) {
			Log.v("ThemeManagerReceiver", "add theme fail: path is null!");
			sendResultBroadcast(context, 3, 0, new String[] { "", "", "" });
			return;
		}
		// 文件不存在时，返回安装失败
		File file = new File(path);
		if (!file.exists()) {
			Log.v("ThemeManagerReceiver", "add theme fail: file not found!");
			sendResultBroadcast(context, 3, 0, new String[] { "", "", "" });
			return;
		}
		// The first element of the parsed result is used as the old id and the second as the new
		// id; an empty new id reports result 0.
		String[] ids = ThemeManager.parseThemeFile(path);
		String oldid = ids[0];
		String themeid = ids[1];
		// This refresh broadcast goes out before the new id is checked, so listeners are told even
		// when the install fails.
		context.sendBroadcast(new Intent("nd.panda.theme.list.refresh"));
		if (!"".equals(themeid)) {
			ThemeInfo themeInfo = null;
			// Single quotes are doubled, so an id such as a'b appears in the SQL literal as
			// 'a''b'.
			String sql = "select * from Theme where id='" + themeid.replace("'", "''") + "'";
			DatabaseHelper db = new DatabaseHelper(AppConfig.getInstance());
			Cursor cr = db.query(sql);
			if (cr != null) {
				// Only the first matching row is read, and versioncode and type fall back to -1
				// when they are not numeric.
				if (cr.moveToFirst()) {
					String id = cr.getString(cr.getColumnIndex("ID"));
					String idFlag = cr.getString(cr.getColumnIndex("ID_FLAG"));
					String theName = cr.getString(cr.getColumnIndex("NAME"));
					String theEnName = cr.getString(cr.getColumnIndex("EN_NAME"));
					String desc = cr.getString(cr.getColumnIndex("DESC"));
					String enDesc = cr.getString(cr.getColumnIndex("EN_DESC"));
					String version = cr.getString(cr.getColumnIndex("Version"));
					String versionCode = cr.getString(cr.getColumnIndex("versioncode"));
					String type = cr.getString(cr.getColumnIndex("type"));
					themeInfo = new ThemeInfo();
					themeInfo.id = id;
					themeInfo.idFlag = idFlag;
					themeInfo.name = theName;
					themeInfo.enName = theEnName;
					themeInfo.desc = desc;
					themeInfo.enDesc = enDesc;
					themeInfo.version = version;
					themeInfo.versionCode = StringUtils.parseInt(versionCode, -1);
					themeInfo.type = StringUtils.parseInt(type, -1);

				}
				cr.close();
			}
			db.close();
			try {
				// Both ids go out without the suffix and URL-encoded, the same form exportTheme
				// writes for list ids.
				themeid = URLEncoder.encode(themeid.replace("/NOID", ""), "utf-8");
				oldid = URLEncoder.encode(oldid.replace("/NOID", ""), "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Log.v("ThemeManagerReceiver", "add theme success!");
			sendResultBroadcast(context, 3, 1, new String[] { themeid,
					themeInfo.name, themeInfo.enName, oldid });
		} else {
			sendResultBroadcast(context, 3, 0, new String[] { "", "", "" });
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// 获取动作类型
		int type = intent.getIntExtra("type", -1);

		// Each request runs in a task started here instead of inside onReceive; a missing type
		// (default -1) or any unknown type does nothing.
		switch (type) {
		case 1:// 设置主题
			new SetThemeTask(this, context, intent).start();
			break;
		case 2:// 卸载主题
			new DeleteThemeTask(this, context, intent).start();
			break;
		case 3:// 安装主题
			new AddThemeTask(this, context, intent).start();
			break;
		case 4:// 导出主题
			(new ExportThemeTask(this, context, intent)).start();
			break;
		default:
			break;
		}
	}
	
	
}
