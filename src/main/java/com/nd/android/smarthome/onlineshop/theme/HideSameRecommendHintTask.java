/*
 * Runnable that sets the same-recommend hint view of the owner thread's activity to GONE; because
 * it touches views, it must run on the UI thread.
 */
package com.nd.android.smarthome.onlineshop.theme;

import android.view.View;

import com.nd.android.moborobo.launcher.R;

final class HideSameRecommendHintTask implements Runnable {

    private FetchRelatedThemesThread owner;

    HideSameRecommendHintTask(FetchRelatedThemesThread owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.activity.findViewById(R.id.online_shop_theme_same_recomment_hint)
                .setVisibility(View.GONE);
    }
}
