package com.misarel.gsp.android;

import android.provider.Settings;

import com.misarel.android.MainActivityHolder;

/**
 * Identifiers of this device.
 */
public class GspMetaInfo {

    private static final GspMetaInfo INSTANCE = new GspMetaInfo();

    public static GspMetaInfo getInstance() {
        return INSTANCE;
    }

    public String getAndoridId() {
        return Settings.Secure.getString(MainActivityHolder.ACTIVITY.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The OAID the phone maker's identifier service stored; that service is not part of this
     * program.
     */
    public String getOaid() {
        return GspLocalStorage.getStringValueByKey(MainActivityHolder.ACTIVITY, GspLocalStorage.KEY.oaid);
    }
}
