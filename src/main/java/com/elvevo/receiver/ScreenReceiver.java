/*
 * Turns the system's screen-on and screen-off broadcasts into EVT_SCREEN_ON or EVT_SCREEN_OFF
 * calls on one callback. installReceiver stores the context and callback and registers this
 * object. uninstallReceiver unregisters through that stored context and then clears both fields,
 * so a second uninstall call does nothing.
 */
package com.elvevo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class ScreenReceiver extends BroadcastReceiver {

	private Context m_context = null;
	private OnScreenCallback m_callback = null;
	
	public static final int EVT_SCREEN_ON = 1;
	public static final int EVT_SCREEN_OFF = 0;
	
	public interface OnScreenCallback {
		public void onScreenEvent(int nEvent);
	}
	
	public Intent installReceiver(Context context, OnScreenCallback callback) {
		m_context = context;
		m_callback = callback;
		
		IntentFilter intentFilter = new IntentFilter();
	    intentFilter.addAction(Intent.ACTION_SCREEN_ON);
	    intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		// The result of registerReceiver is handed back unchanged to the caller.
		return context.registerReceiver(this, intentFilter);
	}
	
	
	public void uninstallReceiver() {
		//최소한 한번 설치되어야 해제 시킬 수 있다.
		if (m_context != null) {
			m_context.unregisterReceiver(this);
			m_context = null;
			m_callback = null;
		}
	}
	

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
			// Broadcasts that arrive after uninstall find no callback and are dropped.
			if (m_callback != null) {
				m_callback.onScreenEvent(EVT_SCREEN_ON);
			}
		} else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			if (m_callback != null) {
				m_callback.onScreenEvent(EVT_SCREEN_OFF);
			}
		}
	}
}
