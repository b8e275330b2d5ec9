/*
 * Updates the search screen once results have loaded. It hides both wait layouts and refreshes the
 * result adapter. When the static themeList is empty, it also shows the quick-search panel and a
 * toast. It always shows the result hint filled from activity.totalPages.
 */
package com.nd.android.smarthome.onlineshop.theme;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.moborobo.launcher.R;

/**
 * 搜索服务器端返回数据异步处理类
 */
final class SearchResultHandler extends Handler {

    private ShopThemeSearchActivity activity;

    SearchResultHandler(ShopThemeSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        activity.waitLayout.setVisibility(View.GONE);
        activity.waitLayout2.setVisibility(View.GONE);

        activity.themeAdapter.notifyDataSetChanged();

        if (ShopThemeSearchActivity.themeList.size() == 0) {
            activity.findViewById(R.id.shop_theme_quick_search_container).setVisibility(View.VISIBLE);
            
            Toast.makeText(activity.getBaseContext(), 
                    activity.getString(R.string.online_shop_no_theme),
                    Toast.LENGTH_SHORT).show();
        }

        // The hint string is a format pattern with totalPages as its one argument, and it is shown
        // even when the list is empty.
        activity.findViewById(R.id.search_result_hint).setVisibility(View.VISIBLE);
        ((TextView) activity.findViewById(R.id.online_shop_theme_search_result))
                .setText(String.format(activity.context.getResources()
                        .getText(R.string.online_shop_search_result_hint).toString(),
                        activity.totalPages));
    }

}
