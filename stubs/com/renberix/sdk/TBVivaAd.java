/*
 * Stand-in for the mediation SDK's entry point (the ad service is not part of this program).
 * It keeps the settings the app gives it, writes each call to the log, and answers the init
 * listener on the main looper.
 */
package com.renberix.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

public class TBVivaAd {

    private static final String TAG = "TBVivaAd";
    private static final TBVivaAd INSTANCE = new TBVivaAd();
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private boolean personalizedAdvertisingOn = true;
    private TBVivaAdConfig adConfig;

    public interface TBVivaAdInitListener {
        void onInitSuccess();

        void onInitFailed(int code, String message);
    }

    public static TBVivaAd sharedAds() {
        return INSTANCE;
    }

    public void setAdult(boolean adult) {
        Log.i(TAG, "setAdult " + adult);
    }

    public void setDebugEnable(boolean enable) {
        Log.i(TAG, "setDebugEnable " + enable);
    }

    public void startWithAppId(Context context, String appId, TBVivaAdConfig config, TBVivaAdInitListener listener) {
        Log.i(TAG, "startWithAppId " + appId);
        adConfig = config;
        MAIN.post(() -> {
            if (TextUtils.isEmpty(appId)) {
                listener.onInitFailed(TBVivaError.ERROR_INIT, "app id is empty");
            } else {
                listener.onInitSuccess();
            }
        });
    }

    public void setPersonalizedAdvertisingOn(boolean on) {
        Log.i(TAG, "setPersonalizedAdvertisingOn " + on);
        personalizedAdvertisingOn = on;
    }

    public boolean isPersonalizedAdvertisingOn() {
        return personalizedAdvertisingOn;
    }

    public TBVivaAdConfig getAdConfig() {
        return adConfig;
    }

    public static void requestPermission(Activity activity) {
        Log.i(TAG, "requestPermission " + activity);
    }
}
