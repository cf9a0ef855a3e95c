package com.misarel.AndroidClover;

/**
 * Settings fixed when the app is built.
 */
public final class StartupConfig {

    /** The store platform this build is made for; a PlatformType name. */
    public static final String PLATFORM_NAME = "OFFICIAL";

    private StartupConfig() {
    }

    public static String getPlatformName() {
        return PLATFORM_NAME;
    }
}
