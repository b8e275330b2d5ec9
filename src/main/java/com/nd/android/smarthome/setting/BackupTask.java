/*
 * Runs the data backup off the UI thread. A progress dialog is shown before the work starts, and
 * BackupUtils.backupData runs in the background. Afterwards the dialog is closed, the returned
 * text is shown as a toast, and the restore entry is refreshed from the last backup time.
 */
package com.nd.android.smarthome.setting;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.utils.DateUtils;

import java.util.Date;

final class BackupTask extends AsyncTask {

	private SmartHomeSettingActivity activity;
	private final ProgressDialog dialog;

	BackupTask (SmartHomeSettingActivity activity) {
		this.activity = activity;
		dialog = new ProgressDialog(activity.context);
	}

    @Override
    protected final Object doInBackground(final Object... params) {
        return BackupUtils.backupData(activity.context);
    }

    @Override
    protected final void onPostExecute(final Object backupResult) {
        final String result = (String) backupResult;
        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        Toast.makeText(activity.context, result, Toast.LENGTH_SHORT).show();

        SmartDialogPreference restorePref = (SmartDialogPreference) activity.findPreference("torestore");
        long time = BackupUtils.getLastBackupTime();
        // A time of -1 leaves the restore entry as it was; any other time enables it and puts the
        // formatted time into its summary.
        if (time != -1l) {
			restorePref.setEnabled(true);
			restorePref.setSummary(activity.getString(R.string.setting_backup_lastest_time) + DateUtils.formatDate(new Date(time)));
		}
        SmartDialogPreference smartDialogPreference = (SmartDialogPreference) activity.findPreference("torestore");
        activity.updateRestoreMessage(smartDialogPreference);

    }

    @Override
    protected final void onPreExecute() {
        dialog.setMessage(activity.context.getResources().getString(R.string.setting_backup_ing));
        dialog.show();
    }
}
