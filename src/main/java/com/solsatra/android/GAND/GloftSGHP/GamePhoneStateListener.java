package com.solsatra.android.GAND.GloftSGHP;

import android.telephony.PhoneStateListener;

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
        // 1 is CALL_STATE_RINGING, 2 CALL_STATE_OFFHOOK and 0 CALL_STATE_IDLE.
        if(state == 1 || state == 2)
        {
            if(!inCall)
                ShadowGuardian.nativePause();
            inCall = true;
        } else
        if(state == 0 && inCall)
        {
            inCall = false;
            ShadowGuardian.nativeResume();
        }
    }
}
