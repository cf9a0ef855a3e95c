/*
 * Stand-in for the mediation SDK's splash ad: loadAdAndShow loads, presents the ad and closes it
 * after SHOW_MILLIS, as the ad's countdown would.
 */
package com.renberix.sdk.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.renberix.sdk.TBVivaBaseAd;
import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.base.TBVivaAutoAdLoadListener;

public class TBVivaSplash extends TBVivaBaseAd {

    public static final long SHOW_MILLIS = 5000;

    private TBVivaSplashListener listener;
    private boolean destroyed;

    public TBVivaSplash(Activity activity, TBVivaSplashRequest request) {
        super(request);
    }

    public void setSplashAdListener(TBVivaSplashListener listener) {
        this.listener = listener;
    }

    public void setAutoLoadListener(TBVivaAutoAdLoadListener autoLoadListener) {
    }

    public void loadAdAndShow(ViewGroup container) {
        loadAd();
    }

    public void destroy() {
        destroyed = true;
    }

    @Override
    protected void onLoaded(String placementId) {
        listener.onSplashAdSuccessLoad(placementId);
        listener.onSplashAdSuccessPresent(takeForShow());
        post(() -> {
            if (!destroyed) {
                listener.onSplashClosed(getAdInfo());
            }
        }, SHOW_MILLIS);
    }

    @Override
    protected void onLoadError(TBVivaError error, String placementId) {
        listener.onSplashAdFailToLoad(error, placementId);
    }

    @Override
    protected void onShowError(TBVivaError error, String placementId) {
        listener.onSplashAdFailToPresent(error, placementId);
    }
}
