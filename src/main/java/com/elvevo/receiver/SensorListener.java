/*
 * Decides whether a cover is closed and reports each decision to a callback, using the
 * magnetic-field sensor or the proximity sensor as chosen once in the constructor. installSensor
 * registers with the matching sensor and rate, and uninstallSensor unregisters through the stored
 * context. onSensorChanged updates the cover state and value that the getters expose. For the
 * magnetic sensor, the first reading sets the baseline and after that only changes of state are
 * reported.
 */
package com.elvevo.receiver;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class SensorListener implements SensorEventListener {

	private Context m_context = null;
	private OnSensorCallback m_callback = null;
	/**
	 * Any type other than Sensor.TYPE_MAGNETIC_FIELD falls through to the proximity sensor.
	 */
	private int m_nSensorType = 0;

	private boolean m_bCoverClose = false;  // true: 커버 닫힐때 / false: 커버 열릴때 (일반모드)
	private int m_nSensorValue = 0;

	private boolean m_bCurrOnMagnetic = false;
	private boolean m_bPrevOnMagnetic = false;
	private boolean m_bIsFirst = true;

	public interface OnSensorCallback {
		public void onSensorEvent(int nType, boolean isClose, int nValue);
	}

	public SensorListener(int nType) {
		m_nSensorType = nType;
	}

	public void installSensor(Context context, OnSensorCallback callback) {
		m_context = context;
		m_callback = callback;

		SensorManager sm = (SensorManager) m_context.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = null;

		if (m_nSensorType == Sensor.TYPE_MAGNETIC_FIELD) {
			sensor = sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
			sm.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
		}
		else {
			sensor = sm.getDefaultSensor(Sensor.TYPE_PROXIMITY);
			sm.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	public void uninstallSensor() {
		//최소한 한번 설치되어야 해제 시킬 수 있다.
		if (m_context != null) {
			SensorManager sm = (SensorManager) m_context.getSystemService(Context.SENSOR_SERVICE);
			sm.unregisterListener(this);
			m_context = null;
			m_callback = null;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		//Ignore
	}

	@Override
	public void onSensorChanged(SensorEvent event) {

		if (m_nSensorType == Sensor.TYPE_MAGNETIC_FIELD) {
			//x, y, z축 값으로 자기장 세기를 구함
			m_nSensorValue = (int) Math.sqrt(
					Math.pow(event.values[0], 2)
							+ Math.pow(event.values[1], 2)
							+ Math.pow(event.values[2], 2));
			// Magnitudes over 3000 are skipped without touching any state. For example, readings
			// of 1200, 1600 and 900 give a magnitude of 2193, which counts as magnetic.
			if (m_nSensorValue > 3000) {
				return;
			}
			else if (m_nSensorValue > 2000) {
				m_bCurrOnMagnetic = true;
			} else {
				m_bCurrOnMagnetic = false;
			}

			// The first accepted reading is still reported. After that, readings are reported only
			// when they cross the 2000 line in either direction.
			if (m_bIsFirst) {
				m_bIsFirst = false;
				m_bPrevOnMagnetic = m_bCurrOnMagnetic;
			} else {
				if (m_bPrevOnMagnetic == m_bCurrOnMagnetic) {
					return;
				}
				else {
					m_bPrevOnMagnetic = m_bCurrOnMagnetic;
				}
			}

			m_bCoverClose = m_bCurrOnMagnetic;
		}
		else {
            m_nSensorValue = (int) event.values[0];
			// The reading is cut to an int first, so a proximity value of 0.5 becomes 0 and counts
			// as closed.
			m_bCoverClose = (m_nSensorValue == 0);
		}

		if (m_callback != null) {
			m_callback.onSensorEvent(m_nSensorType, m_bCoverClose, m_nSensorValue);
		}
	}

	public int getSensorType() {return m_nSensorType;}
	public boolean isCoverClose() {return m_bCoverClose;}
	public int getSensorValue() {return m_nSensorValue;}

}
