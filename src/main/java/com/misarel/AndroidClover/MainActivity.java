package com.misarel.AndroidClover;

import android.content.Context;
import android.os.Bundle;

import com.atlassian.jconnect.droid.config.JmcInit;
import com.misarel.android.BaseActivity;
import com.misarel.android.MainActivityHolder;
import com.misarel.android.platform.PlatformType;

/**
 * The game's activity, opened by the splash screen. The game's own view belongs to its engine and
 * is not part of this program.
 */
public class MainActivity extends BaseActivity {

    public static Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        MainActivityHolder.ACTIVITY = this;
        MainActivityHolder.PLATFORM = PlatformType.valueOf(StartupConfig.getPlatformName());
        JmcInit.start(this);
    }
}
