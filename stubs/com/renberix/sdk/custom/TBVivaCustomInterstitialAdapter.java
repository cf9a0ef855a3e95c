/* Stand-in for the mediation SDK's interstitial adapter base. */
package com.renberix.sdk.custom;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public abstract class TBVivaCustomInterstitialAdapter extends TBVivaCustomBaseAdapter {

    /** Set by the host: 1 full screen, another value a normal interstitial, -1 unknown. */
    public int interstitialAdType = -1;

    public int getInterstitialAdType() {
        return interstitialAdType;
    }

    public abstract void showAd(Activity activity, HashMap<String, String> configExtras, Map<String, Object> serverExtras);

    public void callVideoAdDownload() {
        report("callVideoAdDownload");
    }
}
