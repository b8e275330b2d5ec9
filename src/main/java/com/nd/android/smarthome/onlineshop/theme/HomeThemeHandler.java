/*
 * Handles the message sent once home themes are fetched: it refreshes the adapter, hides both
 * loading layouts, and shows a toast when the shared static theme list is empty.
 */
package com.nd.android.smarthome.onlineshop.theme;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.nd.android.moborobo.launcher.R;

final class HomeThemeHandler extends Handler {

    private ShopThemeHomeActivity activity;
    
    HomeThemeHandler(ShopThemeHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Every message is handled the same way; msg.what is never read.
        activity.adapter.notifyDataSetChanged();

        activity.waitLayout.setVisibility(View.GONE);
        activity.pageLoadingLayout.setVisibility(View.GONE);

        if (ShopThemeHomeActivity.themes.size() == 0) {
            Toast.makeText(activity.getBaseContext(), 
                    activity.getString(R.string.online_shop_no_theme),
                    Toast.LENGTH_SHORT).show();
        }
    }

}
