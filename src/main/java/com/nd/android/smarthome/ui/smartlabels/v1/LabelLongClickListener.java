/*
 * Long-press handler that switches SmartGroupLabels into coverflow mode. Setting coverflowActive
 * makes later move, scroll and fling events go to the coverflow instead of scrolling the strip.
 */
package com.nd.android.smarthome.ui.smartlabels.v1;

import android.util.Log;
import android.view.View;

final class LabelLongClickListener implements View.OnLongClickListener {
    private SmartGroupLabels labels;

    LabelLongClickListener(SmartGroupLabels labels) {
        this.labels = labels;
    }

    @Override
    public final boolean onLongClick(View view) {
        int tag = (Integer) view.getTag();
        // The index found is only used to tell whether the tag is present in itemTags.
        int pos = -1;
        int size = labels.itemTags.size();
        for (int i = 0; i < size; i++) {
            if (((Integer) labels.itemTags.get(i)).equals(Integer.valueOf(tag))) {
                pos = i;
                break;
            }
        }
        if (pos == -1) {
            Log.e("SmartGroupLabels", "Can't find pos!!!");
            // The event is consumed even when the tag is missing, so no other long-click handling
            // runs.
            return true;
        }
        labels.coverflowActive = true;
        return labels.coverflowActive;
    }
}
