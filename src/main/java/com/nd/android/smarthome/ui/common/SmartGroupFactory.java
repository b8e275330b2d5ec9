/*
 * Picks the icon-area view class for a group id and refreshes it in some modes.
 */
package com.nd.android.smarthome.ui.common;

import android.content.Context;

import com.nd.android.smarthome.appgroup.GroupManager;
import com.nd.android.smarthome.core2.AppEnvironment;
import com.nd.android.smarthome.ui.smartgroup.SmartGroup2D;
import com.nd.android.smarthome.ui.smartgroup.SmartGroupIconArea;
import com.nd.android.smarthome.ui.smartgroup.SmartGroupIconAreaView;

public final class SmartGroupFactory {
	public static SmartGroupIconAreaView createSmartGroup(final int groupId, final Context c) {
    	SmartGroupIconAreaView smartGroup;
    	
    	// System groups get SmartGroup2D; every other id gets SmartGroupIconArea.
    	if (GroupManager.isSystemGroup(groupId)) {
			smartGroup = new SmartGroup2D(c);
		} else {
			smartGroup = new SmartGroupIconArea(c);
		}
    	
    	// A defaultMode of 0 returns the view without calling refresh.
    	if (AppEnvironment.defaultMode != 0) {
    		smartGroup.refresh();
    	}
    	
    	return smartGroup;
    }
}
