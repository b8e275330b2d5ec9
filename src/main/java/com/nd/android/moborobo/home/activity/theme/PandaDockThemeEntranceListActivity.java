/*
 * Shows a four-row list of theme entry points: my theme, wallpaper, widget skin, and a fourth row
 * that is either the theme shop or icon replacement, depending on AppConfig.shopEnabled. Each row
 * carries a badge count read from UpgradeHintManager's hint map. A tap opens the activity matching
 * the row's position and then closes this list. The adapter is built in onCreate and handed to an
 * EntranceRunnable that is posted to the handler.
 */
package com.nd.android.moborobo.home.activity.theme;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nd.android.moborobo.home.activity.icon.IconReplacementActivity;
import com.nd.android.moborobo.home.activity.theme.mytheme.LocalThemeManageActivity;
import com.nd.android.moborobo.home.activity.theme.smartwidget.LocalSmartWidgetSkinActivity;
import com.nd.android.moborobo.home.activity.theme.wallpaper.MyWallpaperMainActivity;
import com.nd.android.moborobo.home.config.AppConfig;
import com.nd.android.moborobo.home.iconstore.DeviceIdStore;
import com.nd.android.moborobo.home.onlineshop.ShopMainPageActivity;
import com.nd.android.moborobo.home.webconnect.upgradhint.UpgradeHintManager;
import com.nd.android.moborobo.launcher.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PandaDockThemeEntranceListActivity extends Activity implements AdapterView.OnItemClickListener{
	ListView entranceList;
	EntranceAdapter adapter;
	
	private Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.panda_dock_theme_entrance_list);
		entranceList = (ListView)findViewById(R.id.theme_entrance_list);
		entranceList.setOnItemClickListener(this);
		List items = new ArrayList();
		// Hints are looked up by the keys 2, 5 and 1; a missing key yields 0, because unboxing a
		// null Integer would throw.
		HashMap hints = UpgradeHintManager.getAllHints();
		int themeHint = hints.get(2)==null?0:(Integer)hints.get(2);
		int componentHint = hints.get(5)==null?0:(Integer)hints.get(5);
		int shopHint = hints.get(1)==null?0:(Integer)hints.get(1);
		// A positive count under key 1 loads DeviceIdStore and enables it before the list is
		// shown.
		if(shopHint>0){
			DeviceIdStore.load();
			DeviceIdStore.setEnabled(true);
		}
		// Each row is an Object[] of icon, title string, badge count and trailing arrow icon, and
		// insertion order fixes the positions that onItemClick switches on.
		items.add(new Object[]{
				R.drawable.theme_entrance_theme_icon, 
				R.string.theme_entrance_my_theme, 
				themeHint,
				R.drawable.more_icon
		});
		items.add(new Object[]{
				R.drawable.theme_entrance_wallpaper_icon, 
				R.string.theme_entrance_my_wallpaper, 
				0,
				R.drawable.more_icon});
		items.add(new Object[]{
				R.drawable.theme_entrance_widget_skin_icon,
				R.string.theme_entrance_my_widget_skin, 
				componentHint,
				R.drawable.more_icon
		});
		// The fourth row's title follows the same flag that onItemClick checks for position 3, so
		// the label and the target stay in step.
		if(AppConfig.shopEnabled){
			items.add(new Object[]{
					R.drawable.theme_entrance_theme_shop_icon,
					R.string.theme_entrance_theme_shop, 
					shopHint,
					R.drawable.more_icon
			});
		}else{
			items.add(new Object[]{
					R.drawable.theme_entrance_theme_shop_icon,
					R.string.theme_entrance_my_icon, 
					shopHint,
					R.drawable.more_icon
			});
		}
		adapter = new EntranceAdapter(this,items);
		
		handler.post(new EntranceRunnable(this));
	}
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Intent intent;
		// Positions 0 to 3 follow the order in which the rows were added in onCreate.
		switch(position){
		case 0:				
			intent = new Intent(this,LocalThemeManageActivity.class);
			this.startActivity(intent);
			break;
		case 1:
			intent = new Intent(this,MyWallpaperMainActivity.class);
			this.startActivity(intent);
			break;
		case 2:
			intent = new Intent(this,LocalSmartWidgetSkinActivity.class);
			this.startActivity(intent);
			break;
		case 3:
			// The ShopPreloadThread starts on every tap of the fourth row, whether it leads to the
			// shop or to icon replacement.
			new ShopPreloadThread(this).start();
			if(AppConfig.shopEnabled){
				intent = new Intent(this,ShopMainPageActivity.class);
			}else{
				intent = new Intent(this,IconReplacementActivity.class);
			}
			this.startActivity(intent);
			break;
		}
		// The list finishes after any tap, including a position that has no case.
		this.finish();
	}
}
