/*
 * Plain data holder for one theme entry parsed from the server's theme list.
 */
package com.nd.android.smarthome.webconnect.model;

/**
 * 主题项
 */
public final class ThemeItem {
    public int type;
    public String title;
    public String iconUrl;
    public String downloadUrl;
    public String marketUrl;
    public int version;
}
