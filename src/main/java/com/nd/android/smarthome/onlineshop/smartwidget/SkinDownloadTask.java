/*
 * Downloads the skin preview into dir, named skin id plus underscore plus the suffix. It records
 * success in the activity's downloaded flag, then sends message 1 so the handler shows the result.
 */
package com.nd.android.smarthome.onlineshop.smartwidget;

import com.nd.android.smarthome.utils.HttpUtils;

import java.net.URL;

final class SkinDownloadTask implements Runnable {
	SkinDownloadTask(ShopSmartWidgetSkinDetailActivity activity, URL url, String fileSuffix, String dir) {
		mActivity = activity;
		this.url = url;
		this.fileSuffix = fileSuffix;
		this.dir = dir;
	}
	
	@Override
	public final void run() {
		// The flag is written before the message is sent, so the handler reads this download's
		// result.
		mActivity.downloaded = HttpUtils.downloadFile(url, mActivity.skin.id + "_" + fileSuffix, dir);
		// 1: 预览图下载结束
		mActivity.handler.obtainMessage(1).sendToTarget();
	}
	
	private final URL url;
	private final String fileSuffix;
	private final String dir;
	
	private ShopSmartWidgetSkinDetailActivity mActivity;
}
