package com.misarel.android.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.misarel.android.MainActivityHolder;
import com.misarel.android.MetaInfo;

/** The device states a carrier payment needs: airplane mode off and a ready SIM card. */
public class DeviceStateChecker {

    private static final DeviceStateChecker INSTANCE = new DeviceStateChecker();

    public static DeviceStateChecker getInstance() {
        return INSTANCE;
    }

    public boolean isAirPlaneModeOn() {
        return Settings.Global.getInt(MainActivityHolder.ACTIVITY.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    public boolean isAnySimCardAlready() {
        TelephonyManager tm = (TelephonyManager) MainActivityHolder.ACTIVITY.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /** A ready SIM card of the given operator. */
    public boolean isSimCardAlready(MetaInfo.NetOperatorType type) {
        return isAnySimCardAlready() && MetaInfo.getNetOperatorType() == type;
    }
}
