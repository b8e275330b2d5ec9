package com.nd.android.smarthome.onlineshop.wallpaper;

import android.net.Uri;

import java.net.URL;

/**
 * One live wallpaper (an APK) as WallpaperXmlParser.parseThemes reads it; nameSlug holds the
 * package name. The local URIs are set once the icon or preview is cached.
 */
public final class LiveWallpaperItem {
    public String id;
    public String title;
    public String author;
    public String marketUrl;
    public String summary;
    /** 大小(字节) */
    public String size;
    public String downloads;
    public String fee;
    public String rate;
    public String nameSlug;
    public String versionName;
    public URL iconUrl;
    public URL previewUrl;
    public URL downloadUrl;
    public Uri localThumbUri;
    public Uri localPreviewUri;
}
