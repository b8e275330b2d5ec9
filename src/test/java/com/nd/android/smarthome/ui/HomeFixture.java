/*
 * Shared helpers for launcher UI tests. install registers fake launchable apps in the shadow
 * package manager, and start builds the Launcher as the home activity and blocks until its app
 * groups are loaded. The other helpers drive the main looper, find the shown group grid and inject
 * touches. Tests call install before start so that the loaded groups include those apps.
 * AppEnvironment.appsLoaded is the static flag that start clears and then polls.
 */
package com.nd.android.smarthome.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.core2.AppEnvironment;
import com.nd.android.smarthome.launcher.Launcher;
import com.nd.android.smarthome.ui.smartgroup.SmartGroup2D;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Installs apps, starts the home screen and waits until its groups are loaded. */
public final class HomeFixture {

    private HomeFixture() {
    }

    /**
     * Registers the package, then an activity with the given label that shares the package's
     * ApplicationInfo, then a MAIN/LAUNCHER filter for that component, so launcher queries see it
     * as a launchable app.
     */
    public static void install(String pkg, String cls, String label) {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = pkg;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(packageInfo);
        ActivityInfo activity = new ActivityInfo();
        activity.name = cls;
        activity.packageName = pkg;
        activity.nonLocalizedLabel = label;
        activity.applicationInfo = packageInfo.applicationInfo;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForActivity(new ComponentName(pkg, cls), filter);
    }

    public static Launcher start() {
        // The flag is static and stays true from an earlier start, so it is cleared first;
        // otherwise the wait below would pass at once.
        AppEnvironment.appsLoaded = false;
        Launcher launcher = Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup()
                .windowFocusChanged(true).get();
        awaitLoader();
        // Polls up to 500 times, idling the main looper and sleeping 10 ms each round, which is
        // about 5 s of sleep before the "groups not loaded" failure.
        for (int i = 0; i < 500 && !AppEnvironment.appsLoaded; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        if (!AppEnvironment.appsLoaded)
            throw new AssertionError("groups not loaded");
        idle();
        // The first start also opens the readme; tests look at what they start themselves.
        while (shadowOf(launcher).getNextStartedActivity() != null) {
        }
        return launcher;
    }

    /**
     * Waits for the launcher's loader threads and runs what they posted, so that no late rebind
     * replaces the views that a test has just added or looked up.
     */
    public static void awaitLoader() {
        // getAllStackTraces gives a snapshot of live threads, and each one named "Launcher.Loader"
        // is joined in turn. A loader started after the snapshot is not waited for. The idle after
        // the joins runs what the joined threads left on the main looper.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("Launcher.Loader".equals(thread.getName())) {
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idle() {
        // Five rounds of 200 ms advance the looper clock by about one second, running delayed
        // messages due in that span, including ones that earlier messages posted.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        }
    }

    /** Runs pending work and draws the view once, which lets its running scrolls finish. */
    public static void settle(View view) {
        idle();
        // Each side is clamped to at least 1 because createBitmap rejects a zero width or height,
        // which a view with no size would give.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(Math.max(1, view.getWidth()),
                Math.max(1, view.getHeight()), android.graphics.Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        idle();
    }

    /** The group grid shown under the labels. */
    public static SmartGroup2D shownGroup(Launcher launcher) {
        // Only direct children of smart_groups are checked, and the first visible SmartGroup2D in
        // child order is returned.
        ViewGroup groups = (ViewGroup) launcher.findViewById(R.id.smart_groups);
        for (int i = 0; i < groups.getChildCount(); i++) {
            View child = groups.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && child instanceof SmartGroup2D)
                return (SmartGroup2D) child;
        }
        throw new AssertionError("no group shown");
    }

    /** Sends a touch at screen coordinates to the view's window. */
    public static void touch(View root, int action, float screenX, float screenY) {
        int[] at = new int[2];
        root.getLocationOnScreen(at);
        long now = SystemClock.uptimeMillis();
        // Screen coordinates become root-relative by subtracting the root's on-screen origin; for
        // example, a root at (0, 50) turns screen point (100, 300) into (100, 250). The down time
        // and the event time are both now.
        MotionEvent event = MotionEvent.obtain(now, now, action, screenX - at[0], screenY - at[1], 0);
        event.setLocation(screenX - at[0], screenY - at[1]);
        root.dispatchTouchEvent(event);
        // recycle returns the event to the MotionEvent pool, so it must not be touched after this
        // line.
        event.recycle();
    }
}
