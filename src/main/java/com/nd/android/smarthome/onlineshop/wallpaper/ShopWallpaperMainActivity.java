/*
 * Hosts the wallpaper shop sections in one screen: a navigation bar of tabs built from a table,
 * and a container that shows the embedded activity for the chosen tab. onCreate builds the tabs,
 * skipping the live tab when isChineseLocale is false, then selects the first tab and embeds the
 * static section. onClick moves the selection to the tapped tab and swaps the container to that
 * tab's activity. Each activity is started through the local activity manager under the tab id as
 * its key.
 */
package com.nd.android.smarthome.onlineshop.wallpaper;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.utils.NetworkUtils;

public class ShopWallpaperMainActivity extends ActivityGroup implements OnClickListener {

    /**
     * Each row is tab id, top drawable and label; the id becomes the view tag that onClick
     * switches on and the key for the embedded activity.
     */
    private static final int[][] navigationItems = {
        { 1, R.drawable.online_shop_navigation_bar_home, R.string.online_shop_navigation_static }, 
        { 2, R.drawable.online_shop_navigation_bar_zone, R.string.online_shop_navigation_live }, 
        { 3, R.drawable.online_shop_navigation_bar_ranking, R.string.online_shop_navigation_ranking }, 
        { 4, R.drawable.online_shop_navigation_bar_search, R.string.online_shop_navigation_search } };

    private Context context;
    private LinearLayout container;
    private LinearLayout navigationBar;
    private View selectedView = null;
    private boolean liveEnabled = true;

    private Intent createStaticIntent() {
        Intent intent = new Intent(context, ShopWallpaperStaticActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    public void onClick(View v) {
        // Only one tab stays selected: the previous one is cleared before the tapped view is
        // marked.
        if (selectedView != null) {
            selectedView.setSelected(false);
        }
        selectedView = v;
        selectedView.setSelected(true);
        // Tags are the Integer ids set in onCreate, so every view using this listener must carry
        // one.
        int index = ((Integer) v.getTag()).intValue();
        // Defaults to the static section, so an id outside 1 to 4 shows it.
        Intent intent = createStaticIntent();
        switch (index) {
            case 1:
                intent = createStaticIntent();
                break;
            case 2:
                intent = new Intent(context, ShopWallpaperLiveActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            case 3:
                intent = new Intent(context, ShopWallpaperRankingActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            case 4:
                intent = new Intent(context, ShopWallpaperSearchActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
        }
        container.removeAllViews();
        // The old view is removed first, and the new activity's decor view fills the container in
        // both directions.
        container.addView(getLocalActivityManager().startActivity(String.valueOf(v.getTag()), intent).getDecorView(), LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        liveEnabled = NetworkUtils.isChineseLocale(this);
        this.setContentView(R.layout.shop_theme_main_activity);
        context = this;
        container = (LinearLayout) findViewById(R.id.container);
        navigationBar = (LinearLayout) findViewById(R.id.navigation_bar);
        for (int[] item : navigationItems) {
            // Skipping id 2 shifts child positions, which is why onClick goes by the tag and not
            // by the position.
            if (!liveEnabled && 2 == item[0]) {
                continue;
            }
            int tabId = item[0];
            int drawableId = item[1];
            int stringId = item[2];
            TextView tab = new TextView(this);
            tab.setBackgroundResource(R.drawable.navigation_bar_background_selected);
            tab.setGravity(Gravity.CENTER);
            tab.setText(stringId);
            tab.setCompoundDrawablesWithIntrinsicBounds(0, drawableId, 0, 0);
            tab.setCompoundDrawablePadding(0);
            tab.setOnClickListener(this);
            tab.setTextSize(12);
            tab.setTextColor(Color.WHITE);
            tab.setTag(tabId);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Weight 1 on each tab splits the bar evenly among however many tabs are added.
            params.weight = 1;
            tab.setLayoutParams(params);
            navigationBar.addView(tab);
        }
        // Child 0 is the static tab, since row 1 is never skipped; this matches the static intent
        // started below.
        selectedView = navigationBar.getChildAt(0);
        selectedView.setSelected(true);
        Intent intent = createStaticIntent();
        container.removeAllViews();
        container.addView(getLocalActivityManager().startActivity(String.valueOf(selectedView.getTag()), intent).getDecorView(), LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
    }
}
