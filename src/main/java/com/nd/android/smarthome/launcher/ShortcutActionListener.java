/*
 * Callbacks for two shortcut actions: opening feedback and running a quick clean.
 */
package com.nd.android.smarthome.launcher;

public abstract interface ShortcutActionListener {
	public abstract void openFeedback();
	public abstract void runQuickClean();
}
