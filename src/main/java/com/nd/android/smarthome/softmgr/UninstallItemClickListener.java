/*
 * Uninstalls the app in the tapped row by passing its package name to ApkUtils.uninstallApp.
 */
package com.nd.android.smarthome.softmgr;

import android.view.View;
import android.widget.AdapterView;

import com.nd.android.smarthome.softmgr.util.ApkUtils;

final class UninstallItemClickListener implements AdapterView.OnItemClickListener {
	
	private SoftMgrUninstallActivity activity;
	
	UninstallItemClickListener(SoftMgrUninstallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 卸载所点击的应用
		SoftItem item = (SoftItem) activity.apps.get(position);
		ApkUtils.uninstallApp(activity.context, item.getPackageName());
	}
	
}
