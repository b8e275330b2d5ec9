/*
 * Reads resources from an installed theme package through a package context and resolves launcher
 * resource names to drawable, string and preview IDs in it, with 0 meaning not found. The
 * constructor builds the context, reads the "pandahome" string as the title and, for format
 * version 4 only, sets newFormat and useProviderMap from whether the "newformat" and "newformat2"
 * bool resources exist, loading the provider map in the latter case. getDrawableId then tries the
 * normalized name, the provider map, the split new-format name, the package-prefixed name and
 * finally reverse aliases from iconAliases; for other versions it stops after the direct name and
 * aliases.
 */
package com.nd.android.smarthome.theme2;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import com.nd.android.smarthome.core2.AppEnvironment;
import com.nd.android.smarthome.utils.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class ThemeResources {

	private Context context;
	private String themePackage;
	/**
	 * Only the value 4 turns on the newFormat, provider-map and prefixed-name lookups.
	 */
	private int formatVersion = -1;
	private String title = null;
	private boolean newFormat = false;
	private boolean useProviderMap = false;

	// Resource name aliases served by the theme package's content provider
	private HashMap providerMap = new HashMap();

	public ThemeResources(String pkgName, int version)
			throws PackageManager.NameNotFoundException {
		// Throws if the package is not installed.
		context = AppEnvironment.getContext().createPackageContext(
				pkgName, Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
		themePackage = pkgName;
		formatVersion = version;

		// A theme without the "pandahome" string keeps title null, which makes getThemeInfo return
		// null.
		int resId = getResId("pandahome", "string");
		if (resId != 0) {
			title = context.getString(resId);
		} else
			title = null;

		newFormat = false;
		if (formatVersion == 4) {
			// Only the presence of the bool resource is tested, not its value, so a "newformat"
			// set to false still enables newFormat.
			resId = getResId("newformat", "bool");
			if(resId != 0)
			    newFormat = true;
			else
			    newFormat = false;
			resId = getResId("newformat2", "bool");
			if(resId != 0) {
			    useProviderMap = true;
			    loadProviderMap();
			}else {
			    useProviderMap = false;
			}			
		}

	}

	/**
	 * getIdentifier returns 0 when the package has no resource of that name and type, the
	 * not-found value every caller tests.
	 */
	private int getResId(String name, String type) {
		return context.getResources().getIdentifier(name, type,
				themePackage);
	}

	// Maps launcher resource names to the names used by themes
	private static HashMap iconAliases = new HashMap();

	static {
		iconAliases.put("folder", "icon_folder_close");
		iconAliases.put("folder_open", "icon_folder_open");
		iconAliases.put("ic_launcher_folder", "icon_folder_close");
		iconAliases.put("ic_launcher_folder_open", "icon_folder_open");
		iconAliases.put("ic_menu_add", "menu_add");
		iconAliases.put("ic_menu_notifications", "menu_notification");
		iconAliases.put("ic_menu_preferences", "menu_setting");
		iconAliases.put("ic_menu_gallery", "menu_wallpaper");
		iconAliases.put("ic_menu_search", "menu_search");
		iconAliases.put("ic_menu_panda_theme", "menu_panda_theme");
		iconAliases.put("ic_btn_search", "search_btn_search");
		iconAliases.put("ic_btn_speak_now", "search_btn_speak");
		iconAliases.put("focused_application_background", "workspace_app_focused");
		iconAliases.put("pressed_application_background", "box_app_focused");
		iconAliases.put("pressed_application_background", "box_app_pressed");
		iconAliases.put("ic_delete", "delete_recycle");
	}
	
	// Candidate names for a resource; falls back to the name itself
	private static List resolveAliases(String name){
			// Asks StringUtils.getKeysForValue for iconAliases keys matching name; when none come
			// back, name itself becomes the single candidate, so callers always get a non-empty
			// list.
			List list = StringUtils.getKeysForValue(iconAliases, name);
			if (list.size() == 0)
				list.add(name);
			return list;
	}

	private void loadProviderMap() {
		providerMap.clear();
		try {
			ContentResolver resolver = context.getContentResolver();
			// Queries the provider whose authority is the theme package name; rows with fewer than
			// two columns are skipped, others map column 0 to column 1.
			Uri uri = Uri.parse("content://" + themePackage);
			Cursor cursor = resolver.query(uri, null, null, null, null);
			try {
				for (boolean hasRow = cursor.moveToFirst(); hasRow; hasRow = cursor
						.moveToNext()) {
					if (cursor.getColumnCount() < 2)
						continue;
					providerMap.put(cursor.getString(0), cursor.getString(1));
				}
			} finally {
				if (cursor != null)
					cursor.close();
			}
		} catch (Exception e) {
			// Any failure while querying or reading is logged and swallowed, leaving providerMap
			// with the rows read before it.
			e.printStackTrace();
		}
	}
	
	public final int getDrawableId(String name) {
		// Example: "com.foo.App|Main" becomes "com_foo_App|Main", then "com_foo_App_Main", then
		// "com_foo_app_main".
		String normalized = name.replace('.', '_').replace('|', '_').toLowerCase();
		int resId = getResId(normalized, "drawable");
		
		if (resId != 0) {
			return resId;
		} else if (formatVersion != 4) {
			
			
			// Non-version-4 themes fall back only to aliases, which are looked up from the raw
			// name rather than the normalized one.
			List list = resolveAliases(name);
			if (list != null && list.size() > 0) {
				Iterator iterator = list.iterator();
				String alias = null;
				// Tries each candidate until one resolves; if none does, resId keeps the 0 from
				// the last attempt.
				do {
					if (!iterator.hasNext())
						break;
					alias = (String) iterator.next();
					resId = getResId(alias, "drawable");
				} while (resId == 0);
				return resId;
			}
			
			return resId;
		}
		
		if (useProviderMap) {
			// Provider map keys are matched against the normalized name.
			String mappedName = (String) providerMap.get(normalized);
			if (mappedName != null) {
				resId = getResId(mappedName, "drawable");
				if (resId != 0)
					return resId;
			}
		}
		
		// New format names look like "part0|part1"
		if (newFormat) {
			// Example: "a|b" splits into ["a","b"] and buildResourceName receives "b", "a" and the
			// package in that order; names without exactly one bar skip this step.
			String parts[] = name.split("\\|");
			if (parts.length == 2) {
				resId = getResId(StringUtils.buildResourceName(parts[1], parts[0], themePackage),
						"drawable");
				if (resId != 0)
					return resId;
			}
		}
		
		// Next tries the normalized name passed through StringUtils.prefixWithPackage with the
		// theme package.
		resId = getResId(StringUtils.prefixWithPackage(themePackage, normalized), "drawable");
		
		
		if (resId != 0) {
			return resId;
		}
		// Last resort for format 4 themes, with the same first-match alias loop as above.
		List list = resolveAliases(name);
		if (list != null && list.size() > 0) {
			Iterator iterator = list.iterator();
			String alias = null;
			do {
				if (!iterator.hasNext())
					break;
				alias = (String) iterator.next();
				resId = getResId(alias, "drawable");
			} while (resId == 0);
			return resId;
		}
		
		return resId;
	}

	public final HashMap getThemeInfo() {
		// Needs the title read in the constructor; otherwise the map holds only those of the seven
		// string keys the theme defines, each under its own resource name.
		if (title == null)
			return null;
		
		HashMap infoMap = new HashMap();
		
		int id = getResId("theme_desc", "string");
		if (id != 0)
			infoMap.put("theme_desc", context.getString(id));
		id = getResId("text_color", "string");
		if (id != 0)
			infoMap.put("text_color", context.getString(id));
		id = getResId("text_back_color", "string");
		if (id != 0)
			infoMap.put("text_back_color", context.getString(id));
		id = getResId("theme_name", "string");
		if (id != 0)
			infoMap.put("theme_name", context.getString(id));
		id = getResId("drawer_text_color", "string");
		if (id != 0)
			infoMap.put("drawer_text_color", context.getString(id));
		id = getResId("drawer_transparency", "string");
		if (id != 0) 
			infoMap.put("drawer_transparency", context.getString(id));
		id = getResId("theme_version", "string");
		if (id != 0)
			infoMap.put("theme_version", context.getString(id));
		return infoMap;
	}

	
	public final int getWallpaperId()
    {
        
		// Prefers "newwallpaper", then "wallpaper", then the provider map's "wallpaper" entry when
		// provider mapping is on; 0 if none resolves.
		int resId = getResId("newwallpaper", "drawable");
		if (resId == 0) {
			resId = getResId("wallpaper", "drawable");
			if (resId == 0 && useProviderMap) {
				String wallpaperName = (String) providerMap.get("wallpaper");
				if (wallpaperName != null)
					resId = getResId(wallpaperName, "drawable");
			}
		}
		return resId;
    }

	
	public final int getLandDrawableId(String name)
    {
        
        int resId;
        List list;

        resId = getResId(name, "drawable");
        if (resId != 0)
            return resId;
        // Landscape variants fall back to the portrait resource
        if(name.endsWith("_land"))
        {
            // replace removes every "_land" in the name, not only the suffix; for example
            // "bg_land" becomes "bg".
            name = name.replace("_land", "");
        }
        
		resId = getResId(name, "drawable");
		if (resId != 0)
			return resId;

		// Aliases are looked up from the stripped name, so a landscape name shares the portrait
		// aliases.
		list = resolveAliases(name);
		if (list != null && list.size() > 0) {
			Iterator iterator = list.iterator();
			String alias = null;
			do {
				if (!iterator.hasNext())
					break;
				alias = (String) iterator.next();
				resId = getResId(alias, "drawable");
			} while (resId == 0);
			return resId;
		}
		return resId;
    }

	
	/**
	 * Preview image of the theme package, "theme_preview" or else "preview"; 0 when it has none.
	 */
	public final int getPreviewId() {
		int resId = getResId("theme_preview", "drawable");
		if (resId == 0)
			resId = getResId("preview", "drawable");
		return resId;
	}

	public final int getStringId(String name) {
		// The identifier is returned as is; 0 means the theme has no string of that name.
		int resId = getResId(name, "string");
		if (resId == 0)
			return 0;
		else
			return resId;
	}

	
	/**
	 * Callers need this context to load the IDs returned here, since they are resource IDs of the
	 * theme package, not of the launcher.
	 */
	public final Context getContext() {
		return context;
	}
}
