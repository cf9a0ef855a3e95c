/* Stand-in for the mediation SDK's native adapter base. */
package com.renberix.sdk.custom;

import java.util.List;

public abstract class TBVivaCustomNativeAdapter extends TBVivaCustomBaseAdapter {

    /** Set by the host: 0 express, 1 self-rendered; subtype 1 feed, 2 draw. */
    public int nativeAdType;
    public int nativeSubType;
    public int adCount = 1;
    /** What the adapter handed over at its last load success, kept for the host. */
    public List<TBVivaCustomNativeAdData> loadedAds;

    public int getNativeAdType() {
        return nativeAdType;
    }

    public int getNativeSubType() {
        return nativeSubType;
    }

    public int getAdCount() {
        return adCount;
    }

    public boolean isExpressRender() {
        return false;
    }

    public void callLoadSuccess(List<TBVivaCustomNativeAdData> ads) {
        loadedAds = ads;
        report("callLoadSuccess", ads.size());
    }
}
