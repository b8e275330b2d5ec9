/*
 * Handler that shows a short toast saying the import of existing themes completed, using the
 * activity's context. It ignores the message contents, so any message sent to it shows the same
 * toast.
 */
package com.nd.android.smarthome.activity.theme.mytheme;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.nd.android.moborobo.launcher.R;

final class ImportCompletedHandler extends Handler {
    private LocalThemeManageActivity activity;
    
    ImportCompletedHandler(LocalThemeManageActivity activity) {
        this.activity = activity;
    }
    
    /*
     * (non-Javadoc)
     * @see android.os.Handler#handleMessage(android.os.Message)
     */
    @Override
    public final void handleMessage(Message msg) {
        Toast.makeText(this.activity.context,
                R.string.import_exist_theme_completed,
                Toast.LENGTH_SHORT).show();
    }

}
