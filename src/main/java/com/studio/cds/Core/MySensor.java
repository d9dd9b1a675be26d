/*
 * Registers itself as an accelerometer listener and keeps the latest reading for each axis in the
 * public fields X, Y and Z, which callers poll.
 */
package com.studio.cds.Core;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.studio.cds.android.Static;

public class MySensor implements SensorEventListener {
    public static int LEFT = 0, RIGHT = 1, CENTER = 2, direction;

    public static double a = 1.0;

    public double X, Y, Z;

    SensorManager sensorManager;

    /**
     * Probes for the sensor classes by reflection; catching Error as well covers class-loading
     * failures such as NoClassDefFoundError, which are not exceptions.
     */
    public boolean supportsMobileSensor() {
        boolean supports = false;

        try {
            Class.forName("android.hardware.SensorManager");
            Class.forName("android.hardware.SensorEventListener");
            supports = true;
        } catch (ClassNotFoundException e) {
            supports = false;
        } catch (Error e) {
            supports = false;
        }

        return supports;
    }

    public boolean isHaveSensor(int timeReceiveData) {
        if (!supportsMobileSensor()) {
            return false;
        }

        try {
            sensorManager = (SensorManager) Static.App
                    .getSystemService(android.content.Context.SENSOR_SERVICE);

            sensorManager.registerListener(
                    this,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_GAME);

            // Any exception while getting the service or registering is printed, and false is
            // returned instead.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public void onSensorChanged(SensorEvent event) {
        // Values are in m/s² in x, y, z order; events from other sensor types are ignored.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            X = event.values[0];
            Y = event.values[1];
            Z = event.values[2];
        }
    }
}
