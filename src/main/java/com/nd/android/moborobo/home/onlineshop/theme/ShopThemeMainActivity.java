/*
 * Hosts the theme shop's four sections inside one window. onCreate builds a bottom navigation bar
 * from navigationItems and embeds the home list. Each tab click marks that tab selected and swaps
 * the content container for the window of the matching section activity. That activity is started
 * through the LocalActivityManager and keyed by the tab's numeric tag.
 */
package com.nd.android.moborobo.home.onlineshop.theme;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;

public class ShopThemeMainActivity extends ActivityGroup implements
		View.OnClickListener {
	private Context context;
	private LinearLayout contentContainer;
	private LinearLayout navigationBar;
	/**
	 * Tracks the one highlighted tab, so onClick can clear its state before marking the new one.
	 */
	private View selectedTab = null;
	
	// 导航项：标识、图标、文字
	private static final int[][] navigationItems = {
			{
				1,
				R.drawable.online_shop_navigation_bar_home,
				R.string.online_shop_navigation_home
			},
			
			{
				2,
				R.drawable.online_shop_navigation_bar_zone,
				R.string.online_shop_navigation_zone
			},
			
			{
				3,
				R.drawable.online_shop_navigation_bar_ranking,
				R.string.online_shop_navigation_ranking
			},
			
			{
				4,
				R.drawable.online_shop_navigation_bar_search,
				R.string.online_shop_navigation_search
			}
	};
	
	private Intent createHomeIntent() {
		Intent homeIntent = new Intent(context, ShopThemeHomeActivity.class);
		homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return homeIntent;
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_theme_main_activity);
		context = this;
		
		contentContainer = (LinearLayout)findViewById(R.id.container);
		navigationBar = (LinearLayout)findViewById(R.id.navigation_bar);
		
		for (int[] item : navigationItems){
			// Each row holds the tab id, the icon drawable and the label string, in that order.
			int id = item[0], icon = item[1], label = item[2];
			TextView tab = new TextView(this);
			tab.setBackgroundResource(R.drawable.navigation_bar_background_selected);
			tab.setGravity(Gravity.CENTER);
			tab.setText(label);
			tab.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
			tab.setCompoundDrawablePadding(0);
			tab.setOnClickListener(this);
			tab.setTextSize(12);
			tab.setTextColor(Color.WHITE);
			// Stored as an Integer; onClick casts it back to read which section to show, and its
			// text form keys the embedded activity.
			tab.setTag(id);
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Equal weights give the four tabs equal widths across the bar.
			params.weight = 1;
			tab.setLayoutParams(params);
			
			navigationBar.addView(tab);
		}
		
		// Add page content view
		selectedTab = navigationBar.getChildAt(0);
		selectedTab.setSelected(true);
		
		Intent intent = createHomeIntent();
		contentContainer.removeAllViews();
		// Keyed by "1", the same key onClick uses for the home tab.
		contentContainer.addView(
				getLocalActivityManager()
					.startActivity(String.valueOf(selectedTab.getTag()), intent)
					.getDecorView(),
				LinearLayout.LayoutParams.FILL_PARENT, 
				LinearLayout.LayoutParams.FILL_PARENT);
	}

	@Override
	public void onClick(View v) {
		if (selectedTab != null) {
			selectedTab.setSelected(false);
		}
		selectedTab = v;
		selectedTab.setSelected(true);
		
		int itemId = (Integer)v.getTag();
		// Preset to home, so a tag outside 1 to 4 still shows the home list.
		Intent intent = createHomeIntent();
		
		switch (itemId){
		// 首页
		case 1:
			intent = createHomeIntent();
			break;
			
		// 专区
		case 2:
			intent = new Intent(context, ShopThemeZoneActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			break;
			
		// 排行
		case 3:
			intent = new Intent(context, ShopThemeRankingActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			break;
			
		// 搜索
		case 4:
			intent = new Intent(context, ShopThemeSearchActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			break;
		}
		
		// The old section's window is removed before the new one is added, so only one fills the
		// container.
		contentContainer.removeAllViews();
		contentContainer.addView(
				getLocalActivityManager()
					.startActivity(String.valueOf(v.getTag()), intent)
					.getDecorView(),
				LinearLayout.LayoutParams.FILL_PARENT, 
				LinearLayout.LayoutParams.FILL_PARENT);
	}
}
