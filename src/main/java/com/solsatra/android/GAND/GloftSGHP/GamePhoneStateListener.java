/*
 * Turns call-state changes into at most one nativePause and one nativeResume per call. The inCall
 * flag is the only state kept. The first ringing or off-hook change sets it, and the idle that
 * follows clears it. So ringing followed by answering pauses only once, and an idle with no call
 * before it does nothing.
 */
package com.solsatra.android.GAND.GloftSGHP;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Pauses the engine while a call rings or is taken, and resumes it when the line goes idle after
 * such a call.
 */
final class GamePhoneStateListener extends PhoneStateListener
{

    private ShadowGuardian game;
    private boolean inCall;

    GamePhoneStateListener(ShadowGuardian shadowguardian)
    {
        game = shadowguardian;
        inCall = false;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber)
    {
        if(state == TelephonyManager.CALL_STATE_RINGING || state == TelephonyManager.CALL_STATE_OFFHOOK)
        {
            if(!inCall)
                ShadowGuardian.nativePause();
            inCall = true;
        } else
        if(state == TelephonyManager.CALL_STATE_IDLE && inCall)
        {
            inCall = false;
            ShadowGuardian.nativeResume();
        }
    }
}
