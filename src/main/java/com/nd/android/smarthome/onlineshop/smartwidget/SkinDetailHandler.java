/*
 * Handles message 1, sent when the preview download ends, on the handler's thread. It dismisses
 * the progress dialog, then either loads the cached preview file into the image view or shows a
 * failure toast. Finally it records the preview view's left edge as slideOffset.
 */
package com.nd.android.smarthome.onlineshop.smartwidget;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.utils.FileUtils;

final class SkinDetailHandler extends Handler {
	SkinDetailHandler(ShopSmartWidgetSkinDetailActivity activity) {
		mActivity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1: // 预览图下载结束
			mActivity.progressDialog.dismiss();
			
			if (mActivity.downloaded) {
				// Builds the file name in the same id, underscore, suffix pattern that
				// SkinDownloadTask uses when saving.
				String fileSuffix = FileUtils.getFileName(mActivity.skin.previewUrl.toString(), false);
				String dir = FileUtils.ensureDirectory(WidgetConstants.previewCacheDir);
		        StringBuilder sb = new StringBuilder(dir);
		        sb.append("/");
		        sb.append(mActivity.skin.id);
		        sb.append("_");
		        sb.append(fileSuffix);
				Drawable bmp = Drawable.createFromPath(sb.toString());  
				// createFromPath gives null for a missing or undecodable file, and the current
				// image is then kept.
				if (bmp != null) {
					mActivity.previewView.setImageDrawable(bmp);
				}
			}
			else {
				Toast.makeText(mActivity.context, R.string.online_shop_smart_widget_preview_download_failed, 
						Toast.LENGTH_SHORT).show();
			}
			
			// Runs on both the success and failure paths.
			mActivity.slideOffset = mActivity.previewView.getLeft();
			break;
		}

		super.handleMessage(msg);
	}
	
	private ShopSmartWidgetSkinDetailActivity mActivity;
}
