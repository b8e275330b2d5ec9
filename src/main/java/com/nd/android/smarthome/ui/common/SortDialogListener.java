/*
 * Callbacks shared by the dialog button and choice handlers: confirm, cancel, choice tap, and the
 * choice currently selected.
 */
package com.nd.android.smarthome.ui.common;

public interface SortDialogListener {
	void onConfirm();

	void onSelect(int clicked);

	void onCancel();

	int getSelected();
}
