package com.misarel.android.utils;

public final class StringUtil {

    private StringUtil() {
    }

    /** True for null, empty or only white space. */
    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
