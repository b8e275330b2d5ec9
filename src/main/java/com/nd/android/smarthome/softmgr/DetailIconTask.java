/*
 * Worker runnable that loads the preview image from the item's save path into
 * activity.previewBitmap, with no default image. Any exception is swallowed, and 10004 is still
 * sent, so DetailHandler always hides the preview spinner.
 */
package com.nd.android.smarthome.softmgr;

/**
 * 详情页预览图的下载Task
 * <p/>
 */
final class DetailIconTask implements Runnable {

    private SoftMgrDetailActivity activity;

    DetailIconTask(SoftMgrDetailActivity act) {
        this.activity = act;
    }

    @Override
    public final void run() {
        try {
            activity.previewBitmap = SoftMgrDetailActivity.loadBitmap(
                    activity.downloadItem.getSavePath(), null);
        } catch (Exception e) {
            // 忽略
        }

        SoftMgrDetailActivity.sendMessage(activity.uiHandler, 10004);
    }

}
