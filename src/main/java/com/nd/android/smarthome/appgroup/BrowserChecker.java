/*
 * Reports whether a component equals one fixed browser activity; package and class name must both
 * match exactly.
 */
package com.nd.android.smarthome.appgroup;

import android.content.ComponentName;

public final class BrowserChecker {
    public static boolean isBrowser(ComponentName cn) {
        return cn.equals(new ComponentName("com.dolphin.browser.cn",
                "mobi.mgeek.TunnyBrowser.BrowserActivity"));
    }
}
