/*
 * Passes bytes and flags straight to android.util.Base64.encodeToString.
 */
package com.ta.utdid2.android.utils;

import android.annotation.TargetApi;

public class Base64Helper {
	/**
	 * android.util.Base64 exists only from API level 8.
	 */
	@TargetApi(8)
    public static String encodeToString(byte[] input, int flags) {
        return android.util.Base64.encodeToString(input, flags);
    }
}
