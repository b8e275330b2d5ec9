/*
 * Shows the smart-widget shop screen: an advert carousel with page indicators, navigation buttons,
 * and a weather-widget entry that shows either a download button or an image, depending on whether
 * that package is installed. onCreate wires the views, starts a weather fetch thread, registers a
 * receiver for install broadcasts, and then builds the carousel with refreshAds. It then starts an
 * image cache thread. When there is more than one page, refreshAds starts a Timer whose
 * RefreshTask messages the handler every 5 seconds. onDestroy unregisters the receiver, sets
 * destroyed and cancels that timer.
 */
package com.nd.android.smarthome.onlineshop.smartwidget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.activity.theme.smartwidget.LocalSmartWidgetSkinActivity;
import com.nd.android.smarthome.onlineshop.ShopMainPageActivity;
import com.nd.android.smarthome.onlineshop.advert.Advert;
import com.nd.android.smarthome.onlineshop.advert.AdvertLoader;
import com.nd.android.smarthome.utils.AppUtils2;
import com.nd.android.smarthome.utils.FileUtils;
import com.nd.android.smarthome.utils.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

public class ShopSmartWidgetActivity extends Activity implements View.OnClickListener {
	/**
	 * 系统上下文
	 */
	Context context;
	/**
	 * 网络是否可用
	 */
	boolean online;
	/**
	 * Adverts to show in the flipper, read by refreshAds; onCreate seeds it with one blank Advert
	 * when it is empty.
	 */
	List ads = new ArrayList();
	/**
	 * 广告视图
	 */
	ViewFlipper advertFlipper;
	GestureDetector gestureDetector;
	LinearLayout indicatorLayout;
	int weatherSkinCount = 0;
	Timer slideTimer = null;
	/**
	 * Set in onDestroy; refreshAds returns at once when it is true.
	 */
	boolean destroyed = false;
	int currentPosition = 0;
	int adCount = 0;
	boolean autoPlaying = false;
	
	/**
	 * 更新广告条
	 */
	final void refreshAds() {
		if (destroyed) {
			return;
		}
		advertFlipper.removeAllViews();
		advertFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
		advertFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
		advertFlipper.removeAllViews();
		// Counts adverts, not pages, so it stays 0 when the fallback default page is the only
		// child.
		adCount = ads.size();
		String cacheDir = AdvertLoader.getLogoCacheDir();
		Iterator iter = ads.iterator();
		for (iter.hasNext();;) 
		{
			if (!iter.hasNext()) {
				break;
			}
			Advert ad = (Advert) iter.next();
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// Only a non-blank imageSrc is looked up, in the cache dir under the name
			// FileUtils.getFileName derives from it; otherwise the loading image is shown.
			if (ad.imageSrc != null && !"".equals(ad.imageSrc.trim())) {
				String name = FileUtils.getFileName(ad.imageSrc, true);
				String imagePath = cacheDir + "/" + name;
				Drawable drawable = Drawable.createFromPath(imagePath);
				// A null drawable means the cached file is absent or cannot be decoded; an
				// existing but undecodable file is deleted, and the loading image is shown.
				if (drawable == null) {
					File cachedFile = new File(imagePath);
					if (cachedFile.exists()) {
						FileUtils.deleteFile(cachedFile.getAbsolutePath());
					}
					imageView
							.setImageResource(R.drawable.shop_wallpaper_loading);
				} else {
					imageView.setImageDrawable(drawable);
				}
			} else {
				imageView.setImageBitmap(BitmapFactory.decodeResource(context
						.getResources(),
						R.drawable.shop_wallpaper_loading));
			}
			imageView.setTag(ad);
			imageView.setOnTouchListener(new ForwardTouchListener(this));
			advertFlipper.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// Keeps the flipper from being empty by adding the default advert image when no adverts
		// were added.
		if (advertFlipper.getChildCount() == 0) {
			ImageView imageView = new ImageView(this);
			imageView.setImageResource(R.drawable.advert_default);
			advertFlipper.addView(imageView);
		}

		indicatorLayout.removeAllViews();
		currentPosition = 0;
		// With a single page there is nothing to slide, so no indicators or timer are set up and
		// the flipper's touch listener is removed. For example, 3 pages give 3 indicators with the
		// first marked selected, plus a running slide timer.
		if( advertFlipper.getChildCount()!= 1){
			for (int i = 0; i < advertFlipper.getChildCount(); i++) {
				ImageView indicatorView = new ImageView(this);
				indicatorView
						.setBackgroundResource(R.drawable.indicator_unselected_icon);
				LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				indicatorParams.gravity = Gravity.RIGHT;
				indicatorView.setLayoutParams(indicatorParams);
				indicatorLayout.addView(indicatorView);
			}

			indicatorLayout.getChildAt(0).setBackgroundResource(R.drawable.indicator_selected_icon);
			// The old timer is cancelled before the new one is created, so repeated refreshes
			// leave only one timer sending ticks.
			if (slideTimer != null) {
				try {
					slideTimer.cancel();
				} catch (Exception e) {
					Log.d("Timer cancel", e.getMessage());
				}
			}
			slideTimer = new Timer();
			// With a delay of 0 and a period of 5000 ms, the first tick goes out at once and then
			// one follows every 5 seconds.
			slideTimer.schedule(new RefreshTask(this, handler), 0, 5000);
			autoPlaying = true;
			advertFlipper.setOnTouchListener(new ConsumingTouchListener(this));
		} else {
			advertFlipper.setOnTouchListener(null);
		}
	}
	
	/**
	 * Shows the download button when the weather widget package is missing and the weather image
	 * when it is installed; called from onCreate and by WidgetInstallReceiver.
	 */
	final void updateWeatherState() {
		if (AppUtils2.isPackageInstalled(this, "com.nd.android.widget.pandahome.clockweather")) {
			findViewById(R.id.online_shop_widget_weather_download).setVisibility(View.GONE);
			findViewById(R.id.online_shop_widget_weather_image).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.online_shop_widget_weather_download).setVisibility(View.VISIBLE);
			findViewById(R.id.online_shop_widget_weather_image).setVisibility(View.GONE);
		}
	}
	/**
	 * Field initializers run when the instance is built, before onCreate, so handler is already
	 * set when refreshAds schedules RefreshTask with it.
	 */
	Handler handler = new ShopSmartWidgetHandler(this);
	/**
	 * 广播接收器
	 */
	private WidgetInstallReceiver installReceiver = new WidgetInstallReceiver(this);

	@Override
	public void onClick(View v) {
		// Handles the four buttons registered in onCreate. The weather download fills
		// softUrlFormat with the SDK level and the widget package name, then opens it with a VIEW
		// intent.
		switch (v.getId()) {
			case R.id.online_shop_back_to_home:
				startActivity(new Intent(context, ShopMainPageActivity.class));
				break;
			case R.id.online_shop_local_smart_widget_button:
				startActivity(new Intent(context, LocalSmartWidgetSkinActivity.class));
				break;
			case R.id.online_shop_widget_weather_download:
				String weatherDownloadUrl = String.format(WidgetConstants.softUrlFormat, 
						Build.VERSION.SDK_INT + "", "com.nd.android.widget.pandahome.clockweather");
				startActivity(new Intent("android.intent.action.VIEW", Uri.parse(weatherDownloadUrl)));
				break;
			case R.id.online_shop_widget_weather: {
				Intent intent = new Intent(context, ShopSmartWidgetListActivity.class);
				intent.putExtra("smart_widget_tag", 0);
				intent.putExtra("smart_widget_name", context.getResources().getText(R.string.online_shop_smart_widget_weather));
				intent.putExtra("smart_widget_package_name", "com.nd.android.widget.pandahome.clockweather");
				startActivity(intent);
				break;
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.shop_smart_widget_activity);
		context = this;
		online = NetworkUtils.isNetworkAvailable(context);
		
		advertFlipper = (ViewFlipper) findViewById(R.id.home_advertFlipper);
		indicatorLayout = (LinearLayout) findViewById(R.id.advertIndicater);
		
		findViewById(R.id.online_shop_back_to_home).setOnClickListener(this);
		findViewById(R.id.online_shop_local_smart_widget_button).setOnClickListener(this);
		findViewById(R.id.online_shop_widget_weather).setOnClickListener(this);
		findViewById(R.id.online_shop_widget_weather_download).setOnClickListener(this);

		updateWeatherState();
		new Thread(new WeatherFetchTask(this)).start();
		
		IntentFilter installFilter = new IntentFilter("nd.smarthome.widget.installation");
		context.registerReceiver(installReceiver, installFilter);
		gestureDetector = new GestureDetector(context, new GestureListener(this));
		// On a fresh instance ads is empty, so one blank Advert is added; its null imageSrc makes
		// refreshAds show a single loading page with no timer.
		if(ads == null || ads.isEmpty()) {
			ads = new ArrayList();
			Advert ad = new Advert();
			ads.add(ad);
		}
		
		refreshAds();
		new Thread(new ImageCacheLoader(this)).start();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		context.unregisterReceiver(installReceiver);
		// Once destroyed is set, later refreshAds calls do nothing, and cancelling the timer stops
		// further ticks to the handler.
		destroyed = true;
		if (slideTimer != null) {
			slideTimer.cancel();
			slideTimer = null;
		}
	}
}
