package com.nd.android.smarthome.onlineshop.wallpaper;

import android.graphics.BitmapFactory;
import android.net.Uri;

import com.nd.android.smarthome.utils.HttpUtils;

import java.net.URL;

/**
 * Downloads the full preview on a worker thread, decodes it, and posts position to the handler as
 * msg.what.
 */
final class StaticWallpaperLoadTask implements Runnable {
    
    private final URL url;
    
    private final String fileName;
    
    private final String dirPath;
    
    /**
     * Despite the name, StaticDetailHandler treats this as a flag and saves to local storage when
     * it is 1.
     */
    private final int position;
    
    private ShopWallPaperStaticDetailActvity owner;
    
    /**
     * @param owner
     * @param url
     * @param fileName
     * @param dirPath
     * @param position 发送给Handler的消息
     */
    StaticWallpaperLoadTask(ShopWallPaperStaticDetailActvity owner, URL url, String fileName, String dirPath,
                            int position) {
        this.owner = owner;
        this.url = url;
        this.fileName = fileName;
        this.dirPath = dirPath;
        this.position = position;
    }
    
    @Override
    public final void run() {
        // 爬取真实缩略图
        owner.bitmapLoaded = HttpUtils.downloadFile(url, fileName, dirPath);
        
        // This is set whether or not the download succeeded; bitmapLoaded holds the result.
        owner.currentItem.localPreviewUri = Uri.parse(dirPath + "/" + fileName);
        
        owner.previewBitmap = BitmapFactory.decodeFile(owner.currentItem.localPreviewUri.toString());
        
        // 告诉Handler界面需要更新
        owner.handler.sendEmptyMessage(position);
    }
    
}
