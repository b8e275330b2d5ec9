/*
 * Callback that receives a boolean state when a toggle is reported.
 */
package com.nd.android.smarthome.ui;

public interface ToggleListener {
	void onToggled(boolean state);
}
