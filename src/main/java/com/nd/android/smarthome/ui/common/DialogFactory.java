/*
 * Builds, but does not show, AlertDialog builders whose buttons and choices report to a
 * SortDialogListener.
 */
package com.nd.android.smarthome.ui.common;

import android.app.AlertDialog;
import android.content.Context;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.core.ConfigPrefs;

public final class DialogFactory {
	/**
	 * destroyIndex and confirmIndex are string resource ids for the title and message; the
	 * positive button calls onConfirm and the negative button calls onCancel.
	 */
	public static AlertDialog.Builder createConfirmDialog(final int destroyIndex,
    		final int confirmIndex, final Context context, final SortDialogListener listener,
            final int rid_confirm, final int rid_cancel) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(context)
        .setTitle(destroyIndex)
        .setMessage(confirmIndex)
        .setPositiveButton(rid_confirm, new PositiveClickListener(listener))
        .setNegativeButton(rid_cancel, new CancelClickListener(listener));
    	return builder;
    }
	
	public static AlertDialog.Builder createSortDialog(final Context context, final SortDialogListener listener) {
		// The instance is fetched and discarded before the static sort type is read.
		ConfigPrefs.getInstance();
		int sort = ConfigPrefs.getIconSortType();
		// A stored -1 is shown as the first choice, index 0.
		if (sort == -1) {
			sort = 0;
		}

        // Choice taps go to onSelect; confirm calls onConfirm only when getSelected differs from
        // the sort type at open, and cancel calls onCancel.
        return new AlertDialog.Builder(context)
        .setTitle(R.string.icon_area_sort)
        .setSingleChoiceItems(R.array.dialog_icon_sort, sort,
            new SortChoiceClickListener(listener))
        .setPositiveButton(R.string.common_button_confirm, new SortConfirmClickListener(sort, listener))
        .setNegativeButton(R.string.common_button_cancel, new NegativeClickListener(listener));
	}
}
