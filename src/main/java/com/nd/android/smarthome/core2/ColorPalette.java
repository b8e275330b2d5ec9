/*
 * Holds one dark gray color and a private array of seven platform colors, both built in a static
 * initializer.
 */
package com.nd.android.smarthome.core2;

import android.graphics.Color;

public final class ColorPalette {
    public static final int DARK_GRAY;
    
    private static int[] colors;

    static {
        DARK_GRAY = Color.parseColor("#191919");
        colors = new int[] {Color.RED, Color.YELLOW, Color.BLUE, Color.GREEN, Color.WHITE, Color.GRAY, Color.MAGENTA};
    }

}
