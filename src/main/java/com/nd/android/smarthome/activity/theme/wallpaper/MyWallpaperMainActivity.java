/*
 * Hosts the wallpaper screens as tabs inside an ActivityGroup. A tab click recolors the tab strip
 * through selectTab, then showTab starts the matching activity through the LocalActivityManager
 * and places its decor view in the container. Index 0 shows StaticWallpaperActivity, 2 shows
 * CustomWallpaperActivity, and 3 opens the system wallpaper chooser as a separate screen. A
 * receiver for the wallpaper-apply action is registered in onCreate and unregistered in onDestroy,
 * and the title button opens the wallpaper shop.
 */
package com.nd.android.smarthome.activity.theme.wallpaper;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.onlineshop.wallpaper.ShopWallpaperMainActivity;

public class MyWallpaperMainActivity extends ActivityGroup	implements View.OnClickListener
{
	Context context;
	
	private LinearLayout container;
	
	private TextView staticTab;
	
	private TextView customTab;
	
	private TextView otherTab;
	
	/**
	 * Unselected tabs use black text and the selected tab uses white text.
	 */
	private int normalColor = Color.parseColor("#000000");
	
	private int selectedColor = Color.parseColor("#FFFFFF");
	
	/**
	 * Listens for the action that CustomWallpaperActivity and WallpaperPreviewActivity broadcast
	 * after copying a picture.
	 */
	private final BroadcastReceiver applyReceiver = new WallpaperChangeReceiver(this);
	
	private void showTab( int tabIndex )
	{
		Intent intent = new Intent();

		switch( tabIndex )
		{
			case 0 :
			{
				intent = new Intent(this.context, StaticWallpaperActivity.class);
				break;
			}
			case 2 :
			{
				intent = new Intent(this.context, CustomWallpaperActivity.class );
				break;
			}
			case 3 :
			{
				// The chooser belongs to the system and cannot be embedded, so it opens on its own.
				this.startActivity( Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER), getText(R.string.chooser_wallpaper)) );
				// Returning here skips clearing the container, so the previous tab's content stays
				// in place behind the chooser.
				return;
			}
		}
		
		// The old tab's view is removed first, so the container only ever holds one embedded
		// screen.
		this.container.removeAllViews();

		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// 装入activity的装饰view对象
		View view = this.getLocalActivityManager()
				.startActivity( String.valueOf( tabIndex ), intent).getDecorView();
		
		this.container.addView( view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT );
	}
	
	/**
	 * All three tabs are reset to the normal look before the given one is highlighted, so exactly
	 * one tab appears selected.
	 */
	private void selectTab( TextView tab )
	{
		// 第一个
		this.staticTab.setTextColor( this.normalColor );
		this.staticTab.setBackgroundResource(R.drawable.tab_item_normal_background);
		
		// 第二个
		this.customTab.setTextColor( this.normalColor );
		this.customTab.setBackgroundResource(R.drawable.tab_item_normal_background);
		
		// 第三个
		this.otherTab.setTextColor( this.normalColor );
		this.otherTab.setBackgroundResource(R.drawable.tab_item_normal_background);
		
		tab.setTextColor( this.selectedColor );
		tab.setBackgroundResource(R.drawable.wallpaper_main_tab_item_selected_background);
	}
	
	public void onClick(View v)
	{
		switch( v.getId() )
		{
			case R.id.wallpaper_main_title_button : 
			{
				// 进入市场
				this.startActivity( new Intent( this.context, ShopWallpaperMainActivity.class ) );
				break;
			}
			case R.id.tab_item_text_static_wallpaper : 
			{
				this.selectTab(this.staticTab);
				this.showTab( 0 );
				break;
			}
			case R.id.tab_item_text_custom_wallpaper : 
			{
				this.selectTab(this.customTab);
				
				this.showTab( 2 );
				
				break;
			}
			case R.id.tab_item_text_other_wallpaper : 
			{
				this.selectTab(this.otherTab);
				
				this.showTab( 3 );
				
				break;
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		
		this.context = this;
		
		setContentView( R.layout.wallpaper_main_activity );
		
		// 注册壁纸变更事件
		IntentFilter filter = new IntentFilter("com.nd.android.pandahomepro.wallpaper_apply");
		// The receiver is registered before the first tab starts, so an apply broadcast sent from
		// any embedded screen is caught.
		this.registerReceiver( this.applyReceiver, filter );
		
		// 顶部标签栏
		this.container = (LinearLayout)this.findViewById(R.id.wallpaper_main_container);
		this.staticTab = (TextView)this.findViewById(R.id.tab_item_text_static_wallpaper);
		this.customTab = (TextView)this.findViewById(R.id.tab_item_text_custom_wallpaper);
		this.otherTab = (TextView)this.findViewById(R.id.tab_item_text_other_wallpaper);
		
		this.staticTab.setOnClickListener(this);
		this.customTab.setOnClickListener(this);
		this.otherTab.setOnClickListener(this);
		this.findViewById( R.id.wallpaper_main_title_button ).setOnClickListener(this);
		
		// 默认显示静态壁纸
		this.showTab(0);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// 注销壁纸变更事件
		this.unregisterReceiver( this.applyReceiver );
	}
	
}
