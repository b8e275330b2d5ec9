/*
 * Holds a label and three bitmaps for an icon's normal, pressed and disabled states.
 */
package com.nd.android.smarthome.model;

import android.graphics.Bitmap;

public final class IconSet 
{
	public String label;
    public Bitmap normalIcon;
    public Bitmap pressedIcon;
    public Bitmap disabledIcon;
    
    public IconSet()
    {
        
    }
    
    /**
     * Leaves label null.
     */
    public IconSet(Bitmap normalIcon, Bitmap pressedIcon, Bitmap disabledIcon)
    {
        this.normalIcon = normalIcon;
        this.pressedIcon = pressedIcon;
        this.disabledIcon = disabledIcon;
    }
}
