package com.nd.android.smarthome.utils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.database.Cursor;

import com.nd.android.smarthome.utils.pinyin.PinyinHelper;

/**
 * Text helpers shared by every area: emptiness tests, SQL literal quoting, URL and path
 * clean-up, component keys ("package|class") and the pinyin sort key of app names.
 */
public final class StringUtils {

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	private static final Pattern PHONE = Pattern.compile("^\\+?[0-9][0-9 -]{4,19}$");

	private static final String[] IMAGE_EXTENSIONS = { "png", "jpg", "jpeg", "bmp", "gif" };

	private StringUtils() {
	}

	public static boolean isEmpty(CharSequence text) {
		return text == null || text.toString().trim().length() == 0;
	}

	public static String nullToEmpty(String text) {
		return text == null ? "" : text;
	}

	/** Doubles single quotes so the value can sit inside a quoted SQL literal. */
	public static String escapeSql(CharSequence value) {
		return value == null ? null : value.toString().replace("'", "''");
	}

	public static int parseInt(String text, int defaultValue) {
		try {
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static String getColumnString(Cursor cursor, String column) {
		return cursor.getString(cursor.getColumnIndex(column));
	}

	public static String encodeUrl(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (Exception e) {
			return text;
		}
	}

	/** Makes a URL built from raw values requestable: spaces become %20. */
	public static String normalizeUrl(String url) {
		return url == null ? null : url.trim().replace(" ", "%20");
	}

	/** A relative entry path: no leading slash and no doubled slashes. */
	public static String normalizePath(String path) {
		String result = path.replaceAll("/{2,}", "/");
		while (result.startsWith("/")) {
			result = result.substring(1);
		}
		return result;
	}

	/** The text after the last dot of a file name, or "" when there is none. */
	public static String getExtension(String fileName) {
		int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
		return dot < 0 ? "" : fileName.substring(dot + 1);
	}

	public static boolean isImageFile(Context context, String fileName) {
		String extension = getExtension(fileName).toLowerCase();
		for (String image : IMAGE_EXTENSIONS) {
			if (image.equals(extension)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isEmailAddress(String text) {
		return text != null && EMAIL.matcher(text.trim()).matches();
	}

	public static boolean isPhoneNumber(String text) {
		return text != null && PHONE.matcher(text.trim()).matches();
	}

	/** The key themes and the adaptation table use for an activity: "package|class". */
	public static String getComponentKey(ComponentName component) {
		return component.getPackageName() + "|" + component.getClassName();
	}

	public static String getComponentKey(ResolveInfo info) {
		return info.activityInfo.packageName + "|" + info.activityInfo.name;
	}

	/** The package of a component written as "ComponentInfo{pkg/cls}" or "pkg/cls". */
	public static String getPackageNameFromComponent(String component) {
		String text = component;
		if (text.startsWith("ComponentInfo{")) {
			text = text.substring("ComponentInfo{".length(), text.length() - 1);
		}
		int slash = text.indexOf('/');
		return slash < 0 ? text : text.substring(0, slash);
	}

	/** The theme resource name of an activity icon: "package_class" in lower case, dots as '_'. */
	public static String buildResourceName(String className, String packageName, String themePackage) {
		String simpleName = className.substring(className.lastIndexOf('.') + 1);
		return (packageName + "_" + simpleName).replace('.', '_').toLowerCase();
	}

	/** A resource name qualified with its (theme) package: "com_theme_name". */
	public static String prefixWithPackage(String packageName, String name) {
		return (packageName.replace('.', '_') + "_" + name).toLowerCase();
	}

	/** Every key of the map whose value equals the given one. */
	public static List getKeysForValue(Map map, String value) {
		List keys = new ArrayList();
		for (Iterator iterator = map.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry entry = (Map.Entry) iterator.next();
			if (value != null && value.equals(entry.getValue())) {
				keys.add(entry.getKey());
			}
		}
		return keys;
	}

	/** Seconds since 1970, as the download-sign parameter "ts". */
	public static int getTimestamp() {
		return (int) (System.currentTimeMillis() / 1000);
	}

	/** The part of the download sign derived from the timestamp: its hexadecimal form. */
	public static String signSuffix(int timestamp) {
		return Integer.toHexString(timestamp);
	}

	/**
	 * The search key of an app name: {Integer 1 if it holds Chinese characters else 0, String key}.
	 * A name without Chinese is its lower-case self. Otherwise the key holds the first pinyin
	 * readings as words, then joined, then their initials, e.g. 微信 gives "wei xin weixin wx":
	 * RawAppDao.search matches one letter at a word start and longer input anywhere in the key.
	 */
	public static Object[] getSortInfo(String name) {
		boolean hasChinese = false;
		for (int i = 0; i < name.length(); i++) {
			char ch = name.charAt(i);
			if (ch >= 19968 && ch <= 40869) {
				hasChinese = true;
				break;
			}
		}
		String key = name;
		if (hasChinese) {
			String pinyin = PinyinHelper.toPinyin(name);
			String words = PinyinHelper.prefixCommaSuffixes(pinyin);
			key = words + " " + PinyinHelper.stripCommaSuffixes(pinyin) + " " + PinyinHelper.toAbbreviation(words);
		}
		return new Object[] { Integer.valueOf(hasChinese ? 1 : 0), key.toLowerCase() };
	}
}
