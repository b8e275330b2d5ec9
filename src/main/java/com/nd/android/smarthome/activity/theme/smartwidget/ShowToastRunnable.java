/*
 * Shows the delete result text as a short toast; it is posted to the activity's handler and
 * reaches the context through the DeleteSkinClickListener chain.
 */
package com.nd.android.smarthome.activity.theme.smartwidget;

import android.widget.Toast;

/*
 显示操作结果
 */
final class ShowToastRunnable implements Runnable {
	
	private DeleteSkinClickListener holder;
	private final String message;
	
	ShowToastRunnable(DeleteSkinClickListener deleteSkinClickListener, String message) {
		holder = deleteSkinClickListener;
		this.message = message;
	}

	@Override
	public final void run() {
		Toast.makeText(
				holder.holder.operationListener.activity.context, 
				message,
				Toast.LENGTH_SHORT).show();
	}

    
}
