/*
 * Keeps the screen on with one static full wake lock that stays held from wakeLock until
 * releaseWakeLock. A wakeLock call while the lock is held does nothing, and releaseWakeLock does
 * nothing when none is held. off acquires a partial wake lock, releases it at once and logs the
 * call.
 */
package com.elvevo.common;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

////////////////////////////////////////////////////////////////////////////////////////
//
public class ScreenLock
{
	static private final String TAG = "ScreenLock";
	private static PowerManager.WakeLock mWakeLock;
	static public void wakeLock(Context context)
	{
		// Only one lock exists per process, so nested wakeLock calls do not stack: one release
		// frees it.
		if (mWakeLock == null) {
			PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, TAG);
			mWakeLock.acquire();
		}
	}

	static public void releaseWakeLock()
	{
		if (mWakeLock != null) {
			mWakeLock.release();
			mWakeLock = null;
		}
	}

    static public void off_NotPermission(Context context)
    { // This method need permission - <uses-permission android:name="android.permission.DEVICE_POWER"/>
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        pm.goToSleep(1L);
    }		
	
    static public void off(Context context)
    {
    	PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// The partial lock is held only between these two calls.
		PowerManager.WakeLock wLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
		wLock.acquire();
		wLock.release();
		Log.e(TAG, "ScreenLock off - called.");
    }
}
