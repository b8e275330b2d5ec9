/*
 * Close handler for the group hint: it records in ConfigPrefs that the hint was dismissed and
 * hides the hint view with GONE, so it takes no space for the rest of this screen's life.
 */
package com.nd.android.smarthome.pandabox.activity;

import android.view.View;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.core.ConfigPrefs;

final class CategoryManagerHintCloseListener implements View.OnClickListener {
    private CategoryManagerActivity activity;

    CategoryManagerHintCloseListener(CategoryManagerActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        ConfigPrefs config = ConfigPrefs.getInstance();
        config.dismissGroupHint();
        activity.findViewById(R.id.group_hint).setVisibility(View.GONE);
    }
}
