/*
 * Listens to the first sensor of the requested type and, while the launcher has an active group,
 * turns large changes in the event's third value into a new AppEnvironment.scaleFactor. It then
 * redraws the pending group if there is one, else the active group. register does nothing when no
 * sensor of that type exists; unregister removes this listener from all sensors.
 */
package com.nd.android.smarthome.launcher;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.nd.android.smarthome.core2.AppEnvironment;

import java.util.List;

final class OrientationListener implements SensorEventListener {
    private List sensors;
    private SensorManager sensorManager;
    private float zAxis;
    private Sensor sensor;
    private Launcher launcher;

    public OrientationListener(final Launcher launcher, Activity activity) {
        this.launcher = launcher;
        this.sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        this.sensors = this.sensorManager.getSensorList(3);

        if (this.sensors.size() > 0) {
            sensor = (Sensor) sensors.get(0);
        }
    }

    public final void register() {
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, 1);
        }
    }

    public final void unregister() {
        sensorManager.unregisterListener(this);
    }

    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public final void onSensorChanged(SensorEvent event) {
        zAxis = event.values[2];

        if (launcher.activeGroup != null) {
            // only react to changes of at least 2
            if (!(Math.abs(zAxis - AppEnvironment.scaleFactor) < 2.0)) {
                AppEnvironment.scaleFactor = -zAxis;

                if (launcher.pendingGroup != null) {
                    launcher.pendingGroup.invalidate();
                } else {
                    launcher.activeGroup.invalidate();
                }
            }
        }
    }
}
