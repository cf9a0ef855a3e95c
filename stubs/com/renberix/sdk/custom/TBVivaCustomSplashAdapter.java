/* Stand-in for the mediation SDK's splash adapter base. */
package com.renberix.sdk.custom;

import android.view.ViewGroup;

import com.renberix.sdk.base.TBVivaAdapterError;

import java.util.Map;

public abstract class TBVivaCustomSplashAdapter extends TBVivaCustomBaseAdapter {

    public abstract void showAd(ViewGroup container, Map<String, Object> localParams);

    public void callSplashAdShow() {
        report("callSplashAdShow");
    }

    public void callSplashAdClick() {
        report("callSplashAdClick");
    }

    public void callSplashAdClosed() {
        report("callSplashAdClosed");
    }

    public void callSplashAdShowError(TBVivaAdapterError error) {
        report("callSplashAdShowError", error);
    }
}
