/*
 * Stand-in for the mediation SDK's interstitial: a show of a loaded ad reports start, end and
 * close in that order.
 */
package com.renberix.sdk.interstitial;

import android.app.Activity;

import com.renberix.sdk.TBVivaBaseAd;
import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.models.AdInfo;

import java.util.HashMap;

public class TBVivaInterstitial extends TBVivaBaseAd {

    private TBVivaInterstitialListener listener;

    public TBVivaInterstitial(Activity activity, TBVivaInterstitialRequest request) {
        super(request);
    }

    public void setInterstitialAdListener(TBVivaInterstitialListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity, HashMap<String, String> options) {
        AdInfo info = takeForShow();
        if (info != null) {
            post(() -> {
                listener.onInterstitialAdPlayStart(info);
                listener.onInterstitialAdPlayEnd(info);
                listener.onInterstitialAdClosed(info);
            }, 0);
        }
    }

    @Override
    protected void onLoaded(String placementId) {
        listener.onInterstitialAdLoadSuccess(placementId);
    }

    @Override
    protected void onLoadError(TBVivaError error, String placementId) {
        listener.onInterstitialAdLoadError(error, placementId);
    }

    @Override
    protected void onShowError(TBVivaError error, String placementId) {
        listener.onInterstitialAdPlayError(error, placementId);
    }
}
