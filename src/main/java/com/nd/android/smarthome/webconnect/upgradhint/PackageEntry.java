package com.nd.android.smarthome.webconnect.upgradhint;

/**
 * An installed widget package and its version code, as sent in the widget upgrade request.
 */
public final class PackageEntry {
    public String packageName;
    public String versionCode;
}
