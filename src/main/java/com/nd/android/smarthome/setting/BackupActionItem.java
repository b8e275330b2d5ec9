/*
 * Confirming the dialog starts a new BackupTask bound to the settings activity, one task per
 * confirmation.
 */
package com.nd.android.smarthome.setting;

final class BackupActionItem implements DialogCallback {
	private SmartHomeSettingActivity activity;
	
	BackupActionItem(SmartHomeSettingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onDialogConfirmed() {
		new BackupTask(activity).execute(new Void[0]);
	}

}
