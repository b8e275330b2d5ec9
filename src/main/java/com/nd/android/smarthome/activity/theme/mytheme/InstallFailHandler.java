package com.nd.android.smarthome.activity.theme.mytheme;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.nd.android.moborobo.launcher.R;

/**
 * Install fail hander
 * 
 */
final class InstallFailHandler extends Handler {
    
    private LocalThemeManageActivity activity;
    
    InstallFailHandler(LocalThemeManageActivity activity) {
        this.activity = activity;
    }
    
    /*
     * (non-Javadoc)
     * @see android.os.Handler#handleMessage(android.os.Message)
     */
    @Override
    public final void handleMessage(Message msg) {
        // Message 1 is the install timeout: if the progress dialog is still showing, it is
        // dismissed and the install-failure toast shows.
        switch (msg.what) {
            case 1:
            {
                if (this.activity.progressDialog != null
                        && this.activity.progressDialog.isShowing()) {
                    this.activity.progressDialog.dismiss();
                    Toast.makeText(this.activity.context,
                            activity.getString(R.string.install_fail),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default:
            {
                break;
            }
        }
    }
}
