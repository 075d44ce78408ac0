/*
 * Listens for broadcasts and, on each one, asks the telephony service to send call state changes
 * to a listener held in a static field. That listener only turns the state into a short label and
 * writes it to the debug log.
 */
package com.beltelio.helplauncherblind;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * Receiver that registers a call state listener with the telephony service when a broadcast
 * arrives. One listener is kept for the process, so later broadcasts register it again instead of
 * adding another.
 */
public class LlamadaEntrante extends BroadcastReceiver {

    /**
     * Static, so it outlives the receiver object that created it. It is created lazily on the
     * first broadcast and then reused for every later registration.
     */
    private static PhoneStateListener customPhoneListener;

    @Override
    public void onReceive(Context _context, Intent _intent) {
        // Any failure while getting the service or registering is caught and only logged, so the
        // broadcast ends without crashing the process.
        try {
            TelephonyManager telephony = (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
            if (customPhoneListener == null) {
                customPhoneListener = new CallStateListener();
            }
            telephony.listen(customPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
            Log.e("Phone Receive Error", " " + e);
        }
    }

    /**
     * Inner, not static, so the listener keeps a reference to the receiver instance that first
     * created it.
     */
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
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    callStateString = "OFFHOOK";
                    break;
                default:
                    // States other than the three known constants are ignored and nothing is
                    // logged.
                    return;
            }
            Log.d("DEBUG", callStateString);
        }
    }
}
