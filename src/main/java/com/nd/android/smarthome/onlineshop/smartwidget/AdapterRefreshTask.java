/*
 * Runs when an image download succeeds and makes the list activity's adapter redraw its rows with
 * the new file.
 */
package com.nd.android.smarthome.onlineshop.smartwidget;

final class AdapterRefreshTask implements Runnable {
	AdapterRefreshTask(ImageDownloadTask task) {
		mImageDownloadTask = task;
	}
	
	@Override
	public final void run() {
		// 通知适配器更新视图
		mImageDownloadTask.activity.adapter.notifyDataSetChanged();
	}
	
	private ImageDownloadTask mImageDownloadTask;
}
