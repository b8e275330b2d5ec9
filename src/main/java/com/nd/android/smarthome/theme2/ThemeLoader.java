/*
 * Brings third-party launcher theme packages into the Theme table in one pass guarded against
 * overlap. run first deletes stored rows of types 2 to 4 whose package no longer exists, then
 * installThemes queries three intent actions for packages not yet stored at their current version.
 * installThemes leaves each package in only one list and hands each non-empty list to its own
 * worker thread, then waits for all of them. The finally block in run always broadcasts a refresh
 * and resets the shared counters and the isChecking flag. installThemePackages is the static
 * routine that builds and saves one ThemeConfig per package.
 */
package com.nd.android.smarthome.theme2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.util.Log;

import com.nd.android.smarthome.core.DatabaseHelper;
import com.nd.android.smarthome.core2.AppEnvironment;
import com.nd.android.smarthome.theme.ThemeConfig;
import com.nd.android.smarthome.theme.ThemeConstants;
import com.nd.android.smarthome.theme.ThemeManager;
import com.nd.android.smarthome.utils.FileUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class ThemeLoader extends Thread {

    private final String tag = "CheckThirdThemes";
    /**
     * Set only through startChecking under the class lock and cleared at the end of run, so at
     * most one check runs at a time.
     */
    private static volatile boolean isChecking = false;
    Context context;
    /**
     * Grows by the size of each list handed to a worker and is reset to 0 when run finishes.
     */
    private static int installingCount = 0;
    private static int checkedCount = 0;

    public ThemeLoader() {
        context = AppEnvironment.getContext();
    }

    /**
     * Test-and-set under the class lock, so when two loaders start together only one gets true;
     * the other run does nothing at all, not even the broadcast.
     */
    private static synchronized boolean startChecking() {
        if (isChecking)
            return false;
        isChecking = true;
        return true;
    }

    /**
     * Returns the packages with an activity for the action that have no Theme row with the same ID
     * and Version. Returns null when no activity matches or every package already has such a row.
     */
    private List queryThemePackages(String action) {
        Intent intent = new Intent(action);
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resolveList = packageManager.queryIntentActivities(
                intent, 0);
        if (resolveList == null || resolveList.size() <= 0)
            return null;

        List<String> pkgList = new ArrayList<String>();
        HashMap<String, String> map = new HashMap<String, String>();
        for (Iterator<ResolveInfo> resolveIterator = resolveList.iterator(); resolveIterator
                .hasNext();) {
            ResolveInfo resolveInfo = resolveIterator.next();
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            String pkgName = activityInfo.packageName;
            pkgList.add(pkgName);
            try {
                PackageInfo packageInfo = context.getPackageManager()
                        .getPackageInfo(pkgName, PackageManager.GET_INSTRUMENTATION);
                // The version is compared as the decimal string of versionCode; if the package
                // cannot be looked up, "1.0" is used so the query still has a value to compare.
                map.put(pkgName, "" + packageInfo.versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                map.put(pkgName, "1.0");
                e.printStackTrace();
            }
        }

        if (pkgList.size() > 0) {
            StringBuffer buffer = new StringBuffer("select ID from Theme");
            // "1 = 0" is always false, so each package can be appended as an " or (...)" clause;
            // for example, two packages give "where 1 = 0 or (ID = 'a' and Version = '3') or (ID =
            // 'b' and Version = '1.0')".
            buffer.append(" where 1 = 0");
            for (Iterator iterator = map.keySet().iterator(); iterator
                    .hasNext();) {
                String pkgName = (String) iterator.next();
                String pkgVersion = map.get(pkgName);
                buffer.append(" or (ID = '" + pkgName + "' and Version = '"
                        + pkgVersion + "')");
            }
            String sql = buffer.toString();
            DatabaseHelper dh = new DatabaseHelper(context);
            dh.open();
            Cursor c = dh.query(sql);
            if (c != null) {
                // Equal counts are taken to mean every package is already stored at its current
                // version, so null is returned and nothing is installed for this action.
                if (c.getCount() == pkgList.size()) {
                    c.close();
                    dh.close();
                    return null;
                }

                boolean hasData = c.moveToFirst();
                while (hasData) {
                    String pkgName = c.getString(0);
                    // Removing each returned ID leaves only packages that are new or whose stored
                    // Version differs from the installed versionCode.
                    pkgList.remove(pkgName);
                    hasData = c.moveToNext();
                }
                c.close();
            }
            dh.close();
        }

        return pkgList;
    }

    private void installThemes() {
        List<String> t1List = queryThemePackages("com.nd.android.pandahome.theme");
        List<String> t2List = queryThemePackages("mobi.bbase.ahome.THEME");
        List<String> t3List = queryThemePackages("com.betterandroid.launcher2.skins");
        // Packages found for the first action are removed from the other two lists, so the first
        // action takes priority; for example, a package listed for all three actions ends up only
        // in t1List.
        if (t1List != null) {
            for (Iterator iterator = t1List.iterator(); iterator.hasNext();) {
                String pkgName = (String) iterator.next();
                int index = t3List != null ? t3List.indexOf(pkgName) : -1;
                if (index != -1)
                    t3List.remove(pkgName);
                if (t2List != null && (index = t2List.indexOf(pkgName)) != -1)
                    t2List.remove(pkgName);
            }

        }

        Thread t2Thread = null;
        // Next, the third action's list takes priority over the second, so a package found under
        // both ends up only in t3List. The resulting order is first, third, then second action.
        if (t2List != null && t3List != null) {
            for (Iterator t3Iterator = t3List.iterator(); t3Iterator.hasNext();) {
                String pkgName = (String) t3Iterator.next();
                int index = t2List.indexOf(pkgName);
                if (index != -1)
                    t2List.remove(pkgName);
            }

        }
        Thread t1Thread = null;
        Thread t3Thread = null;
        // All three workers start before any join, so they run at the same time; installingCount
        // counts the packages handed out.
        if (t1List != null && t1List.size() > 0) {
            installingCount += t1List.size();
            t1Thread = new ThemeLoadThreadTwo(this, t1List);
            t1Thread.start();
        }
        if (t2List != null && t2List.size() > 0) {
            installingCount += t2List.size();
            t2Thread = new ThemeLoadThreadThree(this, t2List);
            t2Thread.start();
        }
        if (t3List != null && t3List.size() > 0) {
            installingCount += t3List.size();
            t3Thread = new ThemeLoadThreadFour(this, t3List);
            t3Thread.start();
        }

        // Joining keeps run's finally block, with its broadcast and resets, from running until
        // every worker is done. An interrupt only ends the wait for that one thread.
        if (t1Thread != null)
            try {
                t1Thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        if (t2Thread != null)
            try {
                t2Thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        if (t3Thread != null)
            try {
                t3Thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
    }

    /**
     * Installs each package in pkgList as a theme of the given type. A package is skipped unless it has
     * drawables for both resourceKeys[4] and resourceKeys[8]. A failure only skips that package.
     */
    public static void installThemePackages(Context context, List pkgList,
            int type) {
        if (pkgList == null)
            return;

        for (Iterator it = pkgList.iterator(); it.hasNext();) {
            String pkgName = (String) it.next();
            try {
                ThemeResources themeResources = new ThemeResources(pkgName, type);
                // A zero id counts as absent, so a package lacking either of these two drawables
                // is not installed.
                if (themeResources.getDrawableId(ThemeConstants.themeResKeys[4]) != 0
                        && themeResources
                                .getDrawableId(ThemeConstants.themeResKeys[8]) != 0) {
                    HashMap themeInfo = themeResources
                            .getThemeInfo();
                    ThemeConfig tp = new ThemeConfig(
                            context);
                    tp.setId(pkgName);
                    tp.setIdFlag(pkgName);
                    // With theme info, the name comes from "theme_name" or else the app label,
                    // each color is copied only when present, drawer_transparency goes into the
                    // text map under "_boxed_alpha", and pandaFlag is 1; without it, the app label
                    // is the name and pandaFlag is 0.
                    if (themeInfo != null) {
                        String name = (String) themeInfo
                                .get("theme_name");
                        if (name == null) {
                            android.content.pm.ApplicationInfo appInfo = context
                                    .getPackageManager()
                                    .getApplicationInfo(pkgName,
                                            0);
                            CharSequence charSequence = context
                                    .getPackageManager()
                                    .getApplicationLabel(
                                            appInfo);
                            name = (new StringBuilder()).append(
                                    charSequence).toString();
                        }
                        tp.setName(name);
                        tp.setEnName(name);
                        String textColor = (String) themeInfo.get("text_color");
                        if (textColor != null)
                            tp.setTextColor(textColor);
                        String textBackColor = (String) themeInfo
                                .get("text_back_color");
                        if (textBackColor != null)
                            tp.setTextBackColor(textBackColor);
                        String drawerTextColor = (String) themeInfo
                                .get("drawer_text_color");
                        if (drawerTextColor != null)
                            tp.setPTextColor(drawerTextColor);
                        String drawerTransparency = (String) themeInfo
                                .get("drawer_transparency");
                        if (drawerTransparency != null) {
                            tp.getTextMap().put("_boxed_alpha", drawerTransparency);
                        }
                        tp.setPandaFlag(1);
                    } else {
                        android.content.pm.ApplicationInfo appInfo = context
                                .getPackageManager()
                                .getApplicationInfo(pkgName,
                                        0);
                        CharSequence charSequence = context
                                .getPackageManager()
                                .getApplicationLabel(
                                        appInfo);
                        String name = (new StringBuilder()).append(
                                charSequence).toString();
                        tp.setName(name);
                        tp.setEnName(name);
                        tp.setPandaFlag(0);
                    }
                    PackageInfo pInfo = context
                            .getPackageManager()
                            .getPackageInfo(pkgName, PackageManager.GET_INSTRUMENTATION);
                    tp.setVersionCode(pInfo.versionCode);
                    tp.setVersion((new StringBuilder())
                            .append(pInfo.versionCode).toString());
                    tp.setType(type);
                    // Called with the package id just before save, so the save always follows
                    // clearing what ThemeManager holds for that id.
                    ThemeManager.deleteThemeAndKeys(tp.getId());
                    tp.save();
                    int drawableId = themeResources.getPreviewId();
                    InputStream stream;
                    // The preview is written only when its id is non-zero, to picturesDir plus the
                    // package name plus ".jpg", e.g. "a.b" becomes "<picturesDir>a.b.jpg".
                    if (drawableId != 0
                            && (stream = themeResources.getContext()
                                    .getResources()
                                    .openRawResource(drawableId)) != null)
                        FileUtils
                                .writeStreamToFile(stream,
                                        (new StringBuilder())
                                                .append(AppEnvironment.picturesDir)
                                                .append(pkgName)
                                                .append(".jpg")
                                                .toString());
                    Log.i("CheckThirdTheme",
                            (new StringBuilder()).append(
                                    "installd:")
                                    .append(tp.getId()).toString());
                }
            } catch (Exception exception) {
                // Any exception, including a failed label or version lookup, skips only this
                // package; if it is thrown after save, the saved row stays.
                exception.printStackTrace();
            }
        }
    }

    public final void run() {
        // When another check is already running, this run returns at once.
        if (startChecking()) {
            Log.v("CheckThirdThemes", "CheckThirdThemes...");
            try {

                String sql = "select id from Theme where type='2' or type='3' or type='4'";
                DatabaseHelper databaseHelper = new DatabaseHelper(context);
                databaseHelper.open();
                Cursor cursor = databaseHelper.query(sql);
                if (cursor != null) {
                    boolean hasData = cursor.moveToFirst();
                    while (hasData) {
                        String pkgName = cursor.getString(0);
                        try {
                            // createPackageContext serves as an existence test:
                            // NameNotFoundException means the package is gone, so its theme is
                            // deleted.
                            context.createPackageContext(pkgName, 0);
                        } catch (PackageManager.NameNotFoundException e) {
                            ThemeManager.deleteTheme(pkgName);
                            Log.d("CheckThirdThemes", "removeTheme:" + pkgName);
                        }
                        hasData = cursor.moveToNext();
                    }
                    cursor.close();
                }
                databaseHelper.close();
                // Stale rows are removed before installThemes, so its ID and Version query sees
                // only rows of packages that are still installed.
                installThemes();
            } finally {
                
                // This runs even if a query or an install throws, so isChecking never stays true
                // and a later ThemeLoader can run again.
                Intent intent = new Intent("nd.panda.theme.list.refresh");
                context.sendBroadcast(intent);
                installingCount = 0;
                checkedCount = 0;
                isChecking = false;
            }
        }
    }
}
