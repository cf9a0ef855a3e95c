/*
 * Static lookups of app and device facts made through the activity in MainActivityHolder: the
 * privacy consent flag, the package name and the SIM operator group. Each call reads
 * MainActivityHolder.ACTIVITY, so MainActivity.onCreate must have run first.
 */
package com.misarel.android;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class MetaInfo {

    /** Key of the privacy consent in the game's "userdata" preferences. */
    public static final String KEY_PRIVACY_AGREED = "privacy_agreed";

    public enum NetOperatorType {
        CHINA_MOBILE, CHINA_UNICOM, OTHER
    }

    private MetaInfo() {
    }

    /**
     * A missing key counts as not agreed, so consent is false until something stores true.
     */
    public static boolean getIsPrivacyAgreed() {
        return MainActivityHolder.ACTIVITY.getSharedPreferences("userdata", Context.MODE_PRIVATE)
                .getBoolean(KEY_PRIVACY_AGREED, false);
    }

    public static String getPackageName() {
        return MainActivityHolder.ACTIVITY.getPackageName();
    }

    /**
     * The operator of the SIM card, from its MCC+MNC.
     */
    public static NetOperatorType getNetOperatorType() {
        TelephonyManager tm = (TelephonyManager) MainActivityHolder.ACTIVITY.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        // Needed before the switch, which would throw on a null string; a missing telephony
        // service also ends here.
        if (operator == null) {
            return NetOperatorType.OTHER;
        }
        // Exact string match on the MCC+MNC, e.g. "46001" gives CHINA_UNICOM and an unlisted
        // "46005" falls to OTHER.
        switch (operator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return NetOperatorType.CHINA_MOBILE;
            case "46001":
            case "46006":
            case "46009":
                return NetOperatorType.CHINA_UNICOM;
            default:
                return NetOperatorType.OTHER;
        }
    }
}
