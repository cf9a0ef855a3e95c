/* Stand-in for Umeng's push tracking: reports to the push server, here the log. */
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

public class UTrack {

    private static final String TAG = "UTrack";
    private static final UTrack INSTANCE = new UTrack();

    public static UTrack getInstance(Context context) {
        return INSTANCE;
    }

    public void setClearPrevMessage(boolean clear) {
        Log.i(TAG, "setClearPrevMessage " + clear);
    }

    public void trackMsgDismissed(UMessage message) {
        Log.i(TAG, "trackMsgDismissed " + message.message_id);
    }
}
