/*
 * Decides whether a selected theme may be downloaded and, if so, starts ThemeDownloadService with
 * an intent describing it. download stores the context and theme, requires an SD card, adds the
 * device IMEI to the download URL, and may ask the user to confirm when DOWN_LOG already lists the
 * theme. Without such a prompt each path ends in a price check and startDownloadService, which
 * records a path in the static pendingDownloads map. download must set context and theme before
 * checkAndStart or downloadFreeTheme run.
 */
package com.nd.android.smarthome.onlineshop.theme.download;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;
import android.widget.Toast;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.core.DatabaseHelper;
import com.nd.android.smarthome.onlineshop.theme.ThemeInfo2;
import com.nd.android.smarthome.onlineshop.theme.ThemeUrls;
import com.nd.android.smarthome.utils.FileUtils;
import com.nd.android.smarthome.utils.NetworkUtils;
import com.nd.android.smarthome.utils.StringUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载主题管理类
 * 
 */
public final class ThemeDownloadManager {
	// 定义变量
	private Context context;
	private ThemeInfo2 theme;
	/**
	 * Stays true once downloadUpgrade has run on this instance; download never resets it.
	 */
	private boolean upgrade = false;

	/**
	 * Keyed by download URL; PauseCancelReceiver removes entries and ThemeDownloadTask re-keys an
	 * entry by the downloaded file path.
	 */
	public static Map pendingDownloads = Collections.synchronizedMap(new HashMap());

	/**
	 * 下载主题
	 */
	final void checkAndStart() {
		String strUrl = this.theme.downloadUrl.toString();
		boolean isDownloading = ThemeDownloadService.isDownloading(strUrl);
		if (!isDownloading) {
			// 价格无法解析时按0处理
			float price = 0f;
			// A null or non-numeric price throws and leaves price at 0, so "abc" counts as free
			// while "1.5" blocks the download.
			try {
				String sPrice = this.theme.price;
				price = Float.parseFloat(sPrice);
			} catch (Exception e) {
				// 异常,主要是由于themePrice非法。
			}

			if (price != 0) {
				Log.d("com.nd.android.smarthome", "can not download charge theme ");
			}
			else if (!StringUtils.isEmpty((CharSequence) strUrl)) {
				this.startDownloadService();
			} else {
				Log.d("com.nd.android.smarthome","theme is not exist");
			}
		}
	}
	
	/**
	 * 免费主题直接下载
	 */
	final void downloadFreeTheme(){
		boolean isDownloading = ThemeDownloadService.isDownloading(this.theme.downloadUrl.toString());
		if (!isDownloading) {
			String price = this.theme.price;
			// Stricter than checkAndStart: only null, blank or exactly "0" passes, so "0.0" is not
			// started here.
			if (price == null || price.trim().equals("") || price.equals("0")) {
				this.startDownloadService();
			}
		}
	}

	/**
	 * 检查是否已经下载过
	 * 
	 * @return true 已下载；false 未下载
	 */
	private boolean hasDownloadLog() {
		// The id is quoted with single quotes doubled, so an id a'b becomes 'a''b' in the query.
		StringBuilder sql = new StringBuilder();
		// 转义单引号
		sql.append("select * from DOWN_LOG where id='")
				.append(String.valueOf(theme.id).replace("'", "''"))
				.append("'");

		DatabaseHelper dbHelper = new DatabaseHelper(context);
		Cursor cursor = null;
		boolean result = false;

		cursor = dbHelper.query(sql.toString());
		// Any matching row counts; cursor and helper are closed on both branches.
		if (cursor != null && cursor.getCount() > 0) { // 已经下载过
			// 关闭游标和数据库
			cursor.close();
			dbHelper.close();

			result = true;
		} else {
			if (cursor != null) {
				cursor.close();
			}
			dbHelper.close();

			result = false;
		}
		return result;
	}

	private void startDownloadService() {
		final String dir = FileUtils.ensureDirectory(ThemeUrls.themeThumbDir);
		final String fileName = FileUtils
				.getFileName(this.theme.posterUrl.toString(), true);
		// The recorded path uses the file name of the poster URL inside the thumbnail directory.
		final String path = dir + "/" + fileName;

		ThemeDownloadManager.pendingDownloads.put(this.theme.downloadUrl.toString(), path);

		final Intent intent = new Intent(this.context,
				ThemeDownloadService.class);
		intent.putExtra("count", 1);
		intent.putExtra("url", this.theme.downloadUrl.toString());
		intent.putExtra("id", this.theme.id);
		intent.putExtra("title", this.theme.name);
		intent.putExtra("isUpgrade", this.upgrade);
		this.context.startService(intent);

		Log.d("com.nd.android.smarthome", "begin to download theme");
	}

	/**
	 * 下载
	 * 
	 * @param context
	 *            上下文
	 * @param theme
	 *            要下载的主题
	 */
	public final void download(final Context context, final ThemeInfo2 theme) {
		//初始化当前的context和主题信息
		this.context = context;
		this.theme = theme;

		//判断是否有SDcard
		boolean hasSDCard = NetworkUtils.isSdcardAvailable();
		// The SD card check runs before the null-theme check, so without a card the no-card hint
		// shows even for a null theme.
		if (!hasSDCard) { // SDcard不存在
			Toast toast = Toast.makeText(context, R.string.hint_no_sdcard, Toast.LENGTH_SHORT);
			toast.show();
			return;
		}

		if (this.theme == null) {
			Toast toast = Toast.makeText(context, R.string.hint_loading, Toast.LENGTH_SHORT);
			toast.show();
			return;
		}

		ThemeInfo2 themeParam = this.theme;
		final String imei = NetworkUtils.getImei(this.context);
		// The IMEI is added once: as the first query parameter when the URL has no '?', otherwise
		// with '&' only if "imei" appears nowhere in it, so .../t.zip?a=1 becomes
		// .../t.zip?a=1&imei=<imei>. This rewrites downloadUrl on the caller's ThemeInfo2 itself;
		// a malformed result leaves it unchanged.
		if (imei != null && !"".equals(imei)) {
			String url = themeParam.downloadUrl.toString();
			try {
				if (url.lastIndexOf("?") == -1) {
					themeParam.downloadUrl = new URL(url + "?imei=" + imei);
				} else {
					if (url.lastIndexOf("imei") == -1) {
						themeParam.downloadUrl = new URL(url + "&imei=" + imei);
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}

			// On a mobile data connection a logged, non-upgrade theme prompts with a
			// CancelDownloadListener; otherwise downloadFreeTheme applies its stricter price test.
			boolean isGPRS = NetworkUtils.isGprs(context);

			if (isGPRS) {
				if (this.hasDownloadLog() && !this.upgrade) { // 已经下载过
					AlertDialog alert = new AlertDialog.Builder(this.context).setTitle(R.string.hint_download_old)
									.setMessage(R.string.hint_download_again)
									.setIcon(android.R.drawable.ic_dialog_alert)
									.setPositiveButton(R.string.common_button_confirm, 
											new CancelDownloadListener(this))
									.setNegativeButton(R.string.common_button_cancel, null).create();
					
					alert.show();
				} else {
					this.downloadFreeTheme();
				}
			} else {
				// Here the confirm button uses DownloadRetryListener, which re-enters
				// checkAndStart.
				if (this.hasDownloadLog() && !this.upgrade) {
					AlertDialog alert = new AlertDialog.Builder(this.context)
											.setTitle(R.string.hint_download_old)
											.setMessage(R.string.hint_download_again)
											.setIcon(android.R.drawable.ic_dialog_alert)
											.setPositiveButton(R.string.common_button_confirm, 
													new DownloadRetryListener(this))
											.setNegativeButton(R.string.common_button_cancel, null)
											.create();
					alert.show();
				} else {
					this.checkAndStart();
				}
			}
	}

	/**
	 * 下载升级
	 * 
	 * @param context
	 *            上下文
	 * @param theme
	 *            要下载的主题
	 */
	public final void downloadUpgrade(final Context context,
			final ThemeInfo2 theme) {
		// Set first, so hasDownloadLog no longer causes a prompt and the intent carries isUpgrade
		// true.
		this.upgrade = true;
		this.download(context, theme);
	}

}
