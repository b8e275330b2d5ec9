package com.nd.android.smarthome.softmgr;

import com.nd.android.smarthome.softmgr.util.DownloadItem;
import com.nd.android.smarthome.softmgr.util.FileSizeFormatter;

/**
 * savePath2 holds the formatted size text, and fileSize2 is a separate value from the inherited
 * fileSize.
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

    public final int getStatus() {
        return status;
    }

    public final void setStatus(final int latestStatus) {
        this.status = latestStatus;
    }

    public final void setFileSize2(final long size) {
        this.fileSize2 = size;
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

    public final void setSavePath2(final String fileSize2) {
        this.savePath2 = fileSize2;
    }

    public final String getSavePath2() {
        // Formatted from the inherited fileSize on first call and cached. Later size changes show
        // only after setSavePath2(null).
        if (null == savePath2) {
            savePath2 = FileSizeFormatter.formatFileSize(fileSize);
        }
        return savePath2;
    }

    public final boolean isInstalled() {
        return installed;
    }

    public final long getFileSize2() {
        return fileSize2;
    }

}
