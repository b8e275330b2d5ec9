package com.nd.android.smarthome.ui.smartlabels.v2;

import android.view.View;

import com.nd.android.smarthome.model.SortableItem;
import com.nd.android.smarthome.ui.smartlabels.SmartLabel;

final class SortLabelClickListener implements View.OnClickListener
{
    private SmartSortViewGroup group;
    private final SortableItem item;

    SortLabelClickListener(SmartSortViewGroup group, SortableItem item)
    {
    	this.group = group;
    	this.item = item;
    }

    @Override
    public final void onClick(View v)
    {
		if (group.tipPopup != null && group.tipPopup.isShown())
			group.tipPopup.hide();
		
        // A visible new-app badge is cleared and that group is refreshed. Both paths show the
        // group's page in the launcher.
        if (((SmartLabel)v).isNewAppVisible()) {
        	((SmartLabel)v).setNewAppVisible(false);
            group.launcher.showGroupPage(v.getId(), false);
			group.launcher.refreshGroup(v.getId());
        } else
            group.launcher.showGroupPage(v.getId(), false);

        // The highlight moves after the launcher state has been updated.
        group.bindSelectedLabel((SmartLabel)v, item);
    }
}
