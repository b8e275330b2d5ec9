/*
 * Runnable that loads, through AppGroupLoader, the apps for the activity's group id and hands the
 * list back with FavorEditActivity.postItems. It reads the context, group id and icon cache from
 * the activity when run.
 */
package com.nd.android.smarthome.activity.smartlist;

import com.nd.android.smarthome.core.DBUtil;
import com.nd.android.smarthome.appgroup.AppGroupLoader;

import java.util.List;

final class ContactsLoadTask implements Runnable {
    private FavorEditActivity activity;

    ContactsLoadTask(FavorEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        DBUtil dbUtil = null;
        try {
            dbUtil = new DBUtil(activity.context);
            List<?> favorItems = AppGroupLoader.getOtherGroupApps(activity.groupId, dbUtil, activity.iconCache);
            FavorEditActivity.postItems(activity, favorItems);
        } finally {
            if (dbUtil != null) {
                dbUtil.close();
            }
        }
    }

}
