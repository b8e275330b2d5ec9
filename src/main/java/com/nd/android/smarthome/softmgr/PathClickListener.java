/*
 * Click listener bound to one row's package name; a click starts the uninstall of that package
 * with the adapter's activity as context.
 */
package com.nd.android.smarthome.softmgr;

import android.view.View;

import com.nd.android.smarthome.softmgr.util.ApkUtils;

final class PathClickListener implements View.OnClickListener {

	private UninstallListAdapter owner;
	private String packageName;

	public PathClickListener(UninstallListAdapter owner, String packageName) {
		this.owner = owner;
		this.packageName = packageName;
	}

	@Override
	public void onClick(View v) {
		// Uninstalls the row's package, the same call DetailActionListener makes.
		ApkUtils.uninstallApp(owner.activity, packageName);
	}

}
