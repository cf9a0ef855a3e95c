package com.misarel.gsp.android.notification;

import android.content.Context;

import com.misarel.gsp.android.exception.GspException;

/**
 * A push service the app registers with at start.
 */
public interface GSPMessageProvider {

    void register(Context appContext) throws GspException;

    void onDestroy(Context appContext);
}
