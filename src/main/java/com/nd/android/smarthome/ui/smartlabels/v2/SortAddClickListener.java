/*
 * Click handler for the add entry: unless the purdah is shown, it hides a visible tip panel, logs
 * event 2001, hides the launcher's drag layer and opens FavorEditActivity with no extras, unlike
 * the edit popup's add button, which passes the group id, name and mode.
 */
package com.nd.android.smarthome.ui.smartlabels.v2;

import android.content.Intent;
import android.view.View;

import com.nd.android.smarthome.activity.smartlist.FavorEditActivity;
import com.nd.android.smarthome.favorites.DesktopLayoutSwitcher;
import com.nd.android.smarthome.webconnect.BehaviorLogger;

final class SortAddClickListener implements View.OnClickListener
{
    private SmartSortViewGroup group;

    SortAddClickListener(SmartSortViewGroup group)
    {
    	this.group = group;
    }

    @Override
    public final void onClick(View v)
    {
		if (!DesktopLayoutSwitcher.isPurdahShown()) {
			if (group.tipPopup != null && group.tipPopup.isShown())
				group.tipPopup.hide();
			BehaviorLogger.log(2001, null);
			group.launcher.getDragLayer().setVisibility(View.INVISIBLE);
			final Intent homeIntent = new Intent(group.launcher, FavorEditActivity.class);
			group.launcher.startActivity(homeIntent);
		}
    }
}
