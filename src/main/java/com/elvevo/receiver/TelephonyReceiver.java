/*
 * Listens for the phone-state broadcast and passes each call state to a callback as
 * PHONE_STATE_IDLE, PHONE_STATE_RINGING or PHONE_STATE_OFFHOOK, together with the broadcast's
 * extras. installReceiver stores the context and callback and registers this object, and
 * uninstallReceiver unregisters through that context and clears both fields. getIncommingNumber is
 * a static helper the callback can apply to the same bundle to read the caller's number.
 */
package com.elvevo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.elvevo.common.ComStr;

public class TelephonyReceiver extends BroadcastReceiver {
    //폰이 걸릴때, 오고 끊어질 때 달라진다.

    private Context m_context = null;
    private OnTelephonyCallback m_callback = null;

    public static final int PHONE_STATE_IDLE = 1;
    public static final int PHONE_STATE_RINGING = 2;
    public static final int PHONE_STATE_OFFHOOK = 3;

    /**
     * The literal string is the value of TelephonyManager.ACTION_PHONE_STATE_CHANGED.
     */
    private static final String ACTION_PHONE_STATE = "android.intent.action.PHONE_STATE";

    public interface OnTelephonyCallback {
        public void onPhoneState(int nPhoneState, Bundle bundle);
    }

    public Intent installReceiver(Context context, OnTelephonyCallback callback) {
        m_context = context;
        m_callback = callback;

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_PHONE_STATE);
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
    public void onReceive(Context context, Intent received) {
        String action = received.getAction();
        Bundle bundle = received.getExtras();

        if (ACTION_PHONE_STATE.equals(action)) {
            String stateStr = bundle.getString(TelephonyManager.EXTRA_STATE);
            // A state string that matches none of the three cases leaves 0, and the callback is
            // still called with that 0.
            int nState = 0;

            if (TelephonyManager.EXTRA_STATE_IDLE.equals(stateStr)) {
                nState = PHONE_STATE_IDLE;
                Log.i("TelephonyReceiver", " EXTRA_STATE_IDLE " );
            } else if(TelephonyManager.EXTRA_STATE_RINGING.equals(stateStr)) {
                nState = PHONE_STATE_RINGING;
                Log.i("TelephonyReceiver", " EXTRA_STATE_RINGING" );
            } else if(TelephonyManager.EXTRA_STATE_OFFHOOK.equals(stateStr)) {
                nState = PHONE_STATE_OFFHOOK;
                Log.i("TelephonyReceiver", " EXTRA_STATE_OFFHOOK " );
            }

            if (m_callback != null) {
                m_callback.onPhoneState(nState, bundle);
            }
        }
    }

    public static String getIncommingNumber(Bundle bundle) {
        String sTelNumber = "";

        // With a null bundle the empty string is returned.
        if (bundle != null) {
            sTelNumber = ComStr.toStr(bundle.getString(TelephonyManager.EXTRA_INCOMING_NUMBER));
        }
        return sTelNumber;
    }


}
