/*
 * Confirming the dialog starts a new RestoreTask bound to the settings activity, one task per
 * confirmation.
 */
package com.nd.android.smarthome.setting;

final class RestoreActionItem implements DialogCallback {
	private SmartHomeSettingActivity activity;
	
	RestoreActionItem(SmartHomeSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDialogConfirmed() {
		new RestoreTask(activity).execute(new Void[0]);
	}

}
