package com.nd.android.smarthome.onlineshop.wallpaper;

import android.graphics.BitmapFactory;
import android.net.Uri;

import com.nd.android.smarthome.utils.HttpUtils;

import java.net.URL;

/**
 * Downloads the full preview on a worker thread, decodes it, and posts downloadFlag to the handler
 * as msg.what.
 */
final class StaticWallpaperLoadTask implements Runnable {
    
    private final URL url;
    
    private final String fileName;
    
    private final String dirPath;
    
    /**
     * Sent to the handler as msg.what; StaticDetailHandler saves to local storage when it is 1.
     */
    private final int downloadFlag;
    
    private ShopWallPaperStaticDetailActvity owner;
    
    /**
     * @param owner
     * @param url
     * @param fileName
     * @param dirPath
     * @param downloadFlag 发送给Handler的消息
     */
    StaticWallpaperLoadTask(ShopWallPaperStaticDetailActvity owner, URL url, String fileName, String dirPath,
                            int downloadFlag) {
        this.owner = owner;
        this.url = url;
        this.fileName = fileName;
        this.dirPath = dirPath;
        this.downloadFlag = downloadFlag;
    }
    
    @Override
    public final void run() {
        // 爬取真实缩略图
        owner.bitmapLoaded = HttpUtils.downloadFile(url, fileName, dirPath);
        
        // This is set whether or not the download succeeded; bitmapLoaded holds the result.
        owner.currentItem.localPreviewUri = Uri.parse(dirPath + "/" + fileName);
        
        owner.previewBitmap = BitmapFactory.decodeFile(owner.currentItem.localPreviewUri.toString());
        
        // 告诉Handler界面需要更新
        owner.handler.sendEmptyMessage(downloadFlag);
    }
    
}
