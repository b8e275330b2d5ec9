/*
 * Receives an icon loaded in the background, with the iconUrl it came from.
 */
package com.nd.android.smarthome.imageloader;

import android.graphics.drawable.Drawable;

public interface DrawableCallback
{

    public abstract void onDrawableLoaded(Drawable drawable, String iconUrl);
}
