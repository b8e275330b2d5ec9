/*
 * Static helpers for theme icons and external icon packs. loadIcon turns a theme drawable into a
 * launcher icon. queryLauncherApps lists installed apps that answer the icon-pack intent as
 * ItemData. listIconAssets fills one such item with the PNG paths under that package's icons asset
 * folder.
 */
package com.nd.android.smarthome.theme;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import com.nd.android.smarthome.launcher.IconUtils;
import com.nd.android.smarthome.utils.fileselector.ItemData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class LauncherUtils {
	public static Drawable loadIcon(Context context,String iconName) {
		// A null from the theme loader is returned as is, so callers must handle a missing icon.
		Drawable drawable = ThemeDrawableLoader.loadDrawable(context,iconName, 0.0f);
		if (drawable != null) {
			drawable = IconUtils.createIconDrawable(drawable,context);
		}
		return drawable;
	}

	public static List queryLauncherApps(Context context) {
		List list = new ArrayList();
		PackageManager packageManager = context.getPackageManager();
		Intent iconPackIntent = new Intent("com.betterandroid.launcher2.icons");
		List resolveInfos = packageManager.queryIntentActivities(iconPackIntent, 0);
		// An absent or empty result returns the new empty list rather than null.
		if ((resolveInfos == null) || (resolveInfos.size() <= 0))
			return list;
		for (Iterator iterator = resolveInfos.iterator(); iterator.hasNext();) {
			ResolveInfo resolveInfo = (ResolveInfo) iterator.next();
			String packageName = resolveInfo.activityInfo.packageName;
			try {
				ItemData item=new ItemData();
				// Concatenating with "" turns the CharSequence label into a String. The package
				// name stored in subtitle is what listIconAssets later uses to open that package's
				// context.
				item.title = ("" + resolveInfo.loadLabel(packageManager));
				item.subtitle = packageName;
				item.summary ="OpenHome";
				list.add(item);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
		return list;

	}
	public static List listIconAssets(Context context, ItemData data) {
		// The item's previous list is cleared first. If the package or its icons folder cannot be
		// opened, the error is only printed and the returned list is empty.
		data.items.clear();
		try {
			for (String assetsItem:context.createPackageContext(data.subtitle, Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY).getAssets().list("icons")) {
				// Keeps names whose last extension is .png in any case. "Icon.PNG" becomes
				// "icons/Icon.PNG", while "a.png.txt" or a name with no dot is skipped.
				if (assetsItem.lastIndexOf(".") >= 0 && ".png".equalsIgnoreCase(assetsItem.substring(assetsItem.lastIndexOf(".")))) {
					data.items.add("icons/" + assetsItem);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return data.items;
	}
}
