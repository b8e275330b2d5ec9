/*
 * Builds a DownloadItem from the live detail screen's current item and passes it to
 * DownloadService in an Intent extra via startService. The target file goes in the thumbnail cache
 * folder under the name taken from the download URL, and the same name is used inside the
 * service's download cache folder.
 */
package com.nd.android.smarthome.onlineshop.wallpaper;

import android.content.Intent;

import com.nd.android.smarthome.softmgr.util.DownloadItem;
import com.nd.android.smarthome.softmgr.util.DownloadService;
import com.nd.android.smarthome.utils.FileUtils;

final class LiveWallpaperDownloadTask implements Runnable { // 启动下载队列实现类

	/** 在线商城动态壁纸详细界面 */
	private ShopWallPaperLiveDetailActvity owner;

	/**
	 * 在线商城动态详细
	 * 
	 * @param owner
	 */
	LiveWallpaperDownloadTask(ShopWallPaperLiveDetailActvity owner) {
		this.owner = owner;
	}

	@Override
	public final void run() { // 重写Runnable的run函数
		// 构建下载实体
		DownloadItem item = new DownloadItem();
		item.setTaskId(owner.currentItem.id);
		item.setTitle(owner.currentItem.title);
		String cachePath = FileUtils.ensureDirectory(WallpaperUrls.THUMB_CACHE_DIR);
		String name = FileUtils.getFileName(owner.currentItem.downloadUrl.toString(), true);
		item.setFilePath(cachePath + "/" + name);
		item.setSourceUrl(owner.currentItem.downloadUrl.toString());
		item.setPackageName(owner.currentItem.nameSlug);
		item.setVersion(owner.currentItem.versionName);
		item.setAppName(owner.currentItem.iconUrl.toString());
		// size must parse as a long; otherwise NumberFormatException is thrown here and no service
		// is started.
		item.setFileSize(Long.parseLong(owner.currentItem.size));
		item.setCachePath(DownloadService.downloadCacheDir + "/" + name);
		// 加入下载队列
		Intent intent = new Intent(owner.context, DownloadService.class);
		// putExtra stores the DownloadItem as a Parcelable or Serializable extra under this key.
		intent.putExtra("extra_downloaditem", item);
		owner.context.startService(intent);
	}

}
