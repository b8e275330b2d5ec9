/*
 * Inserts an app into shake_it_up_app, sets the shake setting to 2 and brings the home activity
 * back through onStart so the shake detector is armed. It then feeds two accelerometer readings a
 * quarter second apart and expects the app named in the row to be started. shakeOff sets the
 * setting back to 0 after each test because SettingsPrefs is reached through a single getInstance
 * object that outlives the test.
 */
package com.nd.android.smarthome.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.nd.android.smarthome.core.DatabaseHelper;
import com.nd.android.smarthome.core.SettingsPrefs;
import com.nd.android.smarthome.ui.HomeFixture;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** J14: a shake on the home screen, with the shake setting on "open app", starts the chosen app. */
@RunWith(RobolectricTestRunner.class)
public class ShakeHandlerTest {

    @After
    public void shakeOff() {
        SettingsPrefs.getInstance().setShakeAShake(0);
    }

    @Test
    public void shakeStartsTheAppChosenForOpenAppMode() throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        DatabaseHelper helper = new DatabaseHelper(app);
        helper.execSqlWithArgs("insert into shake_it_up_app(name,pkg_name,cls_name) values(?,?,?)",
                new Object[] {"Notes", "com.example.notes", "com.example.notes.Main"});
        helper.close();
        SettingsPrefs.getInstance().setShakeAShake(2);
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
        HomeFixture.awaitLoader();
        SensorManager sensors = (SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is added only after setup, so it exists when the restart below arms
        // the detector.
        shadowOf(sensors).addSensor(accelerometer);
        // Back to the home screen: onStart arms the shake detector.
        controller.pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Drains every intent started so far, so the one read after the shake comes from the
        // shake.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }

        // A still phone, then a swing of 60 m/s2 a quarter second later (the detector reads the
        // wall clock).
        sense(sensors, accelerometer, 0f);
        // A real sleep, so the wall-clock gap between the two readings is at least 250 ms.
        Thread.sleep(250);
        sense(sensors, accelerometer, 60f);
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(new ComponentName("com.example.notes", "com.example.notes.Main"), started.getComponent());
    }

    /**
     * Each reading is x on the first axis, 0 on the second and 9.8 on the third, stamped with
     * System.nanoTime.
     */
    private static void sense(SensorManager sensors, Sensor accelerometer, float x) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {x, 0f, 9.8f})
                .setTimestamp(System.nanoTime()).build());
    }
}
