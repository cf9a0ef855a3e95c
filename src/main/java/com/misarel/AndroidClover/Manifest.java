/*
 * Holds custom Android permission names as string constants, each prefixed with the app's package,
 * so code can refer to them by field instead of repeating the literal text.
 */
package com.misarel.AndroidClover;

public final class Manifest {
    /**
     * References read as Manifest.permission.NAME; each field is a compile-time constant, so its
     * value is inlined where it is used.
     */
    public static final class permission {

        public static final java.lang.String MESSAGE="com.misarel.AndroidClover.push.permission.MESSAGE";

        public static final java.lang.String KW_SDK_BROADCAST="com.misarel.AndroidClover.permission.KW_SDK_BROADCAST";

        public static final java.lang.String C2D_MESSAGE = "com.misarel.AndroidClover.permission.C2D_MESSAGE";

        public static final java.lang.String TT_PANGOLIN="com.misarel.AndroidClover.openadsdk.permission.TT_PANGOLIN";

        public static final java.lang.String MIPUSH_RECEIVE="com.misarel.AndroidClover.permission.MIPUSH_RECEIVE";
    }
}
