/*
 * Receives download broadcasts for the preview activity and acts only on those whose themeId extra
 * equals the shown theme's id. The state extra picks the step: 1 moves the progress bar, 2 records
 * the downloaded id and list position and switches the button to apply, and 3 returns the button
 * to download. downloadState follows these steps as 1, 2 and 0.
 */
package com.nd.android.smarthome.onlineshop.theme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;

final class ThemeDownloadReceiver extends BroadcastReceiver {

    private ShopThemePreviewActivity activity;
    
    ThemeDownloadReceiver(ShopThemePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        if (intent != null) {
            String themeId = intent.getStringExtra("themeId");
            String pathId = intent.getStringExtra("id");
            // While activity.theme is still null, every broadcast is ignored.
            if (themeId != null && activity.theme != null && themeId.equals(activity.theme.id)) {
                // A missing state reads as -1 and falls to default, so such broadcasts change
                // nothing.
                switch (intent.getIntExtra("state", -1)) {
                    case 1:
                        // 进度更新
                        int progress = intent.getIntExtra("progress", 0);
                        activity.progressBar.setProgress(progress);
                        activity.downloadState = 1; 
                        break;
                    case 2:
                        // 下载完成
                        activity.downloadedThemeId = pathId;
                        activity.resetDownloadState();
                        activity.refreshLocalList();
                        // Position -1 means the extra was absent, and then no entry is stored.
                        int position = intent.getIntExtra("position", -1);
                        if (position != -1) {
                            activity.downloadPositions.put(themeId, position);
                        }
                        ((TextView) activity.findViewById(R.id.btn_download)).setText(R.string.common_button_apply);
                        activity.downloadState = 2; 
                        break;
                    case 3:
                        // 恢复为未下载状态
                        activity.refreshLocalList();
                        ((TextView) activity.findViewById(R.id.btn_download)).setText(R.string.common_button_download);
                        activity.downloadState = 0; 
                        activity.resetDownloadState();
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
