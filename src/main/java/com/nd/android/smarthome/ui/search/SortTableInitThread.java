/*
 * Rebuilds the app sort table on a background thread: it clears stored data, imports groups, posts
 * 1 or -1 to the panel's handler for a toast, then marks the table initialized.
 */
package com.nd.android.smarthome.ui.search;

import android.util.Log;

import com.nd.android.smarthome.core.ConfigPrefs;
import com.nd.android.smarthome.rawapp.RawAppDao;

final class SortTableInitThread extends Thread {

    SortTableInitThread(SearchPanel panel) {
        super();
        this.panel = panel;
    }

    public final void run() {
        RawAppDao.clearAll(panel.launcher);
        boolean imported = RawAppDao.importGroups(panel.launcher);
        if (imported) {
            panel.handler.sendEmptyMessage(1);
            Log.v("com.nd.android.smarthome", "app sort table init successfully");
        } else {
            panel.handler.sendEmptyMessage(-1);
            Log.v("com.nd.android.smarthome", "app sort table init failed");
        }
        // The mark is set even after a failed import, so the panel constructor rebuilds again only
        // when the stored count is zero.
        ConfigPrefs.getInstance().markAppPinyinSortTableInit();
    }

    private SearchPanel panel;
}
