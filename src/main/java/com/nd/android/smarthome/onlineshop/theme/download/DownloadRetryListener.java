/*
 * Dialog button handler that, when pressed, hands control back to the stored ThemeDownloadManager
 * so it re-runs its price check and starts the download service; the button index is ignored.
 */
package com.nd.android.smarthome.onlineshop.theme.download;

import android.content.DialogInterface;

/**
 * 重新下载监视者
 * 
 * @see DialogInterface.OnClickListener
 */
final class DownloadRetryListener implements DialogInterface.OnClickListener {
	private ThemeDownloadManager downloader;

	/**
	 * Constructor
	 * 
	 * @param downloader
	 *            ThemeDownloadManager
	 */
	DownloadRetryListener(final ThemeDownloadManager downloader) {
		this.downloader = downloader;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		downloader.checkAndStart();
	}
}
