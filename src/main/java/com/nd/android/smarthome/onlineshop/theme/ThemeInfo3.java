/*
 * Plain holder for a title and a subtitle, both null until set.
 */
package com.nd.android.smarthome.onlineshop.theme;

public final class ThemeInfo3 {

    public String title = null;
    public String subtitle = null;

}
