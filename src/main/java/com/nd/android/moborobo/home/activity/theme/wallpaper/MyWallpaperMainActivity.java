/*
 * Hosts the wallpaper screens as tabs inside one window: an ActivityGroup that runs the chosen
 * child activity through its LocalActivityManager and places the child's decor view in the
 * container layout. Tab 0 shows StaticWallpaperActivity, tab 2 CustomWallpaperActivity and tab 3 a
 * system chooser for ACTION_SET_WALLPAPER. onClick highlights the tab with selectTab and then
 * calls showPage, while the title button opens the online shop as a separate activity. A receiver
 * for the wallpaper-apply broadcast is registered in onCreate and unregistered in onDestroy.
 */
package com.nd.android.moborobo.home.activity.theme.wallpaper;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.moborobo.home.onlineshop.wallpaper.ShopWallpaperMainActivity;
import com.nd.android.moborobo.launcher.R;

public class MyWallpaperMainActivity extends ActivityGroup implements View.OnClickListener{


	private LinearLayout container;
	private TextView staticTab;
	private TextView customTab;
	private TextView otherTab;
	
	/**未选中与选中时的文字颜色*/
	private int normalColor = Color.parseColor("#000000");
	private int selectedColor = Color.parseColor("#FFFFFF");
	
	Context context;
	
	/**显示指定的tab页*/
	private void showPage(int tab){
		Intent container = new Intent();
		
		//清空子widget
    	this.container.removeAllViews();
    	
    	// Removing the previous child's view first keeps only one page in the container at a time.
    	switch(tab){
	    	case 0 ://静态
				container = new Intent(context, StaticWallpaperActivity.class);
	    		break;
	    	case 2 ://自定义
	    		container = new Intent(context, CustomWallpaperActivity.class);
	    		break;
	    	case 3 ://其它
				container = Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER), 
						getText(R.string.chooser_wallpaper));
	    		break;
    	}
    	// With CLEAR_TOP the local manager recreates a child started again under the same id, so
    	// each tab switch shows a fresh page.
    	container.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        final Window w = getLocalActivityManager().startActivity(String.valueOf(tab), container);
        final View wd = w.getDecorView();
        //加入此子页面
        this.container.addView(wd, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	}
	
	
	/**
	 * All three tabs are reset to the normal look first, so after each call exactly one tab shows
	 * the selected colour and background.
	 */
	private void selectTab(TextView tvTab){
		this.staticTab.setTextColor(normalColor);
		this.staticTab.setBackgroundResource(R.drawable.tab_item_normal_background);
		this.customTab.setTextColor(normalColor);
		this.customTab.setBackgroundResource(R.drawable.tab_item_normal_background);
		this.otherTab.setTextColor(normalColor);
		this.otherTab.setBackgroundResource(R.drawable.tab_item_normal_background);
		
		tvTab.setTextColor(selectedColor);
		tvTab.setBackgroundResource(R.drawable.wallpaper_main_tab_item_selected_background);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tab_item_text_static_wallpaper://静态壁纸
			selectTab(this.staticTab);
			showPage(0);
			break;
		case R.id.tab_item_text_custom_wallpaper://自定义壁纸
			selectTab(this.customTab);
			showPage(2);
			break;
		case R.id.tab_item_text_other_wallpaper://其它壁纸
			selectTab(this.otherTab);
			showPage(3);
			break;
		case R.id.wallpaper_main_title_button:
			Intent intent = new Intent(MyWallpaperMainActivity.this, ShopWallpaperMainActivity.class);
			startActivity(intent);
			break;
		}
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		
		context = this;
		
		setContentView(R.layout.wallpaper_main_activity);
		
		//监听壁纸应用广播
        IntentFilter filter = new IntentFilter("com.nd.android.pandahomepro.wallpaper_apply");
        // applyReceiver is created by a field initialiser, which runs before onCreate, so it
        // already exists here even though its declaration comes further down.
        registerReceiver(applyReceiver, filter);
        
		this.container = (LinearLayout)this.findViewById(R.id.wallpaper_main_container);
		this.staticTab = (TextView)this.findViewById(R.id.tab_item_text_static_wallpaper);
		this.customTab = (TextView)this.findViewById(R.id.tab_item_text_custom_wallpaper);
		this.otherTab = (TextView) this.findViewById(R.id.tab_item_text_other_wallpaper);
		this.staticTab.setOnClickListener(this);
		this.customTab.setOnClickListener(this);
		this.otherTab.setOnClickListener(this);
		this.otherTab.setOnClickListener(this);
		this.findViewById(R.id.wallpaper_main_title_button).setOnClickListener(this);
		
		// selectTab is not called here, so the tabs keep the look the layout gives them until the
		// first tap.
		showPage(0);
	}
	
    private final BroadcastReceiver applyReceiver = new WallpaperApplyReceiver(this);

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(applyReceiver);
	}
}
