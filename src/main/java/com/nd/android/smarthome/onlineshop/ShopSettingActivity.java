/*
 * Shop settings page with three entries, dispatched by view id in onClick: back to the shop home
 * page, share the app, and send feedback.
 */
package com.nd.android.smarthome.onlineshop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.utils.ShareUtils;

/**
 * 设置首页
 * 
 */
public class ShopSettingActivity extends Activity implements View.OnClickListener {
	private Context context;
	
	/**
	 * 点击响应
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.online_shop_back_to_home:
			// Starts a new ShopMainPageActivity and finishes this one, so the home page is rebuilt
			// and loads its data again.
			startActivity(new Intent(context, ShopMainPageActivity.class));
			finish();
			break;
		case R.id.online_shop_setting_share:
			ShareUtils.shareApp(context);
			break;
		case R.id.online_shop_setting_feedback:
			ShareUtils.sendFeedback(context);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.online_shop_setting_activity);
		
		// Must be set before any click, since onClick passes it to the intents and to ShareUtils.
		context = this;
		findViewById(R.id.online_shop_back_to_home).setOnClickListener(this);
		findViewById(R.id.online_shop_setting_share).setOnClickListener(this);
		findViewById(R.id.online_shop_setting_feedback).setOnClickListener(this);
	}
}
