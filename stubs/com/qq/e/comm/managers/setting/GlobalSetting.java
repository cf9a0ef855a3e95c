/* Stand-in for the Tencent ad SDK's global settings: each one is written to the log. */
package com.qq.e.comm.managers.setting;

import android.util.Log;

import java.util.Map;

public final class GlobalSetting {

    private static final String TAG = "GlobalSetting";

    private GlobalSetting() {
    }

    public static void setPersonalizedState(int state) {
        Log.i(TAG, "setPersonalizedState " + state);
    }

    public static void setAgreeReadPrivacyInfo(Map<String, Boolean> privacy) {
        Log.i(TAG, "setAgreeReadPrivacyInfo " + privacy);
    }

    public static void setEnableCollectAppInstallStatus(boolean enable) {
        Log.i(TAG, "setEnableCollectAppInstallStatus " + enable);
    }
}
