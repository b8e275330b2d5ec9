/*
 * Single-method callback that delivers a changed int index to its implementer.
 */
package com.nd.android.smarthome.ui.icon;

public abstract interface IndexListener {
	abstract public void onIndexChanged(int index);
}
