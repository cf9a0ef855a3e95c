/*
 * Stand-in for the Tencent ad SDK's entry point (an ad service, not part of this program):
 * start succeeds once an app id was given, answering on the main looper.
 */
package com.qq.e.comm.managers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

public final class GDTAdSdk {

    public interface OnStartListener {
        void onStartSuccess();

        void onStartFailed(Exception e);
    }

    /** Bidding tokens for this app: the buyer is derived from the app id. */
    public static final class GDTAdManager {
        public String getBuyerId(Map<String, Object> params) {
            return appId == null ? null : UUID.nameUUIDFromBytes(appId.getBytes(StandardCharsets.UTF_8)).toString();
        }

        public String getSDKInfo(String posId) {
            return appId == null || TextUtils.isEmpty(posId) ? null : appId + ":" + posId;
        }
    }

    private static final GDTAdManager MANAGER = new GDTAdManager();
    private static String appId;

    private GDTAdSdk() {
    }

    public static void initWithoutStart(Context context, String id) {
        Log.i("GDTAdSdk", "initWithoutStart " + id);
        appId = id;
    }

    public static void start(OnStartListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(appId)) {
                listener.onStartFailed(new IllegalStateException("no app id"));
            } else {
                listener.onStartSuccess();
            }
        });
    }

    public static GDTAdManager getGDTAdManger() {
        return MANAGER;
    }
}
