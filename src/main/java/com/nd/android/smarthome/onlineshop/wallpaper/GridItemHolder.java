/*
 * Caches one grid cell's thumbnail, name and price views for reuse.
 */
package com.nd.android.smarthome.onlineshop.wallpaper;

import android.widget.ImageView;
import android.widget.TextView;

final class GridItemHolder { // 在线商城网格布局Item类

	ImageView thumb;
	TextView name, price;

}
