/*
 * Detects shakes from the accelerometer and calls one listener. The single instance registers with
 * the SensorManager when getInstance first creates it; stop unregisters it and clears the
 * instance, so the next getInstance registers again. Readings less than 70 ms after the last kept
 * one are dropped. Otherwise the change from the last kept reading, scaled by the elapsed time, is
 * compared with a threshold.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * 摇一摇：监听加速度传感器，短时间内加速度变化超过阈值时回调
 */
public class SensorManagerHelper implements SensorEventListener {

	// 速度阈值
	private static final int SPEED_THRESHOLD = 3000;
	// 两次检测的时间间隔
	private static final int UPDATE_INTERVAL = 70;

	private static SensorManagerHelper instance;

	private final SensorManager sensorManager;
	private OnShakeListener onShakeListener;
	private float lastX;
	private float lastY;
	private float lastZ;
	private long lastUpdateTime;

	public interface OnShakeListener {
		void onShake();
	}

	private SensorManagerHelper(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
	}

	public static SensorManagerHelper getInstance(Context context) {
		if (instance == null) {
			instance = new SensorManagerHelper(context);
		}
		return instance;
	}

	/**
	 * The listener can be replaced, or cleared with null, after which shakes call nothing.
	 */
	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	/** 停止监听 */
	public static void stop() {
		if (instance != null) {
			instance.sensorManager.unregisterListener(instance);
			instance = null;
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long now = SystemClock.uptimeMillis();
		long interval = now - lastUpdateTime;
		if (interval < UPDATE_INTERVAL) {
			return;
		}
		lastUpdateTime = now;
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		float deltaX = x - lastX;
		float deltaY = y - lastY;
		float deltaZ = z - lastZ;
		lastX = x;
		lastY = y;
		lastZ = z;
		// Speed is the length of the change vector per millisecond times 10000; a change of 21
		// over 70 ms gives 21/70*10000 = 3000, which is just at the threshold.
		double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / interval * 10000;
		if (speed >= SPEED_THRESHOLD && onShakeListener != null) {
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
