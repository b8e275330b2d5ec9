package com.nd.android.smarthome.theme.icons;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Xml;

import com.nd.android.smarthome.core2.AppEnvironment;
import com.nd.android.smarthome.core2.AppException;
import com.nd.android.smarthome.theme.FeatureFlags;
import com.nd.android.smarthome.theme.ThemeConfig;
import com.nd.android.smarthome.utils.FileUtils;
import com.nd.android.smarthome.utils.ZipUtil;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

/**
 * 主题包读取. A panda theme is a zip archive (.apt or .zip) unpacked to Themes/&lt;name&gt;/, where
 * &lt;name&gt; is the file name without its extension. The folder holds panda_theme.xml:
 *
 * <pre>
 * &lt;theme id="serverId" idflag="package id" name="..." en_name="..." desc="..." en_desc="..."
 *        version="1.0" versioncode="1" base_density="1.5" text_size="13" text_color="#FFFFFF"
 *        text_font="" text_back_color="#B2191919" p_text_size="13" p_text_color="#FFFFFF"
 *        p_text_font="" p_text_back_color="#B2191919"&gt;
 *     &lt;key app="menu_text_color" text="#606671"/&gt;
 *     &lt;key app="com.android.mms|com.android.mms.ui.conversationlist" icon="icons/sms.png"/&gt;
 * &lt;/theme&gt;
 * </pre>
 *
 * Every attribute is optional. Images under res/drawable*&#47; named &lt;key&gt;.a serve the key of
 * that name, and a file wallpaper*.b in the folder is the wallpaper. The theme id is
 * "&lt;name&gt;/&lt;id or NOID&gt;". Icon paths are stored as absolute paths, so component skins taken from
 * different themes still find their files.
 */
public final class ThemeRegistry {
	private static ThemeRegistry instance;

	public static synchronized ThemeRegistry getInstance() {
		if (instance == null)
			instance = new ThemeRegistry();
		return instance;
	}

	/**
	 * Unpacks an .apt or .zip theme into a new folder under Themes and reads it. The folder is the
	 * file name, with _1, _2... added when that folder is taken.
	 */
	public ThemeConfig loadAptTheme(String path) throws AppException {
		String name = new File(path).getName();
		if (name.lastIndexOf('.') > 0)
			name = name.substring(0, name.lastIndexOf('.'));
		String folder = name;
		for (int i = 1; new File(AppEnvironment.themesDir + folder).exists(); i++)
			folder = name + "_" + i;
		String dir = AppEnvironment.themesDir + folder + "/";
		List files = ZipUtil.extractZip(path, dir);
		if (files == null || files.isEmpty()) {
			FileUtils.deleteRecursively(dir);
			throw new AppException(1);
		}
		try {
			return loadThemeFolder(folder);
		} catch (AppException e) {
			FileUtils.deleteRecursively(dir);
			throw e;
		}
	}

	/**
	 * Reads an unpacked theme folder: under ShakeTheme for the bundled res_shake_theme_N, under
	 * Themes otherwise.
	 */
	public ThemeConfig loadThemeFolder(String folderName) throws AppException {
		String dir = (FeatureFlags.isShakeThemeId(folderName) ? AppEnvironment.shakeThemeDir
				: AppEnvironment.themesDir) + folderName + "/";
		File xml = new File(dir + "panda_theme.xml");
		if (!xml.exists())
			throw new AppException(2);
		ThemeConfig theme = new ThemeConfig(AppEnvironment.getContext());
		InputStream is = null;
		try {
			is = new FileInputStream(xml);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "utf-8");
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				if (type != XmlPullParser.START_TAG)
					continue;
				if ("theme".equals(parser.getName())) {
					readTheme(theme, parser, folderName);
				} else if ("key".equals(parser.getName()) && parser.getAttributeValue(null, "app") != null) {
					String app = parser.getAttributeValue(null, "app").toLowerCase();
					String icon = parser.getAttributeValue(null, "icon");
					String text = parser.getAttributeValue(null, "text");
					String sound = parser.getAttributeValue(null, "sound");
					if (icon != null)
						theme.getIconMap().put(app, new File(icon).isAbsolute() ? icon : dir + icon);
					if (text != null)
						theme.getTextMap().put(app, text);
					if (sound != null)
						theme.getSoundMap().put(app, new File(sound).isAbsolute() ? sound : dir + sound);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new AppException(3);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		addImages(theme, new File(dir + "res"));
		File[] wallpapers = new File(dir).listFiles(new WallpaperFileFilter(this));
		if (wallpapers != null && wallpapers.length > 0 && !theme.getIconMap().containsKey("wallpaper")) {
			Arrays.sort(wallpapers);
			theme.getIconMap().put("wallpaper", wallpapers[0].getAbsolutePath());
		}
		return theme;
	}

	/**
	 * Reads a theme.db copied out of an APK theme: the first Theme row and all KeyConfig rows. The
	 * caller sets the id, type and versions.
	 */
	public ThemeConfig loadTheme(String dbPath) throws AppException {
		ThemeConfig theme = new ThemeConfig(AppEnvironment.getContext());
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
			cursor = db.rawQuery("select * from Theme", null);
			if (cursor.moveToFirst()) {
				theme.setName(column(cursor, "NAME", ""));
				theme.setEnName(column(cursor, "EN_NAME", ""));
				theme.setDesc(column(cursor, "DESC", ""));
				theme.setEnDesc(column(cursor, "EN_DESC", ""));
				theme.setIdFlag(column(cursor, "ID_FLAG", ""));
				theme.setTextSize(Integer.parseInt(column(cursor, "TextSize", "13")));
				theme.setTextColor(column(cursor, "TextColor", "#FFFFFF"));
				theme.setTextFont(column(cursor, "TextFont", ""));
				theme.setTextBackColor(column(cursor, "TextBackColor", "#B2191919"));
				theme.setPTextSize(Integer.parseInt(column(cursor, "PTextSize", "13")));
				theme.setPTextColor(column(cursor, "PTextColor", "#FFFFFF"));
				theme.setPTextFont(column(cursor, "PTextFont", ""));
				theme.setPTextBackColor(column(cursor, "PTextBackColor", "#B2191919"));
				theme.setBaseDensity(Float.parseFloat(column(cursor, "base_density", "1")));
			}
			cursor.close();
			cursor = db.rawQuery("select AppID, Icon, Text, Sound from KeyConfig", null);
			for (boolean has = cursor.moveToFirst(); has; has = cursor.moveToNext()) {
				String app = cursor.getString(0).toLowerCase();
				if (cursor.getString(1) != null)
					theme.getIconMap().put(app, cursor.getString(1));
				if (cursor.getString(2) != null)
					theme.getTextMap().put(app, cursor.getString(2));
				if (cursor.getString(3) != null)
					theme.getSoundMap().put(app, cursor.getString(3));
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new AppException(4);
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return theme;
	}

	private static void readTheme(ThemeConfig theme, XmlPullParser parser, String folderName) {
		String id = attribute(parser, "id", "");
		theme.setId(folderName + "/" + ("".equals(id) ? "NOID" : id));
		theme.setIdFlag(attribute(parser, "idflag", folderName));
		theme.setName(attribute(parser, "name", folderName));
		theme.setEnName(attribute(parser, "en_name", attribute(parser, "name", folderName)));
		theme.setDesc(attribute(parser, "desc", ""));
		theme.setEnDesc(attribute(parser, "en_desc", ""));
		theme.setVersion(attribute(parser, "version", "1"));
		theme.setVersionCode(Integer.parseInt(attribute(parser, "versioncode", "-1")));
		theme.setBaseDensity(Float.parseFloat(attribute(parser, "base_density", "1")));
		theme.setTextSize(Integer.parseInt(attribute(parser, "text_size", "13")));
		theme.setTextColor(attribute(parser, "text_color", "#FFFFFF"));
		theme.setTextFont(attribute(parser, "text_font", ""));
		theme.setTextBackColor(attribute(parser, "text_back_color", "#B2191919"));
		theme.setPTextSize(Integer.parseInt(attribute(parser, "p_text_size", "13")));
		theme.setPTextColor(attribute(parser, "p_text_color", "#FFFFFF"));
		theme.setPTextFont(attribute(parser, "p_text_font", ""));
		theme.setPTextBackColor(attribute(parser, "p_text_back_color", "#B2191919"));
		theme.setType(0);
	}

	/**
	 * Adds res/drawable*&#47;&lt;key&gt;.a images for keys panda_theme.xml did not name.
	 */
	private static void addImages(ThemeConfig theme, File res) {
		File[] dirs = res.listFiles();
		if (dirs == null)
			return;
		for (int i = 0; i < dirs.length; i++) {
			File[] images = dirs[i].isDirectory() && dirs[i].getName().startsWith("drawable") ? dirs[i].listFiles() : null;
			for (int j = 0; images != null && j < images.length; j++) {
				String name = images[j].getName();
				if (!name.endsWith(".a"))
					continue;
				String key = name.substring(0, name.length() - 2).toLowerCase();
				if (!theme.getIconMap().containsKey(key))
					theme.getIconMap().put(key, images[j].getAbsolutePath());
			}
		}
	}

	private static String attribute(XmlPullParser parser, String name, String fallback) {
		String value = parser.getAttributeValue(null, name);
		return value == null ? fallback : value;
	}

	private static String column(Cursor cursor, String name, String fallback) {
		int index = cursor.getColumnIndex(name);
		String value = index == -1 ? null : cursor.getString(index);
		return value == null ? fallback : value;
	}
}
