/*
 * Plain holder for one launchable activity's icon, label, package and class name.
 */
package com.nd.android.smarthome.activity.shortcut;

import android.graphics.Bitmap;

/**
 * 装载APP名称，图标及其包名的数据结构
 */
final class AppInfo {
	Bitmap icon;
	String label;
	String className;
	String packageName;
}
