/*
 * Listener attached to the fadeOut animation of SmartGroupLabels. When the fade finishes, it hides
 * the whole label strip and closes its name popup.
 */
package com.nd.android.smarthome.ui.smartlabels.v1;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;

final class LabelsAnimationListener implements Animation.AnimationListener {
    private SmartGroupLabels labels;

    LabelsAnimationListener(SmartGroupLabels labels) {
        this.labels = labels;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        Log.i("SmartGroupLabels", "onAnimationEnd");
        // Setting INVISIBLE keeps the strip's layout space; only the drawing stops.
        labels.setVisibility(View.INVISIBLE);
        labels.popup.dismiss();
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
