/*
 * Fills the live wallpaper detail screen with the current item's title, author, download count and
 * formatted size, then shows either the preview or a failure hint with a toast. It reads
 * bitmapLoaded and previewBitmap, which the loader task sets before it sends its message, and it
 * ends by dismissing the progress dialog.
 */
package com.nd.android.smarthome.onlineshop.wallpaper;

import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Toast;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.core2.AppEnvironment;

final class LiveDetailHandler extends Handler { // 主线程控制类

	private ShopWallPaperLiveDetailActvity owner;

	LiveDetailHandler(ShopWallPaperLiveDetailActvity owner) {
		this.owner = owner;
	}

	/**
	 * msg.what is ignored, so every message redraws all fields from owner.currentItem.
	 */
	@Override
	public final void handleMessage(Message msg) {
		String strAuthor = owner.context.getResources().getString(
				R.string.online_shop_wallpaper_preview_author);
		String strDownloads = owner.context.getResources().getString(
				R.string.online_shop_wallpaper_preview_downloads);
		String strSize = owner.context.getResources().getString(
				R.string.online_shop_wallpaper_preview_size);
		// 设定显示名称
		String name = owner.currentItem.title;

		// A null, empty or whitespace-only title falls back to the no-name string.
		if (null == name || name.trim().length() == 0) {
			// 空
			name = owner.context
					.getResources().getString(
							R.string.online_shop_wallpaper_no_displayName);
		}
		owner.displayText.setText(name);
		owner.authorText.setText(strAuthor + " : " + owner.currentItem.author);
		owner.downloadCountText.setText(strDownloads + " : "
				+ owner.currentItem.downloads);
		// size must hold a decimal byte count; otherwise Long.parseLong throws
		// NumberFormatException before the preview and the dialog are handled. formatFileSize
		// turns a count such as 2048 into a short kilobyte string.
		owner.sizeText.setText(strSize
				+ " : "
				+ Formatter.formatFileSize(AppEnvironment.getContext(),
						Long.parseLong(owner.currentItem.size)));
		// 显示图片
		if (!owner.bitmapLoaded) {
			// 没找到图片
			owner.findViewById(R.id.im_preview_hint).setVisibility(View.VISIBLE);
			// Clears any earlier image, so a failed load does not leave an old preview on screen.
			owner.previewImage.setImageDrawable(null);
			Toast.makeText(
					owner.getApplicationContext(),
					owner.context
							.getResources()
							.getString(
									R.string.online_shop_wallpaper_preview_download_failed),
					Toast.LENGTH_SHORT).show();
		} else {
			// 找到图片
			owner.findViewById(R.id.im_preview_hint).setVisibility(View.GONE);
			// 显示图片
			owner.previewImage.setImageBitmap(owner.previewBitmap);
		}
		// Reached from both branches, so the dialog closes whether or not the preview loaded.
		owner.progressDialog.dismiss();
	}

}
