/*
 * Runnable posted to the home activity's handler after a thumbnail download, so the adapter
 * refresh runs on that handler's thread.
 */
package com.nd.android.smarthome.onlineshop.theme;

final class HomeAdapterRefresher implements Runnable {

    private HomeThemeDownloadTask task;

    HomeAdapterRefresher(HomeThemeDownloadTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.activity.adapter.notifyDataSetChanged();
    }

}
