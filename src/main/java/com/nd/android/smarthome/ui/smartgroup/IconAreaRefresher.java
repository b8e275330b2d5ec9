/*
 * Runnable whose run calls update(false) on the icon area passed to its constructor.
 */
package com.nd.android.smarthome.ui.smartgroup;

final class IconAreaRefresher implements Runnable {
	private SmartGroupIconArea iconArea;
	IconAreaRefresher(SmartGroupIconArea iconArea){
		this.iconArea = iconArea;
	}

	/**
	 * Invoke the icon area update method
	 */
	@Override
	public final void run() {
		iconArea.update(false);
	}
}
