/*
 * Fakes one running app and checks two things: the running-apps screen lists it, and Close all
 * sends the memory-clean broadcast. The fake is set up in three steps. The package manager learns
 * an activity, that activity gets a MAIN/LAUNCHER filter, and the activity manager reports one
 * process named after the same package. The listed entry is then expected to carry that activity's
 * component.
 */
package com.nd.android.smarthome.pandabox.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.activity.TestLoopers;
import com.nd.android.smarthome.launcher.LauncherApplicationInfo;
import com.nd.android.smarthome.pandabox.view.AppsSlidingView;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J49: running apps are listed; Close all ends them and tells the memory widget. */
@RunWith(RobolectricTestRunner.class)
public class RunningActivityTest {

    @Test
    public void runningAppIsListedAndCloseAllCleans() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        ComponentName music = new ComponentName("com.example.music", "com.example.music.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(music);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(music, launcher);
        // Process name and package list both name the music package, the same one the launcher
        // activity was registered under.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                "com.example.music", 4242, new String[] {"com.example.music"});
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));

        RunningActivity activity = Robolectric.setupActivity(RunningActivity.class);
        final AppsSlidingView list = (AppsSlidingView) activity.findViewById(R.id.running_apps_view);
        // The list is filled after setup returns, so the test idles until it has items rather than
        // checking after one idle.
        TestLoopers.idleUntil(() -> !list.getItems().isEmpty());
        assertEquals(music, ((LauncherApplicationInfo) list.getItems().get(0)).componentName);

        activity.findViewById(R.id.running_close_all_btn).performClick();

        // Scans every broadcast sent so far instead of only the last, so other broadcasts sent
        // around Close all do not affect the check.
        boolean cleaned = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            cleaned |= "widget_memory_clean".equals(sent.getAction());
        }
        assertTrue(cleaned);
    }
}
