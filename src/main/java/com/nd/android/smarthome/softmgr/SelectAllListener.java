/*
 * Toggles the selection of every app in the upgrade list. It flips each item's installed flag and
 * the check-all image together, then sends message 10000, the activity's refresh message, to
 * redraw the list.
 */
package com.nd.android.smarthome.softmgr;

import android.view.View;

import com.nd.android.moborobo.launcher.R;

import java.util.Iterator;

final class SelectAllListener implements View.OnClickListener {

	private SoftMgrUpgradeActivity activity;
	/**
	 * Starts false, so the first click selects all. It tracks only this listener's own clicks, not
	 * changes made to single items.
	 */
	private boolean allSelected;
	SelectAllListener(
			SoftMgrUpgradeActivity softMgrUpgradeActivity) {
		activity = softMgrUpgradeActivity;
		allSelected = false;
	}

	public final void onClick(View v) {
		if (activity.appList!= null) {
			if (allSelected) {
				activity.checkAllImage.setImageResource(0);
				Iterator iter = activity.appList.iterator();
				while(iter.hasNext()){
					SoftItem item =  (SoftItem)iter.next();
					item.setInstalled(false);
				}
			} else {
				activity.checkAllImage.setImageResource(R.drawable.soft_mgr_check_checked);
				Iterator iter = activity.appList.iterator();
				while(iter.hasNext()){
					SoftItem item =  (SoftItem)iter.next();
					item.setInstalled(true);
				}
			}
			// Flipped only when appList exists, so a click on a null list changes neither the
			// items nor this flag.
			allSelected = !allSelected;
			SoftMgrUpgradeActivity.sendMessage(activity.uiHandler,10000);
		}	
	}

}
