/*
 * Reads and writes strings in the private "gsp_local_storage" preferences file, using each KEY
 * constant's name as the entry name.
 */
package com.misarel.gsp.android;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values the platform layer keeps on the device, one SharedPreferences entry per KEY.
 */
public final class GspLocalStorage {

    private static final String PREFERENCES = "gsp_local_storage";

    public enum KEY {
        vivooppo_notification_token, oaid
    }

    private GspLocalStorage() {
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static void setStringValueByKey(Context context, KEY key, String value) {
        // apply updates the in-memory copy at once and writes to disk later, so an immediate get
        // sees the new value.
        preferences(context).edit().putString(key.name(), value).apply();
    }

    public static String getStringValueByKey(Context context, KEY key) {
        // Null when the key was never set.
        return preferences(context).getString(key.name(), null);
    }
}
