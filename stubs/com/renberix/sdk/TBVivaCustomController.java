/* Stand-in for the mediation SDK's privacy controller: the app overrides what it forbids. */
package com.renberix.sdk;

public abstract class TBVivaCustomController {
    public boolean isCanUseWifiState() {
        return true;
    }

    public boolean isCanUseAndroidId() {
        return true;
    }

    public boolean isCanUseLocation() {
        return true;
    }

    public boolean isCanUsePhoneState() {
        return true;
    }

    public boolean isCanUseAppList() {
        return true;
    }
}
