/*
 * Mutable holder for one cached icon, its title and whether the icon was set as custom.
 */
package com.nd.android.smarthome.launcher;

import android.graphics.Bitmap;

public final class IconEntry {
    public Bitmap icon;
    public String title;
    public boolean customIcon;
}
