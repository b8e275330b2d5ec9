/*
 * Two ordered arrays of label key strings filled in a static initializer: a private list of nine
 * keys and a public list of twelve.
 */
package com.nd.android.smarthome.core2;

public final class SmartLabels {
    private static String[] defaultLabelKeys;
    public static final String[] labelKeys;
    
    static {
        defaultLabelKeys = new String[] { "smart_label_system", "smart_label_app", "smart_label_work", "smart_label_game", 
                "smart_label_fun", "smart_label_information", "smart_label_widget", "smart_label_tool", "smart_label_common" };
        // Positions 0, 1 and 3 hold the same keys as the private list; the remaining positions
        // differ, ending in six numbered other keys.
        labelKeys = new String[] { "smart_label_system", "smart_label_app", "smart_label_quick", "smart_label_game", 
                "smart_label_latest", "smart_label_most", "smart_label_other1", "smart_label_other2", 
                "smart_label_other3", "smart_label_other4", "smart_label_other5", "smart_label_other6" };
    }
}
