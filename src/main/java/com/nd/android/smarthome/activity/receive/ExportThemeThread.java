/*
 * Writes an XML description of every installed theme to the file named by the intent's "path"
 * extra, then reports the outcome through the receiver's result broadcast with type 4: result 1 on
 * success, 0 on any failure. The document holds the current theme id, the theme count, and for
 * each theme its id, name, English name, version and type. List ids pass through replyId, so they
 * are URL-encoded and carry no "/NOID" suffix. A path that resolves inside the app's own data
 * directory is refused before any directory or file is created.
 */
package com.nd.android.smarthome.activity.receive;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.nd.android.smarthome.theme.ThemeConfig;
import com.nd.android.smarthome.theme.ThemeItem;
import com.nd.android.smarthome.theme.ThemeManager;
import com.nd.android.smarthome.theme.ThemeResourceFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

final class ExportThemeThread extends Thread {
	private final Context context;
	private final Intent intent;
	private ThemeManagerReceiver receiver;

	ExportThemeThread(ThemeManagerReceiver receiver, Context context, Intent intent) {
		this.receiver = receiver;
		this.context = context;
		this.intent = intent;
	}

	@Override
	public final void run() {
		
		Log.v("ThemeManagerReceiver", "==================begin=======================");
		String path = intent.getStringExtra("path");
		// A missing or empty path is answered at once with failure, echoing the path as received,
		// which may be null.
		if (path == null || "".equals(path)) {
			Log.v("ThemeManagerReceiver", "get theme fail: path is null!");
			receiver.sendResultBroadcast(context, 4,
					0, new String[] { path });
			return;
		} else {
			ThemeConfig current = null;
			FileOutputStream fos = null;
			try {
				List<ThemeItem> list = ThemeManager.getAllThemes();
				// without a theme list nothing is written and failure is reported
				if (list != null) {
					StringBuilder sb = new StringBuilder();
					sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>").append("\n");
					sb.append("<themeinfo>").append("\n");
					current = ThemeResourceFactory
							.getInstance().getThemeDb();
					// The current id only loses "/NOID" and is not URL-encoded, unlike the list
					// ids; a null theme config throws here and is reported as failure by the catch
					// below.
					sb.append("<currenttheme>").append(
							current.getId().replace("/NOID", "")).append("</currenttheme>").append(
							"\n");
					sb.append("<count>").append(list.size()).append("</count>")
							.append("\n");
					sb.append("<themelist>").append("\n");
					for (ThemeItem theme : list) {
						sb.append("<themeinfo>").append("\n");
						sb.append("<id>").append(
								ThemeManagerReceiver.replyId(theme.id)).append(
								"</id>").append("\n");
						// Names are escaped; version and type are appended as they are.
						sb.append("<name>").append(escapeXml(theme.name)).append("</name>").append(
								"\n");
						sb.append("<en_name>").append(escapeXml(theme.enName)).append("</en_name>")
								.append("\n");
						sb.append("<version>").append(theme.version).append("</version>")
								.append("\n");
						sb.append("<type>").append(theme.type).append("</type>").append(
								"\n");
						sb.append("</themeinfo>").append("\n");
					}
					sb.append("</themelist>").append("\n");
					sb.append("</themeinfo>");
					File file = new File(path);
					// The check runs after the XML is built but before any directory is made or
					// the file is opened, so a refused path leaves nothing on disk.
					if (isInsideAppData(file)) {
						Log.v("ThemeManagerReceiver", "get theme fail: invalid path!");
						receiver.sendResultBroadcast(context, 4,
								0, new String[] { path });
						return;
					}
					// A path with no parent gives null here, and the resulting exception is
					// reported as failure by the catch.
					File dir = file.getParentFile();
					if (!dir.exists()) {
						dir.mkdirs();
					}
					fos = new FileOutputStream(file);
					// getBytes() uses the platform default charset, which on Android is UTF-8 and
					// matches the declared encoding.
					fos.write(sb.toString().getBytes());
					fos.flush();
				} else {
					Log.v("ThemeManagerReceiver", "get theme fail: theme list is null!");
					receiver.sendResultBroadcast(context, 4,
							0, new String[] { path });
					return;
				}

			} catch (Exception e) {
				e.printStackTrace();
				Log.v("ThemeManagerReceiver", "get theme fail: exception!");
				receiver.sendResultBroadcast(context, 4,
						0, new String[] { path });
				return;
			} finally {
				// The stream exists only once the file was opened, so earlier returns skip the
				// close.
				if (fos != null) {
					try {
						fos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			// Reached only when the try block finished without returning.
			Log.v("ThemeManagerReceiver", "get theme success!");
			receiver.sendResultBroadcast(context,
					4,
					1, new String[] { path });
		}
		
		Log.v("ThemeManagerReceiver", "==================end=======================");
	}

	/**
	 * "&" is replaced first so the ampersands of the entities added afterwards are not escaped
	 * again; "A<B&C" becomes "A&lt;B&amp;C". Null comes back as null, which StringBuilder appends
	 * as "null".
	 */
	private static String escapeXml(String s) {
		if (s == null) {
			return null;
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * Canonical paths resolve ".." and symbolic links, so with base "/d/app" the target
	 * "/d/app/../app/x" still counts as inside. The separator suffix keeps a sibling such as
	 * "/d/apps" from matching.
	 */
	private boolean isInsideAppData(File file) throws IOException {
		String base = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
		String target = file.getCanonicalPath();
		return target.equals(base) || target.startsWith(base + File.separator);
	}
}
