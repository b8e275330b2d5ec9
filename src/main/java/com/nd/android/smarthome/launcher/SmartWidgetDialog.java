/*
 * Builds and shows the smart-widget picker as a list of string-keyed row maps. Three fixed type-3
 * tool rows come first: quick clean, quick find and feedback. After them comes one row per catalog
 * entry from CatalogLoader. Type 1 entries are checked for installation and given status 1 or 3, a
 * status label and a download image chosen by locale; other entries get status -1. WidgetAdapter
 * shows the rows and SmartWidgetClickListener acts on taps using the same list and indices.
 */
package com.nd.android.smarthome.launcher;

import android.app.AlertDialog;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.utils.AppUtils2;
import com.nd.android.smarthome.utils.NetworkUtils;
import com.nd.android.smarthome.widget.custom.WidgetAdapter;
import com.nd.android.smarthome.widget.custom.config.CatalogItem;
import com.nd.android.smarthome.widget.custom.config.CatalogLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SmartWidgetDialog {
	public static void showSmartWidgetDialog(Launcher launcher) {
		List<CatalogItem> widgets = CatalogLoader
				.load(launcher);
		ArrayList<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

		// add quick clean widget
		Map<String, Object> tool = new HashMap<String, Object>();
		tool.put("type", 3);
		tool.put("childtype", 31);
		tool.put("icon", Integer.valueOf(R.drawable.icon_quick_clean));
		tool.put("name", launcher.getResources().getString(
				R.string.quick_clean_name));
		// Status -1 marks a row with no install state; the click listener reads status only for
		// type 1 rows.
		tool.put("status", -1);
		items.add(tool);

		tool = new HashMap<String, Object>();
		tool.put("type", 3);
		tool.put("childtype", 32);
		tool.put("icon", Integer.valueOf(R.drawable.icon_widget_quickfind));
		tool.put("name", launcher.getResources().getString(
				R.string.quick_find_name));
		tool.put("status", -1);
		items.add(tool);

		tool = new HashMap<String, Object>();
		tool.put("type", 3);
		tool.put("childtype", 33);
		tool.put("icon", Integer
				.valueOf(R.drawable.panda_feedback_widget_icon));
		tool.put("name", launcher.getResources().getString(
				R.string.user_feedback_title));
		tool.put("status", -1);
		items.add(tool);

		for (CatalogItem catalog : widgets) {
			Map<String, Object> item = new HashMap<String, Object>();
			// CatalogItem values map to row keys as follows: layout resource to "icon", preview
			// resource (resolved to a string) to "name", name to "pkgName", category to
			// "className", order to "type", description to "localPkgName".
			item.put("icon", Integer.valueOf(catalog.getLayoutRes()));
			item.put("name", launcher.getResources().getString(
					catalog.getPreviewRes()));
			item.put("pkgName", catalog.getName());
			item.put("className", catalog.getCategory());
			item.put("type", catalog.getOrder());
			item.put("localPkgName", catalog.getDescription());

			if (Integer.valueOf(catalog.getOrder()).intValue() == 1) {
				String pkgName = catalog.getName();
				// Outside a Chinese locale the weibo widget package is skipped, so it gets no row
				// at all.
				if ((!NetworkUtils.isChineseLocale(launcher))
						&& (pkgName
								.equals("com.nd.android.widget.pandahome.weibo"))) {
					continue;
				} else {
					// An installed package gets status 1 and an empty label. A missing one gets
					// status 3, which the click listener turns into a download prompt, and the
					// download image matches the locale.
					if (AppUtils2.isPackageInstalled(launcher, pkgName)) {
						item.put("statusText", "");
						item.put("status", Integer.valueOf(1));
						item.put("statusImg", null);
					} else {
						item.put("statusText", launcher
								.getString(R.string.text_uninstalled));
						item.put("status", Integer.valueOf(3));
						if (NetworkUtils.isChineseLocale(launcher))
							item.put("statusImg",
									Integer
											.valueOf(R.drawable.panda_widget_status_download));
						else {
							item
									.put(
											"statusImg",
											Integer
													.valueOf(R.drawable.panda_widget_status_download_en));
						}
					}
				}
			} else {
				// Entries that are not type 1 carry no install state, so they get status -1 with
				// an empty label and no image.
				item.put("status", Integer.valueOf(-1));
				item.put("statusText", "");
				item.put("statusImg", null);
			}

			items.add(item);
		}

		String title = launcher.getResources().getString(
				R.string.smart_widget_name);

		WidgetAdapter adapter = new WidgetAdapter(launcher, items);

		// The listener gets the same list the adapter displays, so the tapped position indexes the
		// matching row map.
		new AlertDialog.Builder(launcher).setTitle(title).setAdapter(adapter,
				new SmartWidgetClickListener(items, launcher)).show();
	}
}
