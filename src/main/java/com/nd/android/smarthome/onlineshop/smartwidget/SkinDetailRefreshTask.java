package com.nd.android.smarthome.onlineshop.smartwidget;

/**
 * Reloads skin info through loadSkinInfo when it runs.
 */
final class SkinDetailRefreshTask implements Runnable {
	SkinDetailRefreshTask(ShopSmartWidgetSkinDetailActivity activity) {
		mActivity = activity;
	}
	
	@Override
	public final void run() {
		mActivity.loadSkinInfo();
	}
	
	private ShopSmartWidgetSkinDetailActivity mActivity;
}
