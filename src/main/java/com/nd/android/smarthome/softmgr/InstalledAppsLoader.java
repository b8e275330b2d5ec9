/*
 * Builds the uninstall list from the installed packages, keeping only non-system ones. Each kept
 * package becomes a SoftItem with its APK size, its label, its trimmed package name and a use
 * count from the activity's usedTimes map. The batch is sorted with the activity's comparator,
 * appended to the activity's apps, the total size is computed, and message 10001 is sent so the UI
 * handler can show the list.
 */
package com.nd.android.smarthome.softmgr;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Message;

import com.nd.android.smarthome.softmgr.util.ApkUtils;
import com.nd.android.smarthome.softmgr.util.FileSizeFormatter;
import com.nd.android.smarthome.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class InstalledAppsLoader implements Runnable {
    private SoftMgrUninstallActivity activity;
    private final int messageWhat;
    
    InstalledAppsLoader(SoftMgrUninstallActivity activity) {
        this.activity = activity;
        this.messageWhat = 10001;
    }

    public final void run() {
        PackageManager packageManager = this.activity.getPackageManager();
        List<SoftItem> batch = new ArrayList<SoftItem>();
        // No flags, so packages that were removed but kept their data are not returned.
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        for (PackageInfo packageInfo : packageInfos) {
            if( packageInfo != null ){
                String packageName = packageInfo.packageName;
                // A name that StringUtils treats as empty is replaced with "", so the trim below
                // always has a string to work on.
                if (StringUtils.isEmpty(packageName)) {
                    packageName = "";
                }
                
                if (!ApkUtils.isSystemApp(packageInfo.applicationInfo)) {
                    long size = ApkUtils.getApkSize(packageInfo.applicationInfo);
                    String formatedSize = FileSizeFormatter.formatFileSize(size);
                    SoftItem softItem = new SoftItem();
                    // Both the raw byte size and its formatted text are kept. The row shows the
                    // text through getSizeText.
                    softItem.setFileSize(size);
                    softItem.setSizeText(formatedSize);
                    softItem.setTitle(packageInfo.applicationInfo.loadLabel(packageManager).toString());
                    softItem.setPackageName(packageName.trim());
                    // The map is looked up with the untrimmed name; a package with no entry is
                    // shown as used 0 times.
                    Integer usedNum = (Integer) this.activity.usedTimes.get(packageName);
                    if (usedNum == null) {
                        usedNum = Integer.valueOf(0);
                    }
                    softItem.setStatus(usedNum.intValue());
                    batch.add(softItem);
                }
            }

        }
        
        // Sorting happens on the local batch before a single addAll, so apps receives the whole
        // sorted set in one step.
        Collections.sort(batch, this.activity.comparator);
        this.activity.apps.addAll(batch);
        batch.clear();
        // The total must be computed before the message is sent, because the handler's 10001
        // branch formats totalSize into the overview text.
        SoftMgrUninstallActivity.computeTotalSize(this.activity);
        Message msg = new Message();
        msg.what = this.messageWhat;
        this.activity.uiHandler.sendMessage(msg);
    }
}
