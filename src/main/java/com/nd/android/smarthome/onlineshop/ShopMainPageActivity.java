/*
 * Shop home page: it links the category entries to their activities, shows counts filled in by
 * background loaders, and runs an advert strip in a ViewFlipper with indicator dots. Worker
 * threads write counts and the advert list into package-private fields and then post a message
 * code to handler. The handler runs on the main thread and calls back into this class.
 * AdvertTimerTask every five seconds and AdvertGestureListener both flip adverts, and both rely on
 * refreshAdvertViews keeping currentAdvert, advertCount and indicatorLayout in step.
 */
package com.nd.android.smarthome.onlineshop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.activity.thirdpartapp.ThirdPartAppListActivity;
import com.nd.android.smarthome.core.ConfigPrefs;
import com.nd.android.smarthome.onlineshop.advert.Advert;
import com.nd.android.smarthome.onlineshop.advert.AdvertLoader;
import com.nd.android.smarthome.onlineshop.smartwidget.ShopSmartWidgetActivity;
import com.nd.android.smarthome.onlineshop.theme.ShopThemeMainActivity;
import com.nd.android.smarthome.onlineshop.wallpaper.ShopWallpaperMainActivity;
import com.nd.android.smarthome.utils.FileUtils;
import com.nd.android.smarthome.utils.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * 在线商城首页入口
 * 
 */
public class ShopMainPageActivity extends Activity implements View.OnClickListener {
	Context context;
	TextView themeCountText;
	TextView wallpaperCountText;
	LinearLayout indicatorLayout; // 广告圆点图标
	TextView smartWidgetCountText;
	boolean isDomestic;          // 是否国内用户
	

	/**
	 * Written by ThemeCountLoader and SmartWidgetCountLoader on worker threads and read when
	 * MainPageHandler handles messages 3 and 4.
	 */
	int themeCount = 0;
	int wallpaperCount = 0;
	int smartWidgetCount = 0;
	int upgradeHintCount = 0;// 主题新增提示数
	
	/**
	 * Auto-play timer, cancelled in onDestroy and replaced on each refresh that shows more than
	 * one slide.
	 */
	Timer advertTimer = null;
	/**
	 * Set in onDestroy so that a late message 1 from AdvertImageLoader does not rebuild the views
	 * of a finished activity.
	 */
	boolean destroyed = false;
	ViewFlipper advertFlipper; // 广告条
	/**
	 * Index of the highlighted indicator dot, reset to 0 on each refresh.
	 */
	int currentAdvert = 0;
	/**
	 * 当前广告个数
	 */
	int advertCount = 0;
	/**
	 * True while the auto-play timer runs; a double tap toggles it.
	 */
	boolean advertAutoPlay = false;
	
	List<Advert> adverts = new ArrayList<Advert>();
	/**
	 * Created with the activity on the main thread, so its messages are handled there.
	 */
	Handler handler = new MainPageHandler(this);
	GestureDetector gestureDetector;


	/**
	 * 刷新广告区域
	 */
	void refreshAdvertViews() {
		if (destroyed) {
			return;
		}
		advertFlipper.removeAllViews();
		advertFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_left_in));
		advertFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_left_out));		
		
		advertFlipper.removeAllViews();
		
		// The flip code uses this as its modulus; it is only used while there are two or more
		// slides, which is when flipping is enabled.
		advertCount = adverts.size();
		
		String advertLogoCacheDir = AdvertLoader.getLogoCacheDir();
		for (Advert advert : adverts) {
			ImageView advertImage = new ImageView(this);
			advertImage.setScaleType(ImageView.ScaleType.FIT_XY);
			
			if (advert.imageSrc == null || "".equals(advert.imageSrc.trim())) {
				Bitmap b = BitmapFactory.decodeResource(context.getResources(), R.drawable.shop_ads_loading);
				advertImage.setImageBitmap(b);
			} else {
				String advertLogo = FileUtils.getFileName(advert.imageSrc, true);
				String advertLogoFile = advertLogoCacheDir + "/" + advertLogo;	
				Drawable imgDrawable = Drawable.createFromPath(advertLogoFile);
				// A null drawable means the cached file is missing or cannot be decoded; deleting
				// it lets AdvertImageLoader download it again on its next run.
				if (imgDrawable == null) {
					// 图片未下载成功
					File file = new File(advertLogoFile);
					if (file.exists()) {
						FileUtils.deleteFile(file.getAbsolutePath());
					}
					advertImage.setImageResource(R.drawable.shop_ads_loading);
				} else {
					advertImage.setImageDrawable(imgDrawable);
				}
			}
			// A single tap reads this tag to find the advert URL.
			advertImage.setTag(advert);
			advertImage.setOnTouchListener(new GestureForwardListener(this));            // 将手势交给ViewFlipper处理
			advertFlipper.addView(advertImage,new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT));
		}
		
		// An empty list still gets the default image, so the flipper is never blank.
		if (advertFlipper.getChildCount() == 0) {
			ImageView imgView = new ImageView(this);
			imgView.setImageResource(R.drawable.advert_default);
			advertFlipper.addView(imgView);
		}
		
		indicatorLayout.removeAllViews();
		currentAdvert = 0;
		
		// Dots, the timer and gesture handling are set up only with more than one slide; with
		// exactly one, touch handling on the flipper is removed.
		if (advertFlipper.getChildCount() != 1) {
			for (int i = 0; i < advertFlipper.getChildCount(); i++) {
				ImageView indicatorImg = new ImageView(this);
				indicatorImg.setBackgroundResource(R.drawable.indicator_unselected_icon);
				LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				imgParam.gravity = Gravity.RIGHT;
				indicatorImg.setLayoutParams(imgParam);
				indicatorLayout.addView(indicatorImg);
			}

			indicatorLayout.getChildAt(0).setBackgroundResource(R.drawable.indicator_selected_icon);
			// The earlier timer is cancelled first, so repeated refreshes leave only one timer
			// posting message 2.
			if (advertTimer != null) {
				try {
					advertTimer.cancel();
				} catch (Exception ex) {
					Log.d("Timer cancel", ex.getMessage());
				}				
			}
			advertTimer = new Timer();
			// A delay of 0 makes the first tick fire at once, moving straight to the second slide.
			advertTimer.schedule(new AdvertTimerTask(this, handler), 0, 5000);
			advertAutoPlay = true;

			advertFlipper.setOnTouchListener(new GestureConsumeListener(this));     // 自行消化手势处理
		} else {
			advertFlipper.setOnTouchListener(null);
		}
	}

	/**
	 * 每个模块及元素的点击响应
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.online_shop_theme_layout:
			// Clearing the preference and rewriting the label removes the red count before the
			// theme shop opens.
			if (upgradeHintCount > 0) {            // 主题商城新下线通知清空
				ConfigPrefs.getInstance();
				ConfigPrefs.setShowThemeAddMainPage(false);
				String htmlAddPic = context.getResources().getText(R.string.online_shop_theme_title) + "(" + themeCount + ")";
				themeCountText.setText(htmlAddPic);
			}
			startActivity(new Intent(context, ShopThemeMainActivity.class));
			break;
		case R.id.online_shop_wallpaper_layout:
			startActivity(new Intent(context, ShopWallpaperMainActivity.class));
			break;
		case R.id.online_shop_smart_widget_layout:
			startActivity(new Intent(context, ShopSmartWidgetActivity.class));
			break;
		case R.id.online_shop_thirdpartapp_layout:
			startActivity(new Intent(context, ThirdPartAppListActivity.class));
			break;
		case R.id.online_shop_user_center_layout:
			Toast.makeText(context, R.string.hint_feature_developing, Toast.LENGTH_SHORT).show();
			break;
		case R.id.online_shop_setting_layout:
			startActivity(new Intent(context, ShopSettingActivity.class));
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.online_shop_main_page_activity);
		
		context = this;
		// Must be set before the loader threads start, since they read it.
		isDomestic = NetworkUtils.isChineseLocale(context);
		NetworkUtils.isNetworkAvailable(context);
		themeCountText = (TextView) findViewById(R.id.online_shop_theme_txt);
		wallpaperCountText = (TextView) findViewById(R.id.online_shop_wallpaper_txt);
		smartWidgetCountText =(TextView) findViewById(R.id.online_shop_smart_widget_txt);
		// Labels show zero counts until messages 3 and 4 arrive.
		themeCountText.setText(context.getResources().getText(R.string.online_shop_theme_title) + "(" + themeCount + ")");
		wallpaperCountText.setText(context.getResources().getText(R.string.online_shop_wallpaper_title) + "(" + wallpaperCount + ")");
		smartWidgetCountText.setText(context.getResources().getText(R.string.online_shop_smart_widget_title) + "(" + smartWidgetCount + ")");
		findViewById(R.id.online_shop_theme_layout).setOnClickListener(this);
		findViewById(R.id.online_shop_wallpaper_layout).setOnClickListener(this);
		findViewById(R.id.online_shop_smart_widget_layout).setOnClickListener(this);
		findViewById(R.id.online_shop_thirdpartapp_layout).setOnClickListener(this);
		findViewById(R.id.online_shop_setting_layout).setOnClickListener(this);
		findViewById(R.id.online_shop_user_center_layout).setOnClickListener(this);

		advertFlipper = (ViewFlipper) findViewById(R.id.home_advertFlipper);
		indicatorLayout = (LinearLayout) findViewById(R.id.advertIndicater);

		// 异步加载主题统计和小部件统计
		new Thread(new ThemeCountLoader(this)).start();
		new Thread(new SmartWidgetCountLoader(this)).start();
		
		// 国外功能模块屏蔽
		if (!isDomestic) {
			findViewById(R.id.online_shop_thirdpartapp_layout).setVisibility(View.GONE);
		} else {
			findViewById(R.id.online_shop_theme_title).setVisibility(View.GONE);	// 主题商店屏蔽	
		}

		gestureDetector = new GestureDetector(context, new AdvertGestureListener(this));

		// One empty Advert makes the first refresh show the loading image instead of the default
		// image.
		if (adverts == null || adverts.isEmpty()) {
			adverts = new ArrayList<Advert>();
			Advert emptyAdvert = new Advert();
			adverts.add(emptyAdvert);
		}

		// Runs before the advert loader starts, whose message 1 later rebuilds the strip with the
		// fetched adverts.
		refreshAdvertViews();
		
		// 异步获取广告列表并下载缺失的广告图片
		new Thread(new AdvertImageLoader(this)).start();
	}
	
	@Override
	protected void onDestroy() {
		// Marks the activity destroyed and stops the timer so no further flip ticks are scheduled.
		destroyed = true;
		if (advertTimer != null) {
			try {
				advertTimer.cancel();
			} catch (Exception ex) {
				Log.d("Timer cancel", ex.getMessage());
			}
			
		}
		super.onDestroy();
	}
}
