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

/**
 * Removes Theme rows of types 2 to 4 whose package is no longer installed. It then installs themes
 * found through three launcher theme intent actions.
 */
public final class ThemeLoader extends Thread {

    private final String tag = "CheckThirdThemes";
    /**
     * These flags are static, so they are shared by every ThemeLoader instance. run resets all
     * three when it ends.
     */
    private static volatile boolean isChecking = false;
    Context context;
    private static int installingCount = 0;
    private static int checkedCount = 0;

    public ThemeLoader() {
        context = AppEnvironment.getContext();
    }

    private static synchronized boolean startChecking() {
        if (isChecking)
            return false;
        isChecking = true;
        return true;
    }

    /**
     * Returns the packages with an activity for action s that have no Theme row with the same ID
     * and Version. Returns null when no activity matches or every package already has such a row.
     */
    private List queryThemePackages(String s) {
        Object obj = new Intent(s);
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resolveList = packageManager.queryIntentActivities(
                ((Intent) (obj)), 0);
        if (resolveList == null || resolveList.size() <= 0)
            return null;

        List<String> pkgList = new ArrayList<String>();
        HashMap<String, String> map = new HashMap<String, String>();
        for (Iterator<ResolveInfo> resolveIterator = resolveList.iterator(); resolveIterator
                .hasNext();) {
            ResolveInfo resolveInfo = (ResolveInfo) resolveIterator.next();
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            String pkgName = activityInfo.packageName;
            pkgList.add(pkgName);
            try {
                PackageInfo packageInfo = context.getPackageManager()
                        .getPackageInfo(pkgName, 16);
                map.put(pkgName, "" + packageInfo.versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                // Without package info the version "1.0" is used, so only a row stored with that
                // version counts as already installed.
                map.put(pkgName, "1.0");
                e.printStackTrace();
            }
        }

        if (pkgList.size() > 0) {
            // "where 1 = 0" matches nothing by itself, so every package can be appended with "or"
            // and the first one needs no special case.
            StringBuffer buffer = new StringBuffer("select ID from Theme");
            buffer.append(" where 1 = 0");
            for (Iterator iterator = map.keySet().iterator(); iterator
                    .hasNext();) {
                String pkgName = (String) iterator.next();
                String pkgVersion = (String) map.get(pkgName);
                buffer.append(" or (ID = '" + pkgName + "' and Version = '"
                        + pkgVersion + "')");
            }
            String sql = buffer.toString();
            DatabaseHelper dh = new DatabaseHelper(context);
            dh.open();
            Cursor c = dh.query(sql);
            if (c != null) {
                // All rows found means nothing is new, so the method returns null rather than an
                // empty list.
                if (c.getCount() == pkgList.size()) {
                    c.close();
                    dh.close();
                    return null;
                }

                boolean hasData = c.moveToFirst();
                while (hasData) {
                    String s1 = c.getString(0);
                    // Drops packages whose current version is already stored. The list returned
                    // below may be empty but not null.
                    pkgList.remove(s1);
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
        // A package that answers several actions is installed only once. The first action wins
        // over the third, and the third over the second. For example, a package in all three lists
        // stays only in t1List.
        if (t1List != null) {
            for (Iterator iterator = t1List.iterator(); iterator.hasNext();) {
                String s2 = (String) iterator.next();
                int index = t3List != null ? t3List.indexOf(s2) : -1;
                if (index != -1)
                    t3List.remove(s2);
                if (t2List != null && (index = t2List.indexOf(s2)) != -1)
                    t2List.remove(s2);
            }

        }

        Thread obj1 = null;
        if (t2List != null && t3List != null) {
            for (Iterator iterator1 = t3List.iterator(); iterator1.hasNext();) {
                String s3 = (String) iterator1.next();
                int index = t2List.indexOf(s3);
                if (index != -1)
                    t2List.remove(s3);
            }

        }
        Thread obj = null;
        Thread obj2 = null;
        // Each list is installed on its own thread. installingCount adds up the number of packages
        // across all of them.
        if (t1List != null && t1List.size() > 0) {
            installingCount += t1List.size();
            obj = new ThemeLoadThreadTwo(this, t1List);
            obj.start();
        }
        if (t2List != null && t2List.size() > 0) {
            installingCount += t2List.size();
            obj1 = new ThemeLoadThreadThree(this, t2List);
            obj1.start();
        }
        if (t3List != null && t3List.size() > 0) {
            installingCount += t3List.size();
            obj2 = new ThemeLoadThreadFour(this, t3List);
            obj2.start();
        }

        // Waits for all install threads, so run's refresh broadcast comes after every install has
        // finished.
        if (obj != null)
            try {
                obj.join();
            } catch (InterruptedException interruptedException) {
                interruptedException.printStackTrace();
            }
        if (obj1 != null)
            try {
                obj1.join();
            } catch (InterruptedException interruptedException1) {
                interruptedException1.printStackTrace();
            }
        if (obj2 != null)
            try {
                obj2.join();
            } catch (InterruptedException interruptedException2) {
                interruptedException2.printStackTrace();
            }
    }

    /**
     * Installs each package in aList as a theme of type i. A package is skipped unless it has
     * drawables for both resourceKeys[4] and resourceKeys[8]. A failure only skips that package.
     */
    public static void installThemePackages(Context SContext, List aList,
            int i) {
        if (aList == null)
            return;

        for (Iterator it = aList.iterator(); it.hasNext();) {
            String pkgName = (String) it.next();
            try {
                ThemeResources themeResources = new ThemeResources(pkgName, i);
                if (themeResources.getDrawableId(ThemeConstants.themeResKeys[4]) != 0
                        && themeResources
                                .getDrawableId(ThemeConstants.themeResKeys[8]) != 0) {
                    HashMap themeInfo = themeResources
                            .getThemeInfo();
                    ThemeConfig tp = new ThemeConfig(
                            SContext);
                    tp.setId(pkgName);
                    tp.setIdFlag(pkgName);
                    if (themeInfo != null) {
                        String s = (String) themeInfo
                                .get("theme_name");
                        // Without theme_name, the application label is used as the name and title.
                        if (s == null) {
                            android.content.pm.ApplicationInfo appInfo = SContext
                                    .getPackageManager()
                                    .getApplicationInfo(pkgName,
                                            0);
                            CharSequence charSequence = SContext
                                    .getPackageManager()
                                    .getApplicationLabel(
                                            appInfo);
                            s = (new StringBuilder()).append(
                                    charSequence).toString();
                        }
                        tp.setName(s);
                        tp.setEnName(s);
                        String s1 = (String) themeInfo.get("text_color");
                        if (s1 != null)
                            tp.setTextColor(s1);
                        String s2 = (String) themeInfo
                                .get("text_back_color");
                        if (s2 != null)
                            tp.setTextBackColor(s2);
                        String s3 = (String) themeInfo
                                .get("drawer_text_color");
                        if (s3 != null)
                            tp.setPTextColor(s3);
                        String s4 = (String) themeInfo
                                .get("drawer_transparency");
                        if (s4 != null) {
                            // drawer_transparency is kept in the extras under "_boxed_alpha".
                            tp.getTextMap().put("_boxed_alpha", s4);
                        }
                        tp.setPandaFlag(1);
                    } else {
                        android.content.pm.ApplicationInfo appInfo = SContext
                                .getPackageManager()
                                .getApplicationInfo(pkgName,
                                        0);
                        CharSequence charSequence = SContext
                                .getPackageManager()
                                .getApplicationLabel(
                                        appInfo);
                        String s = (new StringBuilder()).append(
                                charSequence).toString();
                        tp.setName(s);
                        tp.setEnName(s);
                        tp.setPandaFlag(0);
                    }
                    PackageInfo pInfo = SContext
                            .getPackageManager()
                            .getPackageInfo(pkgName, 16);
                    tp.setVersionCode(pInfo.versionCode);
                    tp.setVersion((new StringBuilder())
                            .append(pInfo.versionCode).toString());
                    tp.setType(i);
                    // Earlier rows and keys for this id are deleted before saving, so a reinstall
                    // replaces them.
                    ThemeManager.deleteThemeAndKeys(tp.getId());
                    tp.save();
                    int drawableId = themeResources.getPreviewId();
                    InputStream stream;
                    // The preview is written to picturesDir + package + ".jpg" only when the
                    // package has a preview id.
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
                exception.printStackTrace();
            }
        }
    }

    public final void run() {
        // Another instance started while a check is running returns without doing anything.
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
                            // createPackageContext throws for a package that is no longer
                            // installed, and that theme is then deleted.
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
                installThemes();
            } finally {
                
                // Even if the check throws, the refresh is still broadcast and the flags and
                // counters are reset.
                Intent intent = new Intent("nd.panda.theme.list.refresh");
                context.sendBroadcast(intent);
                installingCount = 0;
                checkedCount = 0;
                isChecking = false;
            }
        }
    }
}
