/*
 * Plain data holder for an application entry: id, package and class name, and icon.
 */
package com.nd.android.smarthome.model;

import android.graphics.drawable.Drawable;

// 应用程序图标数据类
public final class ItemInfo 
{
    public long itemId;
    public String packageName; // 包名
    public String className; // 类名
    public Drawable icon; // Icon
}
