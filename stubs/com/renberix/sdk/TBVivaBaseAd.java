/*
 * Stand-in: the load and show rules the mediation SDK's full-screen ads share. A load with a
 * non-empty placement id fills; the ad's eCPM is the price its request was given ("0" without
 * one). A show consumes the loaded ad. Every result is posted on the main looper.
 */
package com.renberix.sdk;

import android.text.TextUtils;

import com.renberix.sdk.models.AdInfo;

public abstract class TBVivaBaseAd {

    protected final TBVivaAdRequest request;
    private AdInfo adInfo;
    private boolean ready;

    protected TBVivaBaseAd(TBVivaAdRequest request) {
        this.request = request;
    }

    public void loadAd() {
        String placementId = request.getPlacementId();
        TBVivaAd.MAIN.post(() -> {
            if (TextUtils.isEmpty(placementId)) {
                onLoadError(new TBVivaError(TBVivaError.ERROR_PLACEMENT_EMPTY, "placement id is empty"), placementId);
                return;
            }
            String price = request.getPrice();
            adInfo = new AdInfo(placementId, TextUtils.isEmpty(price) ? "0" : price);
            ready = true;
            onLoaded(placementId);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    /** Takes the loaded ad for a show; null (after reporting the error) when none is loaded. */
    protected AdInfo takeForShow() {
        if (!ready) {
            TBVivaAd.MAIN.post(() -> onShowError(new TBVivaError(TBVivaError.ERROR_NOT_READY, "ad is not loaded"), request.getPlacementId()));
            return null;
        }
        ready = false;
        return adInfo;
    }

    protected static void post(Runnable event, long delayMillis) {
        TBVivaAd.MAIN.postDelayed(event, delayMillis);
    }

    protected abstract void onLoaded(String placementId);

    protected abstract void onLoadError(TBVivaError error, String placementId);

    protected abstract void onShowError(TBVivaError error, String placementId);
}
