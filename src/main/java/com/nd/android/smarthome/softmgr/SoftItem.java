package com.nd.android.smarthome.softmgr;

import com.nd.android.smarthome.softmgr.util.DownloadItem;
import com.nd.android.smarthome.softmgr.util.FileSizeFormatter;

/**
 * savePath2 holds the formatted size text (getSizeText), and fileSize2 the length of the full
 * description (getDescLength), a separate value from the inherited fileSize. The field names stay,
 * because items are serialized into the not-notified cache.
 */
public final class SoftItem extends DownloadItem {

    /**
     * 是否已安装
     */
    private boolean installed;

    /**
     * 状态
     */
    private int status;

    /**
     * 格式化后的文件大小String
     */
    private String  savePath2;

    private long    fileSize2;

    private String  url;

    private String  fee;

    private String  marketUrl;

    private String  previewPath;

    public final int getStatus() {
        return status;
    }

    public final void setStatus(final int latestStatus) {
        this.status = latestStatus;
    }

    public final void setDescLength(final long descLength) {
        this.fileSize2 = descLength;
    }

    public final void setUrl(final String url) {
        this.url = url;
    }

    public final void setInstalled(final boolean installed) {
        this.installed = installed;
    }

    public final String getUrl() {
        return url;
    }

    public final void setSizeText(final String sizeText) {
        this.savePath2 = sizeText;
    }

    public final String getSizeText() {
        // Formatted from the inherited fileSize on first call and cached. Later size changes show
        // only after setSizeText(null).
        if (null == savePath2) {
            savePath2 = FileSizeFormatter.formatFileSize(fileSize);
        }
        return savePath2;
    }

    public final boolean isInstalled() {
        return installed;
    }

    public final long getDescLength() {
        return fileSize2;
    }

    // A store item keeps the soft store's values in the fields of DownloadItem: the version name
    // in version, the icon url in appName, the rate in priority, the publish date in description,
    // the download count in fileName, the language in signature, the preview url in savePath and
    // the full description in tempPath. The readers (adapters, comparators, the detail screen)
    // read them there.
    public final void setVersionName(final String versionName) {
        setVersion(versionName);
    }

    public final String getAvailVersion() {
        return getVersion();
    }

    public final String getIconUrl() {
        return getAppName();
    }

    public final void setIconUrl(final String iconUrl) {
        setAppName(iconUrl);
    }

    public final void setRate(final int rate) {
        setPriority(rate);
    }

    public final int getStars() {
        return getPriority();
    }

    public final int getRating() {
        return getPriority();
    }

    public final void setPublishDate(final String publishDate) {
        setDescription(publishDate);
    }

    public final String getUpdateTime() {
        return getDescription();
    }

    public final void setDownloadCount(final String downloadCount) {
        setFileName(downloadCount);
    }

    public final void setLanguage(final String language) {
        setSignature(language);
    }

    public final void setPreviewUrl(final String previewUrl) {
        setSavePath(previewUrl);
    }

    public final int getUpgradeStatus() {
        return getState();
    }

    public final long getSize() {
        return getFileSize();
    }

    /**
     * The key of the ignore cache: the package name.
     */
    public final String getKey() {
        return getPackageName();
    }

    public final String getFee() {
        return fee;
    }

    public final void setFee(final String fee) {
        this.fee = fee;
    }

    public final void setMarketUrl(final String marketUrl) {
        this.marketUrl = marketUrl;
    }

    public final void setPreviewPath(final String previewPath) {
        this.previewPath = previewPath;
    }

}
