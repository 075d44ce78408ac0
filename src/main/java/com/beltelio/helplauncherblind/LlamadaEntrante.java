package com.beltelio.helplauncherblind;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * Receiver that registers a call state listener with the telephony service each time a broadcast
 * arrives.
 */
public class LlamadaEntrante extends BroadcastReceiver {


    @Override
    public void onReceive(Context _context, Intent _intent) {
        try {
            TelephonyManager telephony = (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
            CallStateListener customPhoneListener = new CallStateListener();
            // A new listener object is registered on every broadcast, so earlier ones stay
            // registered alongside it.
            telephony.listen(customPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
            Log.e("Phone Receive Error", " " + e);
        }
    }

    private class CallStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            String callStateString;
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    callStateString = "IDLE";
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    callStateString = "RINGING";
                    String msg = "Nueva Llamada Entrante: " + incomingNumber;
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    callStateString = "OFFHOOK";
                    break;
                default:
                    // Unknown states return without logging.
                    return;
            }
            Log.d("DEBUG", callStateString);
        }
    }
}
