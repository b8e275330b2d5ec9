/*
 * Declares one callback that takes an integer alpha value to apply.
 */
package com.nd.android.smarthome.ui;

public interface AlphaTarget {
	public abstract void setAlpha(int alpha);
}
