/*
 * Builds the launcher's add-item list dialog over a DefaultDockAdapter and handles its events.
 * Choosing any row or cancelling only closes the dialog. createDialog must run first, because it
 * stores the Launcher that dismissDialog uses to clear waitingForResult and dismiss the dialog
 * registered as MENU_DLG_ADD_DRAWERITEM.
 */
package com.nd.android.smarthome.ui.dockbar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.launcher.Launcher;

public final class DockAddDialog implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener,
		DialogInterface.OnDismissListener, DialogInterface.OnShowListener
{
	/**
	 * Any exception thrown by the Launcher calls is caught and ignored. That includes the one
	 * raised when createDialog has not yet stored a Launcher, so the listener callbacks never
	 * throw.
	 */
	private void dismissDialog()
	{
		try {
		launcher.waitingForResult = false ;
		launcher.dismissDialog(DockbarStubs.MENU_DLG_ADD_DRAWERITEM);
		} catch (Exception e) {
		}
	}

	private Launcher launcher;

	private DefaultDockAdapter adapter;

	public Dialog createDialog(Launcher launcher)
	{
		this.launcher = launcher;
		this.adapter = new DefaultDockAdapter(launcher);
		AlertDialog.Builder builder = new AlertDialog.Builder(launcher);
		builder.setTitle(launcher.getString(R.string.dock_dialog_add_item));
        // Passing this as the click listener routes every row tap to onClick with the tapped row's
        // index.
        builder.setAdapter(adapter, this );
        builder.setInverseBackgroundForced(true);
		Dialog dialog = builder.create();
		dialog.setOnCancelListener(this);
		dialog.setOnDismissListener(this);
		dialog.setOnShowListener(this);
		return dialog;
	}

	public void onCancel(DialogInterface dialog)
	{
		dismissDialog();
	}

	public void onClick(DialogInterface dialog, int which)
	{
		dismissDialog();
	}

	public void onDismiss(DialogInterface dialog)
	{
	}

	public void onShow(DialogInterface dialog)
	{
	}
}
