/*
 * Hook that SmartDialogPreference runs only when its dialog closes positively.
 */
package com.nd.android.smarthome.setting;

public interface DialogCallback {

	void onDialogConfirmed();
}
