/*
 * Opens the shared edit popup beside a long-pressed label unless the purdah is shown. It hides the
 * add button for system groups and stores the label in selectedView for the popup's onClick.
 * Returning true always consumes the press, so no click follows it.
 */
package com.nd.android.smarthome.ui.smartlabels.v2;

import android.view.Gravity;
import android.view.View;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.core2.AppEnvironment;
import com.nd.android.smarthome.appgroup.GroupManager;
import com.nd.android.smarthome.favorites.DesktopLayoutSwitcher;

final class SortLabelLongClickListener implements View.OnLongClickListener
{
    private SmartSortViewGroup group;
    private final int position;

    SortLabelLongClickListener(SmartSortViewGroup group, int position)
    {
    	this.group = group;
    	this.position = position;
    }

    @Override
    public final boolean onLongClick(View v)
    {
		if (!DesktopLayoutSwitcher.isPurdahShown()) {
			group.selectedView = v;
			if (GroupManager.isSystemGroup(v.getId())) {
				group.popupAddView.setVisibility(View.GONE);
			} else {
				group.popupAddView.setVisibility(View.VISIBLE);
			}
			if(AppEnvironment.defaultMode == 0) {
				// The label's column picks the arrow side: with 5 columns, position 8 gives column
				// 3 and a right variant, and position 9 gives column 4 and a left one.
				if (position % group.columns <= 3) {
					group.editPopup.setBackgroundDrawable(group.getContext().getResources().getDrawable(R.drawable.bg_popup_down_right));
				} else if (position % group.columns > 3) {
		        	group.editPopup.setBackgroundDrawable(group.getContext().getResources().getDrawable(R.drawable.bg_popup_down_left));
				}
				// Default mode anchors left and vertically centred, one label width to the left
				// and the label height plus bottomMargin above its top; other modes anchor to the
				// bottom and use the top unchanged.
				group.editPopup.showAtLocation(v, Gravity.LEFT | Gravity.CENTER_VERTICAL, v.getLeft()-v.getMeasuredWidth(), v.getTop()-group.bottomMargin-v.getMeasuredHeight());
			} else {
				if (position % group.columns <= 3) {
					group.editPopup.setBackgroundDrawable(group.getContext().getResources().getDrawable(R.drawable.bg_popup_up_right));
				} else if (position % group.columns > 3) {
		        	group.editPopup.setBackgroundDrawable(group.getContext().getResources().getDrawable(R.drawable.bg_popup_up_left));
				}
				group.editPopup.showAtLocation(v, Gravity.LEFT | Gravity.BOTTOM, v.getLeft()-v.getMeasuredWidth(), v.getTop());
			}
		}
        return true;
    }
}
