package com.misarel.AndroidClover;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.atlassian.jconnect.droid.config.JmcInit;
import com.misarel.android.BaseActivity;
import com.misarel.android.MainActivityHolder;
import com.misarel.android.platform.PlatformType;
import com.misarel.gsp.android.exception.GspException;
import com.misarel.gsp.android.notification.umeng.UmengMessageProvider;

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
        try {
            new UmengMessageProvider().register(getApplicationContext());
        } catch (GspException e) {
            Log.e("MainActivity", "push register failed", e);
        }
    }
}
