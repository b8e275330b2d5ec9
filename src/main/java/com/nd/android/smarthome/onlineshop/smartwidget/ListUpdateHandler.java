/*
 * Runs on the handler's thread once the skin list has loaded. It redraws the adapter, hides the
 * waiting layout, and shows a toast when the static skin list is empty. msg.what is ignored, so
 * any message triggers the same refresh.
 */
package com.nd.android.smarthome.onlineshop.smartwidget;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.nd.android.moborobo.launcher.R;

final class ListUpdateHandler extends Handler {
	ListUpdateHandler(ShopSmartWidgetListActivity activity) {
		mActivity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		mActivity.adapter.notifyDataSetChanged();
		mActivity.waitLayout.setVisibility(View.GONE);
		
		if (ShopSmartWidgetListActivity.skinList.size() == 0) {
			Toast.makeText(mActivity.getBaseContext(), mActivity.getString(R.string.online_shop_no_smart_widget), 
					Toast.LENGTH_SHORT).show();
		}
	}
	
	private ShopSmartWidgetListActivity mActivity;
}
