/*
 * Opens the detail screen for the tapped library row. The SoftItem goes in the
 * "extra_downloaditem" extra, the same key DetailActionListener uses for its cancel broadcast.
 */
package com.nd.android.smarthome.softmgr;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class SoftLibItemClickListener2 implements AdapterView.OnItemClickListener {

	private SoftMgrSoftLibActivity activity;

	SoftLibItemClickListener2(SoftMgrSoftLibActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int pos, long id) {
		SoftItem item = (SoftItem) activity.items.get(pos);

		Intent intent = new Intent(activity.context, SoftMgrDetailActivity.class);
		intent.putExtra("extra_downloaditem", item);
		activity.startActivity(intent);
	}

}
