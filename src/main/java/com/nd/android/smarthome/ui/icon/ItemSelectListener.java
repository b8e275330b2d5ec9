/*
 * Callback through which IconSelectGridView reports the adapter position of a tapped cell.
 */
package com.nd.android.smarthome.ui.icon;

public abstract interface ItemSelectListener {
	public abstract void onItemSelected(int position);
}
