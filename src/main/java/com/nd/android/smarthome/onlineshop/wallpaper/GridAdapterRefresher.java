/*
 * Tells the owning loader's activity adapter that its data changed; it has to run on the UI
 * thread.
 */
package com.nd.android.smarthome.onlineshop.wallpaper;

final class GridAdapterRefresher implements Runnable {

    private LiveThumbnailLoader owner;

    GridAdapterRefresher(LiveThumbnailLoader owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // 刷新适配器
        owner.activity.adapter.notifyDataSetChanged();
    }

}
