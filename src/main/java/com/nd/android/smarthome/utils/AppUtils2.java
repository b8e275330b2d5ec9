/*
 * Static helpers that wrap Android framework calls for the launcher: reading package metadata
 * through PackageManager, opening the system installer, showing toasts, hiding the soft keyboard,
 * loading a locale-specific readme from assets and resolving drawables by name. Each method stands
 * alone and keeps no state between calls. Several of them catch lookup or I/O failures and return
 * a fallback value instead of throwing. Others, such as the toast, keyboard and drawable helpers,
 * let framework exceptions reach the caller.
 */
package com.nd.android.smarthome.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.nd.android.moborobo.launcher.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 应用程序部分工具类.
 * 
 */
public final class AppUtils2 {

    /**
     * 获取得本地应用的版本号.
     * 
     * @param context
     *            上下文
     * @return 版本号
     */
    public static String getVersionName(Context context) {
        PackageInfo pinfo = null;
        try {
            // Both the package manager and the package name come from the application context, so
            // any Context belonging to this app gives the same answer.
            pinfo = context.getApplicationContext().getPackageManager()
                    .getPackageInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_INSTRUMENTATION);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            // On NameNotFoundException the caller gets a fixed string resource instead of a
            // version name, so the null pinfo is never dereferenced on this path.
            return context.getString(R.string.local_version);
        }
        return pinfo.versionName;
    }

    /**
     * 安装Apk.
     * 
     * @param context
     *            上下文
     * @param file
     *            文件Apk
     * @return 总是返回<code>true</code>
     */
    public static boolean installApk(Context context, File file) {
        // The file is opened with the package-archive MIME type. FLAG_ACTIVITY_NEW_TASK lets a
        // non-Activity context start it. Any exception, for example no activity able to handle the
        // intent, is only printed, and true is returned anyway, so the result does not tell
        // whether the installer opened.
        try {
            Uri uri = Uri.fromFile(file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 初始化键盘隐藏监听.
     * 
     * @param activity
     *            the activity object
     */
    public static void setupKeyboardHideOnTouch(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = activity.getWindow().getDecorView();
        // The InputMethodManager is handed to a KeyboardHideListener on the window's root decor
        // view. setOnTouchListener replaces any touch listener already set on that view.
        v.setOnTouchListener(new KeyboardHideListener(imm));
    }

    /**
     * 检测指定包名的应用是否已安装.
     * 
     * @param context
     *            上下文
     * @param packagePath
     *            应用程序包名
     * @return 已安装返回<code>true</code>
     */
    public static boolean isPackageInstalled(Context context, String packagePath) {
        boolean ok = false;
        PackageManager pm = context.getPackageManager();
        try {
            // Flags 0 asks for basic info only. Success of the call is the whole test, and
            // NameNotFoundException means the package is absent, so an uninstalled package name
            // yields false.
            pm.getPackageInfo(packagePath, 0);
            ok = true;
        } catch (NameNotFoundException e) {
            ok = false;
        }

        return ok;
    }

    /**
     * 显示Toast，基于字符串.
     * 
     * @param ctx
     *            上下文
     * @param resId
     *            字符串资元ID
     */
    public static void showToast(Context ctx, int resId) {
        // A resource id of 0 counts as no message and shows nothing. Other ids are resolved with
        // getText, which keeps styled text, and are shown for the long duration.
        if (resId != 0) {
            CharSequence text = ctx.getText(resId);
            Toast.makeText(ctx, text, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * 显示一句Toast.
     * 
     * @param ctx
     *            上下文
     * @param text
     *            字符串
     */
    public static void showToastText(Context ctx, CharSequence text) {
        // There is no empty check here, so the given text is shown as is, for the long duration.
        Toast.makeText(ctx, text, Toast.LENGTH_LONG).show();
    }

    /**
     * 隐藏键盘.
     * 
     * @param host
     *            上下文
     */
    public static void hideKeyboard(View host) {
        // A null view is ignored. The view's window token tells the input method which window's
        // keyboard to hide.
        if (host != null) {
            InputMethodManager imm = (InputMethodManager) host.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(host.getWindowToken(), 0);
        }
    }

    /**
     * 读取自述文件的内容.
     * 
     * @param context
     *            上下文
     * @return 文本内容
     */
    public static String readReadmeText(Context context) {
        // Starts empty, so a missing asset or a read error gives an empty result rather than null.
        String content = "";
        InputStream in = null;
        try {
            in = NetworkUtils.isChineseLocale(context) ? context.getAssets().open("readme.txt") : context
                    .getAssets().open("readme_en.txt");
            // The whole asset is read into one buffer sized by available(). It is then decoded
            // with the platform default charset.
            int size = in.available();
            byte[] buffer = new byte[size];
            in.read(buffer);
            // byte[] -> String
            content = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally whether or not reading succeeded. A close failure is
            // only printed.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return content;
    }

    /**
     * 显示短Toast.
     * 
     * @param ctx
     *            上下文
     * @param resId
     *            资源ID
     */
    public static void showLongToast(Context ctx, int resId) {
        // Despite its name, this helper uses LENGTH_SHORT. A resource id of 0 again shows nothing.
        if (resId != 0) {
            Toast.makeText(ctx, ctx.getText(resId), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 根据包名检测是不是系统应用.
     * 
     * @param ctx
     *            上下文
     * @param pkgName
     *            应用程序包名
     * @return 是否是系统应用
     */
    public static boolean isSystemApp(Context ctx, String pkgName) {
        boolean ret = false;
        PackageManager pm = ctx.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(pkgName, 0);
            // FLAG_SYSTEM in ApplicationInfo marks apps installed in the device's system image. An
            // unknown package counts as not a system app.
            if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                ret = true;
            }
        } catch (NameNotFoundException e) {
            ret = false;
        }
        return ret;
    }

    /**
     * 根据图片名获得相应的图片drawable.
     * 
     * @param context
     *            上下文
     * @param name
     *            资源名称
     * @return 资源实例
     */
    public static Drawable getDrawableByName(Context context, String name) {
        Drawable retDrawable = null;
        // An empty name returns null before any resource lookup.
        if (StringUtils.isEmpty(name)) {
            return null;
        }

        Resources res = context.getResources();
        // getIdentifier searches only this package's drawable resources by name and returns 0 when
        // nothing matches, which leaves the result null.
        int resId = res.getIdentifier(name, "drawable", context.getPackageName());
        if (resId != 0) {
            retDrawable = res.getDrawable(resId);
        }

        return retDrawable;
    }

    /**
     * 获得所有得Launcher的Activity.
     * 
     * @param context
     *            上下文
     * @return 所有的Activity
     */
    public static List getLauncherActivities(Context context) {

        final PackageManager packageManager = context.getPackageManager();

        // Querying ACTION_MAIN with CATEGORY_LAUNCHER returns one ResolveInfo per launcher entry
        // point across installed apps, so an app with two launcher activities appears twice. The
        // raw List holds ResolveInfo elements.
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> appActivities = packageManager.queryIntentActivities(mainIntent, 0);

        return appActivities;
    }

    /**
     * 获取得应用程序的版本号.
     * 
     * @param context
     *            上下文
     * @param packageName
     *            程序包名
     * @return 版本号
     */
    public static int getVersionCode(Context context, String packageName) {
        // Defaults to 1, which is also returned when the package is not installed, so callers
        // cannot tell a missing package from versionCode 1.
        int versionCode = 1;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, 0);
            versionCode = pi.versionCode;
        } catch (NameNotFoundException e) {
        }
        return versionCode;
    }
}
