/*
 * Handles the apply button on the skin detail screen. It checks the local skin store for this
 * package, skin name and author, shows an already-installed toast on a match, and otherwise starts
 * the download.
 */
package com.nd.android.smarthome.onlineshop.smartwidget;

import android.view.View;
import android.widget.Toast;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.activity.theme.smartwidget.LocalSkinDao;

final class ApplySkinClickListener implements View.OnClickListener {
	ApplySkinClickListener(ShopSmartWidgetSkinDetailActivity activity) {
		mActivity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		LocalSkinDao localSkinDao = new LocalSkinDao(mActivity.context);
		boolean exists = localSkinDao.skinExists(mActivity.packageName, mActivity.skin.name, mActivity.skin.author);
		
		if (exists) {
			// 皮肤已存在.
			Toast.makeText(mActivity.context, R.string.widget_skin_exist_tip, Toast.LENGTH_SHORT).show();
		}
		else {
			// startDownload is static and works from the activity passed in, not from the clicked
			// view.
			ShopSmartWidgetSkinDetailActivity.startDownload(mActivity);
		}
	}
	
	private ShopSmartWidgetSkinDetailActivity mActivity;
}
