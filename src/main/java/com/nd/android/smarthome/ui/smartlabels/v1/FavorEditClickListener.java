/*
 * Click handler for the favourites label (tag 999). It hides the drag layer if one is set, then
 * starts FavorEditActivity from the clicked view's context.
 */
package com.nd.android.smarthome.ui.smartlabels.v1;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.nd.android.smarthome.activity.smartlist.FavorEditActivity;

final class FavorEditClickListener implements View.OnClickListener {
    private SmartGroupLabels labels;

    FavorEditClickListener(SmartGroupLabels labels) {
        this.labels = labels;
    }

    @Override
    public final void onClick(View view) {
        if (this.labels.dragLayer != null)
            this.labels.dragLayer.setVisibility(View.INVISIBLE);

        Context context = view.getContext();
        context.startActivity(new Intent(context, FavorEditActivity.class));
    }
}
