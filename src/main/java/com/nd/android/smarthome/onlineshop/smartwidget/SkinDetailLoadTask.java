package com.nd.android.smarthome.onlineshop.smartwidget;

/**
 * Calls loadPreview on the thread that runs this task.
 */
final class SkinDetailLoadTask implements Runnable {
	SkinDetailLoadTask(ShopSmartWidgetSkinDetailActivity activity) {
		mActivity = activity;
	}
	
	@Override
	public final void run() {
		ShopSmartWidgetSkinDetailActivity.loadPreview(mActivity);
	}
	
	private ShopSmartWidgetSkinDetailActivity mActivity;
}
