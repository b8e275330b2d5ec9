/*
 * Toggles a row's selection on the upgrade list. The SoftItem's isInstalled flag, which the check
 * mark and batch upgrade read, is flipped. Message 10000 is then sent to the given handler.
 */
package com.nd.android.smarthome.softmgr;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

final class UpgradeItemClickListener implements
		AdapterView.OnItemClickListener {

	private SoftMgrUpgradeActivity activity;

	/**
	 * This is the list the rows are built from, and position indexes it directly.
	 */
	private List items;

	private Handler handler;

	public UpgradeItemClickListener(SoftMgrUpgradeActivity activity, List items,
			Handler handler) {
		this.activity = activity;
		this.items = items;
		this.handler = handler;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SoftItem item = (SoftItem) items.get(position);
		if (item.isInstalled()) {
			item.setInstalled(false);
		} else {
			item.setInstalled(true);
		}
		SoftMgrUpgradeActivity.sendMessage(handler, 10000);
	}
	
}
