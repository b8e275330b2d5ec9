/*
 * Restores backed-up data off the UI thread. A progress dialog is shown during the work, and
 * BackupUtils.restoreBackup returns the message text. onPostExecute then closes the dialog, shows
 * that text as a toast and schedules the process to end two seconds later.
 */
package com.nd.android.smarthome.setting;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import com.nd.android.moborobo.launcher.R;

final class RestoreTask extends AsyncTask{

	private SmartHomeSettingActivity activity;
	private final ProgressDialog dialog;

	RestoreTask(SmartHomeSettingActivity activity) {
		this.activity = activity;
		// The dialog is built once for each task; an AsyncTask instance can be executed only once,
		// so each restore needs a new RestoreTask.
		dialog = new ProgressDialog(activity.context);
	}

    @Override
    protected final Object doInBackground(final Object... params) {
        return BackupUtils.restoreBackup(activity.context);
    }
    
    @Override
    protected final void onPostExecute(final Object restoreResult) {
        final String result = (String) restoreResult;
        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        Toast.makeText(activity.context, result, Toast.LENGTH_SHORT).show();

        // The process is ended once the toast has had its time, so the next start loads the
        // restored data instead of state still held in memory.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }, 2000);
    }
    
    @Override
    protected final void onPreExecute() {
    	dialog.setMessage(activity.context.getResources().getString(R.string.setting_restore_ing));
        dialog.show();
    }
}
