/*
 * Worker-side Runnable that posts the comment through ThemeDataParser.postComment with the
 * activity's dataSource, then sends the returned list to activity.handler as message 2 carrying
 * Object[]{list, false}.
 */
package com.nd.android.smarthome.onlineshop.theme;

import android.os.Message;

import java.util.List;

final class CommentLoader implements Runnable {

    private ShopThemeDetailActivity activity;

    private final ShopComment comment;

    CommentLoader(ShopThemeDetailActivity activity, ShopComment comment) {
        this.activity = activity;
        this.comment = comment;
    }

    @Override
    public final void run() {
        List list = ThemeDataParser.postComment(comment,
                activity.dataSource);
        Message m = activity.handler.obtainMessage(2, new Object[] {list,
                false});
        m.sendToTarget();
    }
}
