/*
 * Runs network-provider location updates on a private looper thread and, for each fix, saves the
 * coordinates and forces a weather refresh through ConfigData. start stores the context and starts
 * the thread. run registers the listener and blocks in the looper. stop unregisters the listener,
 * quits the looper and waits up to 500 ms for the thread. The listener, looper and thread fields
 * are shared between the caller's thread and the looper thread under this object's lock.
 */
package com.elvevo.common;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

/////////////////////////////////////////////////////////////////////////////////////////
//
public class LocationUpCallback implements Runnable
{
	private Context m_context;
	private Thread m_thread = null;
	private Looper m_looper = null;
	
	public synchronized void start(Context context)
	{
		m_context = context;
		m_thread = new Thread(this);
		m_thread.start();
	}

	public synchronized void stop()
	{
		if (m_thread != null) {
			LocationManager locManager = (LocationManager)m_context.getSystemService(Context.LOCATION_SERVICE);
			// The listener is removed before the looper quits, so no further fixes reach it.
			locManager.removeUpdates(mLocListenerNetwork);
			try {
				if (m_looper != null) {
					m_looper.quit();
					m_looper = null;
				}
				// The wait is capped at 500 ms; m_thread is cleared even if the thread has not
				// finished.
				m_thread.join(500);
			} catch (InterruptedException e) {
			}
			m_thread = null;
		}
	}

	public synchronized boolean isRunning()
	{
		// True only between start and stop while the thread is alive.
		return (m_thread == null) ? false : m_thread.isAlive();
	}
	
	@Override
	public void run() {
		// requestLocationUpdates delivers callbacks to this thread's looper, so the looper is
		// prepared before the request and loop() blocks until stop() calls quit(). The request and
		// the stored looper are made under the lock, and not at all once stop() has run.
		Looper.prepare();
		synchronized (this) {
			if (m_thread != Thread.currentThread())
				return;
			LocationManager locManager = (LocationManager)m_context.getSystemService(Context.LOCATION_SERVICE);
			// At least 20 minutes between updates, with no minimum distance.
			locManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 20 * 60 * 1000, 0, mLocListenerNetwork);
			m_looper = Looper.myLooper();
		}
		Looper.loop();
	}

	//////////////////////////////////////////
	private LocationListener mLocListenerNetwork = new LocationListener()
	{
		public void onLocationChanged(Location loc) {
			if (loc != null) {
				double dLatitude, dLongitude;
				dLatitude = loc.getLatitude(); 
				dLongitude = loc.getLongitude();

				// Each fix builds a fresh ConfigData on the same preferences file. Passing true
				// skips the 20-minute check, so every fix starts a fetch, and the null handler
				// means no one is notified.
				ConfigData cfg = new ConfigData(m_context);
				cfg.writeLocationXY(dLatitude, dLongitude);
				cfg.checkWeather(m_context, dLatitude, dLongitude, null, true);						
			}
		}
		public void onProviderDisabled(String provider) {}
		public void onProviderEnabled(String provider) {}
		public void onStatusChanged(String provider, int status, Bundle extras) {}
	};
	
	public void playNotificationSound()
	{
	    // Failures are printed, not thrown; m_context is set only by start, so this needs start to
	    // have run first.
	    try {
	        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
	        Ringtone r = RingtoneManager.getRingtone(m_context, notification);
	        r.play();
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	}
}
