/*
 * Caches one list row's thumbnail, name and price views.
 */
package com.nd.android.smarthome.onlineshop.wallpaper;

import android.widget.ImageView;
import android.widget.TextView;

final class ListItemHolder { // 在线商城列表布局Item类

	ImageView thumb;
	TextView name, price;

}
