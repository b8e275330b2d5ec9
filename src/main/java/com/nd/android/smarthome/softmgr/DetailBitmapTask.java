/*
 * Worker-side runnable that loads the detail screen's app icon from the item's icon URL, passing
 * the activity's default icon to loadBitmap. It stores the result on the shown item, then sends
 * 10003 so DetailHandler puts it in the icon view.
 */
package com.nd.android.smarthome.softmgr;

import android.graphics.Bitmap;

/**
 * 软件图标下载任务
 * 
 */
final class DetailBitmapTask implements Runnable {

    private SoftMgrDetailActivity activity;

    DetailBitmapTask(final SoftMgrDetailActivity act) {
        activity = act;
    }

    @Override
    public final void run() {
        final Bitmap bitmap = SoftMgrDetailActivity.loadBitmap(activity.downloadItem.getIconUrl(),
                activity.defaultIcon);

        activity.downloadItem.setIcon(bitmap);

        SoftMgrDetailActivity.sendMessage(activity.uiHandler, 10003);
    }

}
