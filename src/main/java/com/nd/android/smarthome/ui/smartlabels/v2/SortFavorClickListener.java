/*
 * Click handler for system-group labels: it logs event 2010 with the sortIndex as text, shows the
 * pending group for the label's id and moves the selection to this label before it handles the tip
 * panel.
 */
package com.nd.android.smarthome.ui.smartlabels.v2;

import android.view.View;

import com.nd.android.smarthome.model.SortableItem;
import com.nd.android.smarthome.favorites.DesktopLayoutSwitcher;
import com.nd.android.smarthome.ui.search.SearchPanel;
import com.nd.android.smarthome.ui.smartlabels.SmartLabel;
import com.nd.android.smarthome.webconnect.BehaviorLogger;

final class SortFavorClickListener implements View.OnClickListener
{
    private SmartSortViewGroup group;
    private final SortableItem item;

    SortFavorClickListener(SmartSortViewGroup group, SortableItem item)
    {
    	this.group = group;
    	this.item = item;
    }

    @Override
    public final void onClick(View v)
    {
    	BehaviorLogger.log(2010, item.sortIndex+"");
        group.launcher.showPendingGroup(v.getId());
        group.bindSelectedLabel((SmartLabel)v, item);
		// Only sortIndex 6 toggles the search panel, which is created on first use and kept in the
		// group; this does nothing while the purdah is shown. Any other index hides a visible
		// panel.
		if (item.sortIndex == 6) {
			if (!DesktopLayoutSwitcher.isPurdahShown()) {
				if(group.tipPopup == null)
					group.tipPopup = new SearchPanel(group.launcher);
				group.tipPopup.toggle();
			}
		} else if (group.tipPopup != null && group.tipPopup.isShown())
			group.tipPopup.hide();
    }
}
