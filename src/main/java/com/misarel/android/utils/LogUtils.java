/*
 * Debug logging through android.util.Log with the caller's own tag.
 */
package com.misarel.android.utils;

import android.util.Log;

public final class LogUtils {

    private LogUtils() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
