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

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;

/** J14: a shake on the home screen, with the shake setting on "open app", starts the chosen app. */
@RunWith(RobolectricTestRunner.class)
public class ShakeHandlerTest {

    @After
    public void shakeOff() {
        SettingsPrefs.getInstance().setShakeAShake(0);
    }

    @Test
    public void shakeStartsTheAppChosenForOpenAppMode() {
        Context app = RuntimeEnvironment.getApplication();
        DatabaseHelper helper = new DatabaseHelper(app);
        helper.execSqlWithArgs("insert into shake_it_up_app(name,pkg_name,cls_name) values(?,?,?)",
                new Object[] {"Notes", "com.example.notes", "com.example.notes.Main"});
        helper.close();
        SettingsPrefs.getInstance().setShakeAShake(2);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);

        // What Launcher.onStart does with the shake setting: arm the detector with the launcher's handler.
        Launcher launcher = Robolectric.buildActivity(Launcher.class).get();
        launcher.updateShakeListener();

        // A still phone, then a swing of 30 m/s2 a quarter second later.
        sense(sensors, accelerometer, 0f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        sense(sensors, accelerometer, 30f);
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(new ComponentName("com.example.notes", "com.example.notes.Main"), started.getComponent());
    }

    private static void sense(SensorManager sensors, Sensor accelerometer, float x) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {x, 0f, 9.8f})
                .setTimestamp(System.nanoTime()).build());
    }
}
