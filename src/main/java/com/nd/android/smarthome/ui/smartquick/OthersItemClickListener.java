/*
 * Launches the shortcut held in the clicked cell's tag and handles a failed launch. If the missing
 * activity is the file manager, it offers a download when the network is up or opens the store
 * page when it is not. Any other failure shows an error toast. Every click is logged with code
 * 4004 before the launch is tried.
 */
package com.nd.android.smarthome.ui.smartquick;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.activity.ActivityLauncher;
import com.nd.android.smarthome.launcher.ShortcutInfo;
import com.nd.android.smarthome.ui.common.DialogFactory;
import com.nd.android.smarthome.utils.AppUtils2;
import com.nd.android.smarthome.utils.NetworkUtils;
import com.nd.android.smarthome.webconnect.BehaviorLogger;

final class OthersItemClickListener implements View.OnClickListener {
    private SmartQuickOthersView othersView;

    OthersItemClickListener(SmartQuickOthersView view) {
        this.othersView = view;
    }

    @Override
    public final void onClick(View view) {

        BehaviorLogger.log(4004, null);

        // The tag is the ShortcutInfo that SmartQuickOthersView.getItemView set on the text view.
        ShortcutInfo info = (ShortcutInfo) view.getTag();
        Intent intent = info.intent;

        try {
            othersView.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // File manager is not installed: offer to download it
            if (intent.getComponent() != null
                    && intent.getComponent().equals(new ComponentName("com.nd.android.smarthome.filemanager", "com.nd.android.smarthome.filemanager.activity.FileManagerMainActivity"))) {
                boolean b = NetworkUtils.isNetworkAvailable(othersView.getContext());

                // With a network, the dialog's DownloadDialogCallback starts the download on
                // confirm; without one, a market details intent is handed to ActivityLauncher
                // instead.
                if (b) {
                    DialogFactory.createConfirmDialog(R.string.file_manager, R.string.file_manager_download, othersView.getContext(),
                            new DownloadDialogCallback(othersView), R.string.common_button_confirm, R.string.common_button_cancel).show();
                } else {
                    Intent market = new Intent(Intent.ACTION_VIEW);
                    market.setData(Uri.parse("market://details?id=com.nd.android.smarthome.filemanager"));
                    ActivityLauncher.startMarketActivity(othersView.getContext(), market);
                }
            } else {
                // Any other missing activity, and any other exception caught below, ends in the
                // same long toast.
                e.printStackTrace();
                AppUtils2.showLongToast(othersView.getContext(), R.string.quick_others_error_intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils2.showLongToast(othersView.getContext(), R.string.quick_others_error_intent);
        }
    }
}
