/*
 * Refreshes the theme adapter of the download task's activity; it is posted to a handler, so the
 * refresh runs on that handler's thread.
 */
package com.nd.android.smarthome.onlineshop.theme;

final class ZoneAdapterRefresher2 implements Runnable {

    private RankingThemeDownloadTask task;

    ZoneAdapterRefresher2(RankingThemeDownloadTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.activity.themeAdapter.notifyDataSetChanged();
    }

}
