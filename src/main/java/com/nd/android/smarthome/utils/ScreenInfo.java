/*
 * Lazily builds one shared snapshot of the default display, normalized to portrait orientation.
 * From it, the constructor derives the wallpaper target sizes, the content height and the cell
 * size. Values are computed once from AppEnvironment's context and never refreshed, so a later
 * rotation or configuration change is not reflected. getInstance guards creation with a static
 * lock. The getters hand out the live metrics object and arrays.
 */
package com.nd.android.smarthome.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.nd.android.smarthome.core2.AppEnvironment;

/**
 * 获取屏幕信息.
 */
public final class ScreenInfo {

    /**
     * 对象锁.
     */
    private static Object lock = new Object();
    /**
     * 单例实例.
     */
    private static ScreenInfo instance;
    /**
     * 默认DisplayMetrics.
     */
    private DisplayMetrics metrics = new DisplayMetrics();
    /**
     * Cell大小.
     */
    private int cellSize = 48;
    /**
     * 状态栏高度.
     */
    private int statusBarHeight = 25;
    /**
     * 高度内容
     */
    private int contentHeight = 455;
    /**
     * 大小尺寸
     */
    private int[] largeSize = new int[] {
            640, 480
    };
    /**
     * 小尺寸
     */
    private int[] smallSize = new int[] {
            320, 480
    };

    /**
     * 单例构造函数.
     */
    private ScreenInfo() {
        /* 获取屏幕信息 */
        WindowManager manager = (WindowManager) AppEnvironment.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        display.getMetrics(metrics);

        // 屏幕宽高
        boolean isPortrait = display.getWidth() < display.getHeight();
        // Width is always the shorter side and height the longer, whatever the rotation. Example:
        // a landscape 800x480 display gives width 480 and height 800, so largeSize becomes {960,
        // 800}, smallSize becomes {480, 800} and contentHeight becomes 775.
        int width = isPortrait ? display.getWidth() : display.getHeight();
        int height = isPortrait ? display.getHeight() : display.getWidth();

        // 覆盖原始屏幕宽高
        metrics.widthPixels = width;
        // The shared DisplayMetrics is overwritten with the portrait values, so getMetrics reports
        // these instead of the raw display size.
        metrics.heightPixels = height;

        // 重新计尺寸
        largeSize[0] = width * 2;
        largeSize[1] = height;
        smallSize[0] = width;
        smallSize[1] = height;

        // 大尺寸的值必须大于0
        if ((largeSize[0] <= 0) || (largeSize[1] <= 0)) {
            largeSize[0] = metrics.widthPixels * 2;
            largeSize[1] = metrics.heightPixels;
        }

        /* 计算相关参数 */
        // 状态栏高度
        statusBarHeight = 25;
        // The status bar height is a fixed 25 pixels, not measured. cellSize then converts 48 dp
        // to pixels, giving 72 at density 1.5.
        contentHeight = metrics.heightPixels - statusBarHeight;
        // 该长度固定为48dp，该值换算成像素值
        cellSize = (int) (48 * metrics.density);
    }

    /**
     * 获取单例对象.
     * 
     * @return 单例对象
     */
    public static ScreenInfo getInstance() {
        // Creation runs under the static lock, so concurrent first calls build only one instance.
        synchronized (lock) {
            if (instance == null) {
                instance = new ScreenInfo();
            }
        }
        return instance;
    }

    /**
     * 获取metrics.
     * 
     * @return metrics
     */
    public DisplayMetrics getMetrics() {
        return metrics;
    }

    /**
     * 获取屏幕分辩率，用于获取大图时的宽和高，原始分辨率。
     * 
     * @return 大图时的宽和高
     */
    public int[] getLargeSize() {
        // The returned array is the instance's own, so a caller writing into it changes the value
        // every other caller sees.
        return largeSize;
    }

    /**
     * 获取小图时的分辨率 缩放后的分辨率。
     * 
     * @return 小尺寸
     */
    public int[] getSmallSize() {
        return smallSize;
    }

    /**
     * 获取屏幕密度.
     * 
     * @return 屏幕密度
     */
    public float getDensity() {
        return metrics.density;
    }

    /**
     * 获取屏幕密度DPI.
     * 
     * @return 屏幕密度DPI
     */
    public int getDensityDpi() {
        return metrics.densityDpi;
    }

    /**
     * 判断是否是宽屏.
     * 
     * @return 宽屏则返回<code>true</code>, 否则返回<code>false</code>
     */
    public boolean isWideScreen() {
        // True when the portrait width is at least 480 pixels. For example, 480x800 counts as wide
        // and 320x480 does not.
        return smallSize[0] >= 480;
    }
}
