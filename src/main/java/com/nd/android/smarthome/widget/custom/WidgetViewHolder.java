/*
 * Caches the three child views of one list row, so the adapter can rebind a recycled row without
 * looking them up again. The adapter reference is stored but is not read here.
 */
package com.nd.android.smarthome.widget.custom;

import android.widget.ImageView;
import android.widget.TextView;

final class WidgetViewHolder {
        private WidgetAdapter adapter = null;
        
        public ImageView iconView;//图标
        public TextView nameView;//名称
        public ImageView statusView;//状态

        WidgetViewHolder(WidgetAdapter adapter) {
            this.adapter = adapter;
        }
}
