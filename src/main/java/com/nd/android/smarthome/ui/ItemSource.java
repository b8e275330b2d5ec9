/*
 * Exposes a counted, ordinal-indexed list of integer values, each with its own enabled flag.
 */
package com.nd.android.smarthome.ui;

public interface ItemSource {
	int getCount();

	int getValueAt(int ordinal);

	boolean isEnabledAt(int ordinal);
}
