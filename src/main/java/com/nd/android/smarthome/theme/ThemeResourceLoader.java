package com.nd.android.smarthome.theme;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.nd.android.smarthome.core2.AppEnvironment;
import com.nd.android.smarthome.theme2.ThemeResources;
import com.nd.android.smarthome.utils.AppUtils2;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 主题资源加载: resolves the Icon values of a ThemeConfig. A value is an image file (absolute, or
 * relative to the theme folder; for an APK theme with theme.db, a path in its assets),
 * "themeId#resId" for a drawable of a theme package, or "&default&" for the app's own image.
 * Images are scaled from the theme's base density to the screen's.
 */
final class ThemeResourceLoader {
	private static final String DEFAULT_MARK = "&default&";

	private final Context context;
	private final ThemeConfig config;

	ThemeResourceLoader(Context context, ThemeConfig config) {
		this.context = context;
		this.config = config;
	}

	/**
	 * The theme's own image for the key, or null when the theme leaves it to the app.
	 */
	Drawable loadThemeDrawable(String name) {
		return decode(config.getIcon(name));
	}

	/**
	 * Like loadThemeDrawable; a third-party theme package (type 2 to 4) is also asked for keys the
	 * key tables do not list, such as app icons.
	 */
	Drawable loadResourceDrawable(String key) {
		String value = config.getIcon(key);
		if (value == null && config.getType() >= 2) {
			try {
				ThemeResources res = new ThemeResources(config.getId(), config.getType());
				int id = res.getDrawableId(key);
				return id == 0 ? null : res.getContext().getResources().getDrawable(id);
			} catch (PackageManager.NameNotFoundException e) {
				return null;
			}
		}
		return decode(value);
	}

	/**
	 * The app's own drawable of that name.
	 */
	Drawable loadDefaultDrawable(String key) {
		return AppUtils2.getDrawableByName(context, key);
	}

	/**
	 * The theme wallpaper (key "wallpaper"), or null when the theme has none.
	 */
	InputStream openThemeStream() {
		String value = config.getIcon("wallpaper");
		try {
			if (value == null && config.getType() >= 2) {
				ThemeResources res = new ThemeResources(config.getId(), config.getType());
				int id = res.getWallpaperId();
				return id == 0 ? null : res.getContext().getResources().openRawResource(id);
			}
			return open(value);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The Text value of the key (colours, sizes, positions), else its Icon value. A third-party
	 * theme package is asked for a string of that name.
	 */
	String getResourcePath(String key) {
		String value = (String) config.getTextMap().get(key);
		if (value != null)
			return value;
		if (config.getType() >= 2) {
			try {
				ThemeResources res = new ThemeResources(config.getId(), config.getType());
				int id = res.getStringId(key);
				if (id != 0)
					return res.getContext().getString(id);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return config.getIcon(key);
	}

	private Drawable decode(String value) {
		try {
			int resId = resourceIdOf(value);
			if (resId != 0) {
				return packageContext(value.substring(0, value.lastIndexOf('#'))).getResources()
						.getDrawable(resId);
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDensity = (int) (config.getBaseDensity() * 160);
			options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
			InputStream is = open(value);
			return is == null ? null : ThemeDrawableLoader.decode(context, is, options);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private InputStream open(String value) throws Exception {
		if (value == null || value.length() == 0 || DEFAULT_MARK.equals(value))
			return null;
		int resId = resourceIdOf(value);
		if (resId != 0) {
			return packageContext(value.substring(0, value.lastIndexOf('#'))).getResources()
					.openRawResource(resId);
		}
		File file = new File(value);
		if (!file.isAbsolute()) {
			if (config.getType() == 1)
				return packageContext(config.getId()).getAssets().open(value);
			file = new File(themeFolder(config.getId()), value);
		}
		return file.exists() ? new FileInputStream(file) : null;
	}

	/**
	 * The resource id of a "themeId#resId" value, else 0.
	 */
	private static int resourceIdOf(String value) {
		if (value == null)
			return 0;
		int mark = value.lastIndexOf('#');
		if (mark <= 0 || mark == value.length() - 1)
			return 0;
		try {
			return Integer.parseInt(value.substring(mark + 1));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private Context packageContext(String packageName) throws PackageManager.NameNotFoundException {
		return context.createPackageContext(packageName,
				Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
	}

	/**
	 * The folder of a panda theme: the id part before "/", under ShakeTheme for the bundled shake
	 * themes and under Themes otherwise.
	 */
	static String themeFolder(String themeId) {
		int slash = themeId.indexOf('/');
		String folder = slash == -1 ? themeId : themeId.substring(0, slash);
		return (FeatureFlags.isShakeThemeId(folder) ? AppEnvironment.shakeThemeDir
				: AppEnvironment.themesDir) + folder;
	}
}
