/*
 * Plain data record for one static wallpaper from the catalogue XML; local URIs are filled in once
 * its images are on disk.
 */
package com.nd.android.smarthome.onlineshop.wallpaper;

import android.net.Uri;

import java.net.URL;

public final class WallpaperItem {
    
    /**
     * String fields keep the server's text as is, and localThumbUri stays null until a thumbnail
     * is cached.
     */
    public String id;
    /** 名称 */
    public String name;
    /** 缩略图URL */
    public URL thumbUrl;
    
    public String category;
    /** 大小 */
    public String sizeText;
    /** 作者 */
    public String author;
    /** 下载量 */
    public String downloadCount;
    /** 下载的URL */
    public URL downloadUrl;
    /** 缩略图 */
    public Uri localThumbUri;
    /** 预览图 */
    public Uri localPreviewUri;
    
}
