package com.nd.android.smarthome.onlineshop.smartwidget;

/**
 * Reloads skin info through loadPreview when it runs.
 */
final class SkinDetailRefreshTask implements Runnable {
	SkinDetailRefreshTask(ShopSmartWidgetSkinDetailActivity activity) {
		mActivity = activity;
	}
	
	@Override
	public final void run() {
		ShopSmartWidgetSkinDetailActivity.loadPreview(mActivity);
	}
	
	private ShopSmartWidgetSkinDetailActivity mActivity;
}
