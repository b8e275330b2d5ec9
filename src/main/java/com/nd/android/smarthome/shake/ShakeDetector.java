/*
 * Listens to the first accelerometer the system lists and sends empty message 0 to the given
 * handler when a sample shows a large enough change. register starts delivery at game rate and
 * does nothing if no accelerometer exists; unregister stops it. Samples are thinned by a minimum
 * interval read from settings, and the last accepted time and axis values carry over between
 * calls.
 */
package com.nd.android.smarthome.shake;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.util.Log;

import com.nd.android.smarthome.core.SettingsPrefs;

import java.util.List;

/**
 * 负责设备晃动的侦测
 */
public final class ShakeDetector implements SensorEventListener {
    final private int STATE_IDLE = 0;
    final private int STATE_ACTIVE = 1;
    final private int STATE_SHAKING = 2;
    
    private long lastShakeTime = -1;
    private long currentTime = -1;
    private float currentX, currentY, currentZ, previousX, previousY, previousZ, shakeForce;
    
    private Handler handler = null;
    private SensorManager sensorManager = null;
    private Sensor sensor = null;
    private List sensors = null;

    
    public ShakeDetector(Activity activity, Handler handler) {
        this.handler = handler;
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
        if (sensors.size() > 0) {
            sensor = (Sensor) sensors.get(0);
        }
    }

    /*
     * 注册
     */
    public void register() {
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    /*
     * 解除注册
     */
    public void unregister() {
        sensorManager.unregisterListener(this);
    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            if (event.values.length < 3)
                return;

            currentTime = System.currentTimeMillis();

            // Samples inside the settings interval are dropped entirely, and lastShakeTime marks
            // the last accepted sample, not the last detected shake.
            if ((currentTime - lastShakeTime) > SettingsPrefs.getInstance().getShakeSwayValue()) {
                long timeInterval = currentTime - lastShakeTime;

                lastShakeTime = currentTime;

                currentX = event.values[0];
                currentY = event.values[1];
                currentZ = event.values[2];
                

                // Change of the summed axes per millisecond, times 10000: a change of 18 over 200
                // ms gives 900, not above the threshold; opposite axis changes cancel in the sum,
                // and the first sample compares against zero.
                shakeForce = Math.abs(currentX + currentY + currentZ - previousX - previousY - previousZ)
                        / timeInterval * 10000;  //一定时间内的运动平均值
                if (shakeForce > 900) {
                    Log.v("sensor", "sensor Changed=========================");
                    this.handler.sendEmptyMessage(0);
                }


                // Updated only for accepted samples, so the next comparison spans the same
                // interval as timeInterval.
                previousX = currentX;
                previousY = currentY;
                previousZ = currentZ;
            }
        }
    }
}
