/*
 * Positive-button handler for the delete dialog. On click it opens a TimeoutProgressDialog with
 * the waiting message and hands it a DeleteSkinClickListener that deletes the stored skin id.
 */
package com.nd.android.smarthome.activity.theme.smartwidget;

import android.content.DialogInterface;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.ui.common.TimeoutProgressDialog;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
	
	/**
	 * Package-visible so DeleteSkinClickListener and ShowToastRunnable can reach the activity
	 * through it.
	 */
	final SkinOperationListener operationListener;	
	
	private final int skinId;		

	DeleteConfirmListener(SkinOperationListener operationListener, 
								int skinId) {
		this.operationListener = operationListener;
		this.skinId = skinId;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int w) {
		// 确认
		new TimeoutProgressDialog(
				operationListener.activity.context, 
				operationListener.activity.getResources().getString(R.string.message_delete_widget_skin_waiting), 
				new DeleteSkinClickListener(this, skinId));
	}
}
