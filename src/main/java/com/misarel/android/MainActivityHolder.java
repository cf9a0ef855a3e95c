package com.misarel.android;

import com.misarel.android.platform.PlatformType;

/**
 * The running game activity and the platform it was built for, set by MainActivity.
 */
public final class MainActivityHolder {

    public static BaseActivity ACTIVITY;

    public static PlatformType PLATFORM;

    private MainActivityHolder() {
    }
}
