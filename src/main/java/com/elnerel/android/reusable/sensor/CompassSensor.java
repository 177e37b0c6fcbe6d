package com.elnerel.android.reusable.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;

/**
 * Listens to the device's orientation sensor and passes each reading on to its listeners as whole
 * degrees.
 */
public class CompassSensor implements SensorEventListener {

	public interface CompassListener {
		void onDirectionChanged(int degrees, int pitch, int roll);
	}

	ArrayList<CompassListener> mListeners = new ArrayList<CompassListener>();

	public CompassSensor(Context ctx) {
		SensorManager sm = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
		Sensor orientation = sm.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		sm.registerListener(this, orientation, SensorManager.SENSOR_DELAY_UI);
	}

	public void addListener(CompassListener listener) {
		mListeners.add(listener);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Orientation values are azimuth, pitch and roll, in degrees.
		for (CompassListener listener : mListeners)
			listener.onDirectionChanged((int) event.values[0], (int) event.values[1],
					(int) event.values[2]);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
