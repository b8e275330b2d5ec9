/*
 * Handles the choice made in the operation dialog for one tapped skin. Index 0 applies the skin:
 * if the widget package is installed it broadcasts an apply request carrying the package, skin
 * file and id, and stores the id in ConfigPrefs; otherwise it shows an install tip and stops.
 * Index 1 opens a confirm dialog whose buttons lead to DeleteConfirmListener or
 * DeleteCancelListener.
 */
package com.nd.android.smarthome.activity.theme.smartwidget;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.core.ConfigPrefs;
import com.nd.android.smarthome.utils.AppUtils2;

final class SkinOperationListener implements DialogInterface.OnClickListener {
	
	final LocalSmartWidgetSkinListActivity activity;	
	
	private final SkinItem selectedItem;
	private final int skinId;	
	
	SkinOperationListener(LocalSmartWidgetSkinListActivity activity, SkinItem selectedItem, int skinId) {
		this.activity = activity;
		this.selectedItem = selectedItem;
		this.skinId = skinId;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int operateType) {
		switch (operateType) {
			case 0:
				//apply to widget
				if (!AppUtils2.isPackageInstalled(activity.context, activity.packageName)) {
					Toast.makeText(activity.context, R.string.widget_skin_widget_install_tip, Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent("nd.smarthome.widget.skin.apply");
				intent.putExtra("packagename", activity.packageName);
				intent.putExtra("skinfile", selectedItem.getSkinFile());
				intent.putExtra("skinid", skinId);
				activity.context.sendBroadcast(intent);
				// Also stored by SkinActionReceiver when the broadcast arrives; saving it here
				// means the preference holds the id even before the receiver runs.
				ConfigPrefs.getInstance().setIntPref(activity.packageName, skinId);

				Toast.makeText(
						activity.context,
						R.string.widget_skin_send_apply_request,
						2000).show();
				break;
			case 1:
				// delete
	            AlertDialog dialog = new AlertDialog.Builder(activity.context)
		            .setTitle(R.string.widget_skin_dialog_delete_context)
		            .setMessage(R.string.widget_skin_dialog_delete_context)
		            .setPositiveButton(R.string.common_button_confirm, new DeleteConfirmListener(this, skinId))
		            .setNegativeButton(R.string.common_button_cancel, new DeleteCancelListener(this))
		            .create();
	            dialog.show();		
				break;
		}
		
	}

}
