/*
 * Main-thread handler owned by the switcher; each message code updates the switcher's views and
 * flags.
 */
package com.nd.android.smarthome.favorites;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class SwitchHandler extends Handler {

	private DesktopLayoutSwitcher switcher;

	SwitchHandler(DesktopLayoutSwitcher switcher) {
		this.switcher = switcher;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		// 1000: shows the loading views and starts a new SwitchTask.
		case 1000:
			this.switcher.switchingView.setVisibility(View.VISIBLE); // VISIBLE
			this.switcher.switchingImage.setVisibility(View.VISIBLE); // VISIBLE
			this.switcher.switchTask = new SwitchTask(this.switcher);
			this.switcher.switchTask.execute(new Void[0]);
			break;

		// 1001: hides the curtain layer and ends the switch without marking the layout as changed.
		case 1001:
			this.switcher.purdahLayer.setVisibility(View.GONE); // GONE
			this.switcher.switching = false;
			this.switcher.needsLoad = false;
			break;

		// 1002, sent by SwitchTask after a successful switch: flags the change so that requestExit
		// asks, re-selects the current screen without animation, swaps the loading views for the
		// button bar and slides the curtain halves out.
		case 1002:
			this.switcher.layoutChanged = true;
			int index = this.switcher.workspace.getCurrentScreen();
			this.switcher.workspace.setCurrentScreen(index, false);
			this.switcher.switching = false;
			this.switcher.needsLoad = false;
			
			this.switcher.switchingView.setVisibility(View.GONE); // GONE 
			this.switcher.buttonBar.setVisibility(View.VISIBLE); // VISIBLE

			this.switcher.switchingImage.setVisibility(View.GONE); // GONE
			this.switcher.launcher.getWorkspace().setVisibility(View.VISIBLE);
			this.switcher.leftImage.startAnimation(this.switcher.pushLeftOut);
			this.switcher.rightImage.startAnimation(this.switcher.pushRightOut);
			break;
		}
	}
}
