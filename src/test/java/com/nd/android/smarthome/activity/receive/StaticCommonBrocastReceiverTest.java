/*
 * Sends two theme broadcasts straight to the receiver and checks that the later theme id is the
 * one stored for the home screen. Idling the main looper delivers both broadcasts, in the order
 * sent, before the stored value is read.
 */
package com.nd.android.smarthome.activity.receive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.nd.android.smarthome.appgroup.ConfigHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J108: a theme named by another app is kept for the home screen to offer; the latest one wins. */
@RunWith(RobolectricTestRunner.class)
public class StaticCommonBrocastReceiverTest {

    @Test
    public void outsideThemeIsKeptForTheHomeScreen() {
        Application app = RuntimeEnvironment.getApplication();

        app.sendBroadcast(new Intent().setClass(app, StaticCommonBrocastReceiver.class).putExtra("themeId", "blue"));
        app.sendBroadcast(new Intent().setClass(app, StaticCommonBrocastReceiver.class).putExtra("themeId", "green"));
        // Broadcasts are queued on the main looper; without this idle the receiver would not have
        // run yet.
        shadowOf(Looper.getMainLooper()).idle();

        // "green" was sent second, so it must overwrite "blue".
        assertEquals("green", ConfigHelper.getOutsideTheme(app));
    }
}
