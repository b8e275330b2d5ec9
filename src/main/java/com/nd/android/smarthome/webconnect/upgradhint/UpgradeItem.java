/*
 * Plain record for one upgrade entry. UpgradeUtil's parsers set type to 1 for theme counts, 2 for
 * theme upgrades and 5 for widget upgrades.
 */
package com.nd.android.smarthome.webconnect.upgradhint;

/**
 * @desc 服务器返回升级项
 */
public final class UpgradeItem {

    public String itemId = "";
    public String identifier = "addition";
    public int status = 1;
    public String versionCode = "1";
    public String downloadUrl = "";
    /**
     * type = 1时使用
     */
    public int themeCount = 0;
    /**
     * type = 1时使用
     */
    public int newCount = 0;
    /**
     * 主要适用于Theme,图片路径
     */
    public String posterUrl = "/launcher.gif";

    public int type;

    public String name = "";

}
