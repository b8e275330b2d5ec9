/*
 * Handler that, on any message, builds and shows the dialog asking whether to import themes found
 * on disk. OK goes to ImportConfirmListener and Cancel goes to CheckboxConfirmListener.
 */
package com.nd.android.smarthome.activity.theme.mytheme;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.nd.android.moborobo.launcher.R;

/**
 * Show import warning dialog
 * 
 */
final class ImportExistDialogHandler extends Handler {
    
    final LocalThemeManageActivity activity;
    
    /**
     * Constructor
     */
    ImportExistDialogHandler(LocalThemeManageActivity activity) {
        this.activity = activity;
    }
    
    /*
     * (non-Javadoc)
     * @see android.os.Handler#handleMessage(android.os.Message)
     */
    @Override
    public final void handleMessage(Message msg) {
        // The inflated checkbox view is both set into the dialog and handed to the cancel
        // listener, so that listener reads the same checkbox the user ticks.
        View view = View.inflate(activity, R.layout.dialog_view_checkbox_alert, null);
        new AlertDialog.Builder(activity).setTitle(R.string.impor_exist_theme_dialog_title)
                    .setMessage(R.string.import_exist_theme_dialog)
                    .setView(view)
                    .setPositiveButton(android.R.string.ok, new ImportConfirmListener(this))
                    .setNegativeButton(android.R.string.cancel,
                          new CheckboxConfirmListener(this, view)).show();
    }
}
