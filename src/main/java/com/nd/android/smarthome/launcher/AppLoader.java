/*
 * Reads app groups and ungrouped apps from the database on a background thread and posts the
 * results to the launcher's handler. For each in-use group that is not a system group it caches
 * that group's apps in the launcher's data provider and posts a deferred update. It then posts the
 * ungrouped apps, and last the theme step, so the runnables are queued in that order. Once the
 * database helper is opened, the finally block closes it whether loading completes or throws.
 */
package com.nd.android.smarthome.launcher;

import com.nd.android.smarthome.core.DBUtil;
import com.nd.android.smarthome.appgroup.AppGroupLoader;
import com.nd.android.smarthome.appgroup.ConfigHelper;
import com.nd.android.smarthome.appgroup.GroupManager;
import com.nd.android.smarthome.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

final class AppLoader extends Thread {
    final Launcher launcher;

    AppLoader(final Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void run() {

        DBUtil db = null;
        try {
            db = new DBUtil(launcher);
            // 把使用中的分组列出来
            List<Integer> ids = AppGroupLoader.getInUseGroupIds(db);

            for (int i : ids) {
                if (GroupManager.isSystemGroup(i)) {
                    continue;
                }
                List<LauncherApplicationInfo> items = AppGroupLoader.getGroupApps(i, launcher, db);

                launcher.dataProvider.cacheItems(items);
                launcher.handler.post(new DeferredItemUpdate(this, i, items));
            }

            // 读出没有被分组的应用列表
            ArrayList<LauncherApplicationInfo> apps = AppGroupLoader.getAppsNotInGroups(db, launcher,
                    launcher.dataProvider);
            launcher.handler.post(new BindItemsRunnable(this, apps));

            // On a first load both values keep these defaults, false and null, so the theme
            // runnable gets no widget info and no guide is requested.
            boolean showPandaGuide = false;
            String widgetInfo = null;
            // 如果不是首次启动，那么处理Widget信息
            if (!launcher.firstLoad) {
                widgetInfo = ConfigHelper.getOutsideTheme(launcher);
                if (!StringUtils.isEmpty((CharSequence) widgetInfo)) {
                    showPandaGuide = true;
                }
            }
            final boolean showPandaGuide_ = showPandaGuide;
            final String widgetInfo_ = widgetInfo;
            launcher.handler.post(new ApplyThemeRunnable(this, showPandaGuide_, widgetInfo_));

        } finally {
            if (db != null) {
                db.close();
            }
        }
    }
}
