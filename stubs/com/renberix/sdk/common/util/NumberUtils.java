/* Stand-in for the mediation SDK's number helpers. */
package com.renberix.sdk.common.util;

public final class NumberUtils {

    private NumberUtils() {
    }

    /** Throws NumberFormatException for a value that is not a whole number. */
    public static int parseInt(Object value) {
        return Integer.parseInt(String.valueOf(value).trim());
    }

    /** 0 for a missing or unreadable value. */
    public static double parseDouble(Object value) {
        try {
            return Double.parseDouble(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
