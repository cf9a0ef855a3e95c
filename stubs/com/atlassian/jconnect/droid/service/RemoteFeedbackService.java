/*
 * Stand-in for JIRA Mobile Connect's feedback upload service (the library and its server are not
 * part of this program): a service that starts and has nothing to send.
 */
package com.atlassian.jconnect.droid.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class RemoteFeedbackService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(getClass().getSimpleName(), "started");
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
