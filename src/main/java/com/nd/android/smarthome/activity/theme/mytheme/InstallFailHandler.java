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
        // Acts only when what is 1, the progress dialog is showing, and 1 equals its timeout cast
        // to int. It then dismisses the dialog and shows the install-failure toast.
        switch (msg.what) {
            case 1:
            {
                if (this.activity.progressDialog != null
                        && this.activity.progressDialog.isShowing()) {
                    if (msg.what == 
                            (int) this.activity.progressDialog.getTimeout()) {
                        this.activity.progressDialog.dismiss();
                        Toast.makeText(this.activity.context,
                                activity.getString(R.string.install_fail),
                                Toast.LENGTH_SHORT).show();
                    }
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
