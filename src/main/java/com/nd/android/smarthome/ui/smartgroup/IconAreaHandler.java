package com.nd.android.smarthome.ui.smartgroup;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class IconAreaHandler extends Handler {
	private SmartGroupIconArea iconArea;
	IconAreaHandler(SmartGroupIconArea iconArea){
		this.iconArea = iconArea;
	}
	@Override
	public void handleMessage(Message msg) {
        // Every message, whatever its what, hides the hint view.
        iconArea.hintView.setVisibility(View.INVISIBLE);
	}
	
}
