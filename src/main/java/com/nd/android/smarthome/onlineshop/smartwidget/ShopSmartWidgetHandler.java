/*
 * Applies background results to the main widget shop screen, chosen by msg.what. Code 1 rebuilds
 * the advert banner. Code 2 advances the banner one page with the same left-push animation and
 * indicator update as a leftward swipe. Code 3 shows the weather skin count in its label, and
 * other codes are ignored.
 */
package com.nd.android.smarthome.onlineshop.smartwidget;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;

final class ShopSmartWidgetHandler extends Handler {
	ShopSmartWidgetHandler(ShopSmartWidgetActivity activity) {
		mActivity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch(msg.what) {
		case 1: // 广告加载完成
			mActivity.refreshAds();
			break;
		case 2: // 自动轮播到下一页
			mActivity.advertFlipper.setInAnimation(
					mActivity.getApplicationContext(), R.anim.push_left_in);
	        mActivity.advertFlipper.setOutAnimation(
	        		mActivity.getApplicationContext(), R.anim.push_left_out); 
	        mActivity.advertFlipper.showNext();
	        
	        mActivity.indicatorLayout.getChildAt(mActivity.currentPosition).setBackgroundResource(R.drawable.indicator_unselected_icon);
	        // Same wraparound as the swipe: with adCount 4, position 3 becomes 0.
	        mActivity.currentPosition = (mActivity.currentPosition + 1) % (mActivity.adCount);
	        mActivity.indicatorLayout.getChildAt(mActivity.currentPosition).setBackgroundResource(R.drawable.indicator_selected_icon);
			break;
		case 3: // 天气信息加载完成
			((TextView)mActivity.findViewById(R.id.online_shop_widget_weather_txt))
				.setText(mActivity.context.getResources().getText(R.string.online_shop_smart_widget_weather) + " ( " + mActivity.weatherSkinCount + " ) ");
			break;
		}
	}
	
	private ShopSmartWidgetActivity mActivity;
}
