/*
 * Negative-button handler for the skin delete dialog; its click does nothing, so the dialog simply
 * closes and no skin is removed.
 */
package com.nd.android.smarthome.activity.theme.smartwidget;

import android.content.DialogInterface;

final class DeleteCancelListener implements DialogInterface.OnClickListener {
	
	private SkinOperationListener operationListener;

	DeleteCancelListener(SkinOperationListener skinOperationListener) {
		operationListener = skinOperationListener;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int w) {
		// 取消
	}

}
