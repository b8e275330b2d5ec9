/*
 * Pairs an installed activity's icon and label with its component. Only the component is readable
 * outside the class, and other code uses it to match package names and to start the activity.
 */
package com.nd.android.smarthome.widget.custom;

import android.content.ComponentName;
import android.graphics.drawable.Drawable;

public final class WidgetItem {
    private Drawable icon;//图标
    private String label;//名称
    
    public ComponentName component;//入口操作
    
    WidgetItem(Drawable icon, String label, ComponentName component) {
        this.icon = icon;
        this.label = label;
        this.component = component;
    }
}
