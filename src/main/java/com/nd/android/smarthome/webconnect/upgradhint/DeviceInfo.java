/*
 * Holds request parameters about the device and app as static fields, filled once when the class
 * first loads. The static block replaces the initial defaults with values from NetworkUtils and
 * Build, so later reads see the values from load time.
 */
package com.nd.android.smarthome.webconnect.upgradhint;

import android.content.Context;
import android.os.Build;

import com.nd.android.smarthome.core2.AppEnvironment;
import com.nd.android.smarthome.utils.NetworkUtils;

/**
 * @desc 请求接口时需要的参数
 */
public final class DeviceInfo {

    private static String softMgrPackage = "";
    public static String osVersion = "";
    private static String channel = "";
    private static String imei = "";
    private static String imsi = "";
    public static String deviceKey = "";
    private static int sdkLevel = 7;
    private static String model = "";

    static {
        // The context is taken from AppEnvironment at class load, so the lookups below run only
        // once, on first use of DeviceInfo, and are never refreshed.
        final Context context = AppEnvironment.getContext();
        DeviceInfo.osVersion = NetworkUtils.getOsVersion();
        DeviceInfo.channel = NetworkUtils.getChannel(context);
        DeviceInfo.imei = NetworkUtils.getImei(context);
        DeviceInfo.imsi = NetworkUtils.getImsi(context);
        DeviceInfo.deviceKey = NetworkUtils.getDeviceKey();
        DeviceInfo.sdkLevel = NetworkUtils.getSdkLevel();
        DeviceInfo.model = Build.MODEL;
        DeviceInfo.softMgrPackage = "com.nd.android.softmgr";
    }
}
