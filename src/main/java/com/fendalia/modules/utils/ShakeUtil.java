/*
 * Reports shakes from the accelerometer to an OnShakeListener. The listener is registered in
 * onResume and removed in onStop, so shakes are detected only between those two calls.
 */
package com.fendalia.modules.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeUtil implements SensorEventListener {

    private SensorManager mSensorManager;
    /**
     * Per-axis threshold in m/s²; it is well above gravity of about 9.8, so a phone lying at rest
     * does not trigger it.
     */
    private static final int SENSOR_VALUE = 30;
    private OnShakeListener mOnShakeListener = null;

    public ShakeUtil(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

    }

    public void setOnShakeListener(OnShakeListener onShakeListener) {
        this.mOnShakeListener = onShakeListener;
    }

    public void onResume() {
        mSensorManager.registerListener(
                this,
                mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void onStop() {
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int sensorType = event.sensor.getType();
        float[] values = event.values;
        if (sensorType == Sensor.TYPE_ACCELEROMETER) {
            // any axis beyond the threshold counts as a shake
            if ((Math.abs(values[0]) > SENSOR_VALUE || Math.abs(values[1]) > SENSOR_VALUE || Math.abs(values[2]) > SENSOR_VALUE)) {
                // Example: readings (2, 31.5, 9.8) trigger because the y-axis exceeds 30. Every
                // qualifying event calls onShake, so one vigorous shake can fire it several times.
                if (mOnShakeListener != null) {
                    mOnShakeListener.onShake();
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface OnShakeListener {
        void onShake();
    }
}
