/*
 * Caches the thumbnail, name and price views of one grid cell, stored in the cell's tag by
 * ThemeGridAdapter.
 */
package com.nd.android.smarthome.onlineshop.theme;

import android.widget.ImageView;
import android.widget.TextView;

final class ThemeGridViewHolder {

    ImageView thumbView;
    TextView nameView;
    TextView priceView;

}
