/*
 * Opens the detail screen for a tapped search result. The SoftItem at that position in the
 * activity's results is passed under "extra_downloaditem", so the shown rows must follow that
 * list's order.
 */
package com.nd.android.smarthome.softmgr;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class SearchItemClickListener implements AdapterView.OnItemClickListener {
    private SoftMgrSearchActivity activity;

    SearchItemClickListener(SoftMgrSearchActivity activity) {
        this.activity = activity;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        SoftItem item = (SoftItem) this.activity.results.get(position);
        Intent intent = new Intent(this.activity.context, SoftMgrDetailActivity.class);
        intent.putExtra("extra_downloaditem", item);
        this.activity.startActivity(intent);
    }
}
