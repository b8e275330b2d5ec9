/*
 * Drives the system-switch panel and the brightness screen inside Robolectric, reading results
 * back from the settings store, the Wi-Fi service and the started-activity queue. The long-press
 * test builds a touch gesture by hand: a down event, a two-second advance of the main looper
 * clock, then an up event with the same down time. Only after that does it check what the panel
 * started.
 */
package com.nd.android.smarthome.activity.systemswitch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.core.SystemSwitchUtil;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The switch panel: a long press opens the setting's page and leaves the switch as it was. */
@RunWith(RobolectricTestRunner.class)
public class SystemSwitcherTest {

    @Test
    public void longPressOpensSettingsWithoutToggling() {
        // the provider list a phone of the code's era keeps in the system settings
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.System.LOCATION_PROVIDERS_ALLOWED, "network");
        SystemSwitcher panel = Robolectric.setupActivity(SystemSwitcher.class);
        WifiManager wifi = (WifiManager) panel.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Captured before any touch, so the last assertion can show the gesture left Wi-Fi as it
        // was.
        boolean before = wifi.isWifiEnabled();
        View item = panel.findViewById(R.id.sw_item_wifi);

        // Both events share this down time, so the view treats them as one gesture.
        long t = SystemClock.uptimeMillis();
        item.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Advancing the paused main looper by two seconds lets the view's delayed long-press
        // callback run before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        item.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        // Runs whatever the up event posted, so the assertions below see its effects.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(panel).getNextStartedActivity().getAction());
        assertEquals(before, wifi.isWifiEnabled());
    }

    @Test
    public void brightnessStepTo100PercentIsStored() {
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, 200);

        Robolectric.setupActivity(BrightnessActivity.class);

        // From 200 on the 0 to 255 system scale, the stored step must be the full 255. The default
        // of -1 makes a missing key fail instead of matching.
        assertEquals(255, SystemSwitchUtil.getPrefs(RuntimeEnvironment.getApplication()).getInt("brightness", -1));
    }
}
