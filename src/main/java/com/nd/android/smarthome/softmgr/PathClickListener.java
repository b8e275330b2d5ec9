package com.nd.android.smarthome.softmgr;

import android.view.View;

import com.nd.android.smarthome.softmgr.util.ApkUtils;

/**
 * Uninstall button of an uninstall list row.
 */
final class PathClickListener implements View.OnClickListener {

	private UninstallListAdapter owner;
	private String path;

	public PathClickListener(UninstallListAdapter owner, String path) {
		this.owner = owner;
		this.path = path;
	}

	@Override
	public void onClick(View v) {
		// path is passed where DetailActionListener passes a package name.
		ApkUtils.uninstallApp(owner.activity, path);
	}

}
