/*
 * Reads the device orientation sensor and forwards heading changes larger than 5 degrees to a
 * CompassListener. onStart registers for the first orientation sensor and onStop unregisters.
 * onPause and onResume use m_bIsPause so that resuming re-registers only if a registration was
 * live when paused. Headings are put into the 0–360 range and delivered negated as whole degrees.
 */
package com.cn.dormeza.android.gps;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.List;

public class Compass implements SensorEventListener {
    /**
     * Last reported heading; it starts at 0, so the first event is reported only if it is more
     * than 5 degrees from 0.
     */
    private float compassAngle;
    private SensorManager mSensorManager;
    /**
     * Holds the result of registerListener; it is cleared by onStop.
     */
    private boolean mRegisteredSensor;
    private boolean m_bIsPause = false;
    private CompassListener m_oListener = null;

    public Compass(Context oContext, CompassListener oListener) {
        mSensorManager = (SensorManager) oContext.getSystemService(Context.SENSOR_SERVICE);
        mRegisteredSensor = false;
        m_oListener = oListener;
    }

    /**
     * Walks every sensor the device lists and returns true on the first one of orientation type.
     */
    public boolean isSupport() {
        List<Sensor> sensors = mSensorManager.getSensorList(Sensor.TYPE_ALL);

        for (int i = 0; i < sensors.size(); i++) {
            if (sensors.get(i).getType() == Sensor.TYPE_ORIENTATION) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (null != event && null != event.sensor && event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            float cur_angle = event.values[0];
            // Moves a negative heading into 0–360, e.g. -30 becomes 330.
            if (cur_angle < 0)
                cur_angle = 360.0f + cur_angle;

            // Compares raw values with no wraparound, so a move from 359 to 1 counts as a
            // 358-degree change and is reported.
            if (Math.abs(compassAngle - cur_angle) > 5) // 只上报超过5度的变化
            {
                compassAngle = cur_angle;
                // The heading is sent negated and truncated, e.g. 90.7 is delivered as -90.
                if (null != m_oListener)
                    m_oListener.onChangeCompass((int) -compassAngle);
            }

        }
    }

    public void onStop() {
        m_bIsPause = false;
        mRegisteredSensor = false;
        mSensorManager.unregisterListener(this);
    }

    public void onPause() {
        // Only a live registration is stopped and marked paused; onStop clears the flag, so it
        // must be set after the call.
        if (mSensorManager != null && mRegisteredSensor) {
            onStop();
            m_bIsPause = true;
        }
    }

    public void onResume() {
        if (m_bIsPause) {
            onStart();
            m_bIsPause = false;
        }
    }

    public void onStart() {
        if (mSensorManager != null) {
            List<Sensor> sensors = mSensorManager.getSensorList(Sensor.TYPE_ORIENTATION);

            if (sensors != null && sensors.size() > 0) {
                Sensor sensor = sensors.get(0);
                // Only the first orientation sensor is used; isEnabled reports whether this
                // registration succeeded.
                mRegisteredSensor = mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    public boolean isEnabled() {
        return mRegisteredSensor;
    }
}
