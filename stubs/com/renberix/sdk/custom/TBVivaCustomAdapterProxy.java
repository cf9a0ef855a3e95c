/*
 * Stand-in for the mediation SDK's network init adapter base: the SDK creates the subclass by
 * name and calls initializeADN; the reports go to the log (tag TBVivaCustom).
 */
package com.renberix.sdk.custom;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public abstract class TBVivaCustomAdapterProxy {

    public abstract void initializeADN(Context context, Map<String, Object> extras);

    public abstract int getAdapterSdkVersion();

    public abstract String getNetworkSdkVersion();

    public abstract int baseOnToBidCustomAdapterVersion();

    public abstract void notifyPrivacyStatusChange();

    public void callInitBefore(Map<String, Object> extras) {
        Log.i(TBVivaCustomBaseAdapter.TAG, "callInitBefore");
    }

    public void callInitSuccess() {
        Log.i(TBVivaCustomBaseAdapter.TAG, "callInitSuccess");
    }

    public void callInitFail(int code, String message) {
        Log.i(TBVivaCustomBaseAdapter.TAG, "callInitFail " + code + " " + message);
    }
}
