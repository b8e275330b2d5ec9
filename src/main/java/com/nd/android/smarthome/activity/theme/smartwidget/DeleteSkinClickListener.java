/*
 * Performs the confirmed delete. It removes the skin row, broadcasts the delete action so
 * SkinActionReceiver drops the skin from the grid, then posts a result toast to the activity's
 * handler.
 */
package com.nd.android.smarthome.activity.theme.smartwidget;

import android.content.Intent;
import android.view.View;

import com.nd.android.moborobo.launcher.R;

/**
 * 确认删除后的操作
 */
final class DeleteSkinClickListener implements View.OnClickListener {
	
	final DeleteConfirmListener holder;
	private final int skinId;

	DeleteSkinClickListener(DeleteConfirmListener deleteConfirmListener, int skinId) {
		this.holder = deleteConfirmListener;
		this.skinId = skinId;
	}
	
	
	@Override
	public final void onClick(View v) {
		LocalSkinDao skinDao = new LocalSkinDao(holder.operationListener.activity.context);
		// deleteSkin returns false on any database exception, and that selects the failure tip.
		String toastTip = 
			skinDao.deleteSkin(skinId) ?
				holder.operationListener.activity.context.getResources().getString(R.string.widget_skin_delete_success_tip) :
				holder.operationListener.activity.context.getResources().getString(R.string.widget_skin_delete_fail_tip);

    	// The broadcast goes out whatever deleteSkin returned; the extra key skinid is the one
    	// SkinActionReceiver reads.
    	Intent intent = new Intent("nd.smarthome.widget.skin.delete");
    	intent.putExtra("skinid", skinId);
    	holder.operationListener.activity.context.sendBroadcast(intent);
    	
    	// Posting through the handler shows the toast on the thread that owns the activity's
    	// handler.
    	holder.operationListener.activity.handler.post(new ShowToastRunnable(this, toastTip));
	}

}
