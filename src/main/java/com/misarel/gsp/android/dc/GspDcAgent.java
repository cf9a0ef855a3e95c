package com.misarel.gsp.android.dc;

import android.util.Log;

import java.util.Map;

/**
 * Reports the game's data-collection events. The collection server is not part of this program,
 * so each event is written to the log with its id and values.
 */
public class GspDcAgent {

    private static final String TAG = "GspDcAgent";

    private static final GspDcAgent INSTANCE = new GspDcAgent();

    public static GspDcAgent getInstance() {
        return INSTANCE;
    }

    public void dcReceiveNotification_88(String notificationId, Map<String, String> filters) {
        Log.i(TAG, "88 " + notificationId + " " + filters);
    }

    public void dcUserTrack_101(String event, String action, Map<String, String> params) {
        Log.i(TAG, "101 " + event + " " + action + " " + params);
    }
}
