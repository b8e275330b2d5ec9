package com.nd.android.smarthome.onlineshop.smartwidget;

/**
 * Calls loadSkinInfo on the thread that runs this task.
 */
final class SkinDetailLoadTask implements Runnable {
	SkinDetailLoadTask(ShopSmartWidgetSkinDetailActivity activity) {
		mActivity = activity;
	}
	
	@Override
	public final void run() {
		mActivity.loadSkinInfo();
	}
	
	private ShopSmartWidgetSkinDetailActivity mActivity;
}
