/*
 * Takes a DownloadItem from the "extra_downloaditem" extra and acts only when its state is 40001.
 * It gives the item an icon, inserts it at the head of DownloadedActivity's item list and posts
 * message 20001 to the activity. The icon comes from the first source that works: the item's file
 * decoded as a bitmap, then the installed application's icon if that is a BitmapDrawable, then the
 * activity's default icon.
 */
package com.nd.android.smarthome.softmgr.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 下载完成监听器
 */
final class DownloadCompleteReceiver extends BroadcastReceiver {
    private DownloadedActivity activity;
    
    DownloadCompleteReceiver(DownloadedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        DownloadItem item = (DownloadItem)intent.getSerializableExtra("extra_downloaditem");
        
        if (item != null && item.getState() == 40001) {
            // decodeFile returns null when the file is missing or cannot be decoded, which sends
            // control to the installed-icon fallback.
            Bitmap bitmap = BitmapFactory.decodeFile(item.getFilePath());
            if (bitmap == null) {
                try {
                    Drawable appIcon = activity.packageManager.getApplicationIcon(item.getPackageName());
                    if (appIcon instanceof BitmapDrawable) {
                        bitmap = ((BitmapDrawable) appIcon).getBitmap();
                    }
                } catch (PackageManager.NameNotFoundException e) {}
            }
            item.setIcon(bitmap == null ? activity.defaultIcon : bitmap);
            // Inserting at index 0 puts the latest arrival at the top of the list.
            activity.items.add(0, item);
            DownloadedActivity.sendMessage(activity, 20001);
        }
    }

}
