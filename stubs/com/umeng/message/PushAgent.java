/*
 * Stand-in for the Umeng push agent (the push service is not part of this program): register
 * answers on the main looper with a device token derived from the device's ANDROID_ID and the
 * app's package.
 */
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PushAgent {

    private static final String TAG = "PushAgent";

    private final Context context;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static PushAgent getInstance(Context context) {
        return new PushAgent(context);
    }

    public void setDebugMode(boolean debug) {
        Log.i(TAG, "setDebugMode " + debug);
    }

    public void setNotificationPlaySound(int mode) {
        Log.i(TAG, "setNotificationPlaySound " + mode);
    }

    /** Messages would come from the push server, which is not part of this program. */
    public void setMessageHandler(UmengMessageHandler handler) {
    }

    public void setNotificaitonOnForeground(boolean show) {
        Log.i(TAG, "setNotificaitonOnForeground " + show);
    }

    public void register(IUmengRegisterCallback callback) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
                + "/" + context.getPackageName();
        String token = UUID.nameUUIDFromBytes(device.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(token));
    }
}
