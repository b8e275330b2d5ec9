/*
 * On click, loads the full detail of the bound theme by its id through the detail activity, then
 * posts the result as message 1 to that activity's handler.
 */
package com.nd.android.smarthome.onlineshop.theme;

import android.view.View;

final class DetailActionClickListener implements View.OnClickListener {

    private ThemeItemClickListener holder;
    private final ThemeInfo item;
    
    DetailActionClickListener(ThemeItemClickListener holder, ThemeInfo item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        ThemeInfo2 theme = ShopThemeDetailActivity.loadThemeDetail(holder.activity, item.id);
        holder.activity.handler.obtainMessage(1, theme).sendToTarget();
    }

}
