/*
 * Closes the skin detail screen by finishing its activity, whichever view was clicked.
 */
package com.nd.android.smarthome.onlineshop.smartwidget;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	CloseClickListener(ShopSmartWidgetSkinDetailActivity activity) {
		mActivity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		mActivity.finish();
	}
	
	private ShopSmartWidgetSkinDetailActivity mActivity;
}
