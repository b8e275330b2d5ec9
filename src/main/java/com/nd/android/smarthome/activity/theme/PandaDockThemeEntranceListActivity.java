/*
 * Shows a four-row menu of theme entrances: my themes, wallpapers, widget skins, and then either
 * the theme shop or icon replacement, chosen by AppEnvironment.isLargeScreen. onCreate builds each
 * row as an Object[] holding an icon, a title, a badge count and an arrow icon. The badge counts
 * come from LauncherHintDao's active-hint counts for ids 2, 5 and 1. It then creates a
 * ThemeEntryAdapter and posts SetAdapterRunnable to attach it. A tap on any row launches the
 * matching activity and closes this one. The fourth row also clears the "addition" hints on an
 * AdditionHintThread.
 */
package com.nd.android.smarthome.activity.theme;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.activity.icon.IconReplacementActivity;
import com.nd.android.smarthome.activity.theme.mytheme.LocalThemeManageActivity;
import com.nd.android.smarthome.activity.theme.smartwidget.LocalSmartWidgetSkinActivity;
import com.nd.android.smarthome.activity.theme.wallpaper.MyWallpaperMainActivity;
import com.nd.android.smarthome.core.ConfigPrefs;
import com.nd.android.smarthome.core2.AppEnvironment;
import com.nd.android.smarthome.onlineshop.ShopMainPageActivity;
import com.nd.android.smarthome.webconnect.upgradhint.LauncherHintDao;

import java.util.ArrayList;
import java.util.HashMap;

public class PandaDockThemeEntranceListActivity extends Activity implements
		AdapterView.OnItemClickListener {
    private Handler handler = new Handler();
	/**
	 * Package-visible because SetAdapterRunnable reads listView and adapter directly.
	 */
	ListView listView;
	ThemeEntryAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.panda_dock_theme_entrance_list);

		listView = (ListView) findViewById(R.id.theme_entrance_list);
		listView.setOnItemClickListener(this);

		// Slot order is icon resource, title resource, badge count, trailing icon resource;
		// ThemeEntryAdapter.getView casts each slot by that position.
		ArrayList<Object[]> items = new ArrayList<Object[]>();
		
		HashMap<Integer,Integer> map  = LauncherHintDao.countActiveHintsById();
        // An id missing from the map means no active hints; the null check avoids unboxing a null
        // Integer.
        int themeCount = map.get(2) == null ? 0 : map.get(2);
        int smartCount = map.get(5) == null ? 0 : map.get(5); 
        int addCount	= map.get(1) == null ? 0 : map.get(1); 
        // The preference is only ever set to true here when addition hints exist; nothing in this
        // method resets it to false.
        if(addCount >0 )
        	ConfigPrefs.getInstance().setShowThemeAddMainPage(true);
        
		items.add(new Object[]{R.drawable.theme_entrance_theme_icon, R.string.theme_entrance_my_theme, themeCount, R.drawable.more_icon});
		// The wallpaper row always passes 0, so it never shows a badge.
		items.add(new Object[]{R.drawable.theme_entrance_wallpaper_icon, R.string.theme_entrance_my_wallpaper, 0, R.drawable.more_icon});
		items.add(new Object[]{R.drawable.theme_entrance_widget_skin_icon, R.string.theme_entrance_my_widget_skin, smartCount, R.drawable.more_icon});
		
		// Rows are added in the same order as the positions 0–3 handled in onItemClick.
		if (AppEnvironment.isLargeScreen) {
			items.add(new Object[]{R.drawable.theme_entrance_theme_shop_icon, R.string.theme_entrance_theme_shop, addCount, R.drawable.more_icon});
		} else {
			items.add(new Object[]{R.drawable.theme_entrance_theme_shop_icon, R.string.theme_entrance_my_icon, addCount, R.drawable.more_icon});
		}

		adapter = new ThemeEntryAdapter(this, items);
		// Attaching the adapter is queued on the main thread, so it happens after onCreate
		// returns.
		handler.post(new SetAdapterRunnable(this));
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent;
		switch (position) {
		case 0:
			intent = new Intent(this, LocalThemeManageActivity.class);
			startActivity(intent);
			break;
		case 1:
			intent = new Intent(this, MyWallpaperMainActivity.class);
			startActivity(intent);
			break;
		case 2:
			intent = new Intent(this, LocalSmartWidgetSkinActivity.class);
			startActivity(intent);
			break;
		case 3:
			// Clearing the hints runs on its own thread so the database call does not block the
			// click.
			new AdditionHintThread(this).start();
			if (AppEnvironment.isLargeScreen) {
				intent = new Intent(this, ShopMainPageActivity.class);
			} else {
				intent = new Intent(this, IconReplacementActivity.class);
			}
			startActivity(intent);
	        break;
		default:
			break;
		}
		
		// Every click closes this list, including positions with no matching case.
		finish();
		
	}
}
