/*
 * Sends one accelerometer reading to the listeners registered with the sensor manager, first
 * adding a shadow accelerometer when the manager has none; the step's x defaults to 40.
 */
package com.fendalia.start.actions;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.fendalia.start.HostAction;
import com.fendalia.start.StartContext;

import org.json.JSONObject;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** {"host": "Shake", "x": 40}: the accelerometer reports x (m/s²; the app's shake threshold is 30). */
public class Shake implements HostAction {
    @Override
    public void run(StartContext ctx, JSONObject step) throws Exception {
        // optDouble falls back to 40 when "x" is absent; the value is narrowed to float for the
        // sensor event.
        shake(ctx.activity, (float) step.optDouble("x", 40));
        ctx.out.println("accelerometer x=" + step.optDouble("x", 40));
    }

    public static void shake(Context context, float x) {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // With no default accelerometer, a new one is made and added, so later calls get that same
        // sensor.
        if (sensor == null) {
            sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
            shadowOf(sm).addSensor(sensor);
        }
        // Readings are x, 0 and 9.8 (gravity on z); the timestamp is fixed at 1 for every call.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensor).setValues(new float[]{x, 0f, 9.8f}).setTimestamp(1).build());
    }
}
