/*
 * View state listener that can also receive a dropped payload.
 */
package com.nd.android.smarthome.pandabox.view.helper;

import com.nd.android.smarthome.launcher.ViewStateListener;

public interface DropHandler extends ViewStateListener {
	void handleDrop(Object obj);
}
