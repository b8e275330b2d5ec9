/*
 * Downloads one home-list thumbnail to saveDir/fileName. Only on success does it record that path
 * as the item's localUri and post a HomeAdapterRefresher, so the list redraws on the handler's
 * thread.
 */
package com.nd.android.smarthome.onlineshop.theme;

import android.net.Uri;

import com.nd.android.smarthome.utils.HttpUtils;

import java.net.URL;

final class HomeThemeDownloadTask implements Runnable {

    final ShopThemeHomeActivity activity;
    private final URL url;
    private final String fileName;
    private final String saveDir;
    private final ThemeInfo item;
    
    HomeThemeDownloadTask(ShopThemeHomeActivity activity, URL url, String fileName, String saveDir, ThemeInfo item) {
        this.activity = activity;
        this.url = url;
        this.fileName = fileName;
        this.saveDir = saveDir;
        this.item = item;
    }

    @Override
    public final void run() {
        if (HttpUtils.downloadFile(url, fileName, saveDir)) {
            // localUri is set before the refresh is posted, because the grid shows a loading image
            // while it is null.
            item.localUri = Uri.parse(saveDir + "/" + fileName);
            
            activity.handler.post(new HomeAdapterRefresher(this));
        }
    }

}
