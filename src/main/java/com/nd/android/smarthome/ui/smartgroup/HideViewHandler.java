/*
 * Handles every message the same way: it hides the group's hint view, which still keeps its layout
 * space.
 */
package com.nd.android.smarthome.ui.smartgroup;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class HideViewHandler extends Handler {
	private SmartGroup2D group;
	
	HideViewHandler(SmartGroup2D group) {
		this.group = group;
	}
	@Override
	public final void handleMessage(Message msg) {
		group.hintView.setVisibility(View.INVISIBLE);
	}
}
