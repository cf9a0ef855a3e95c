/*
 * Stand-in for the Tencent ad SDK's splash ad: a fetched ad stays valid for VALID_MILLIS of
 * elapsed realtime; showAd puts the ad's view into the container and dismisses it after
 * SHOW_MILLIS.
 */
package com.qq.e.ads.splash;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.LiteAbstractAD;

public class SplashAD extends LiteAbstractAD {

    public static final long VALID_MILLIS = 30 * 60 * 1000;
    public static final long SHOW_MILLIS = 5000;

    private final SplashADListener listener;
    private long expireTimestamp;

    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        this(context, posId, listener, fetchDelay, null);
    }

    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay, String token) {
        super(posId);
        this.listener = listener;
    }

    public void fetchAdOnly() {
        load(() -> {
            expireTimestamp = SystemClock.elapsedRealtime() + VALID_MILLIS;
            listener.onADLoaded(expireTimestamp);
        }, listener::onNoAD);
    }

    @Override
    public boolean isValid() {
        return loaded && SystemClock.elapsedRealtime() < expireTimestamp;
    }

    public void showAd(ViewGroup container) {
        if (!isValid()) {
            MAIN.post(() -> listener.onNoAD(notLoaded()));
            return;
        }
        View adView = new View(container.getContext());
        adView.setOnClickListener(v -> listener.onADClicked());
        container.addView(adView);
        MAIN.post(() -> {
            listener.onADPresent();
            listener.onADExposure();
        });
        // This stub never calls onADTick before dismissing, unlike the Tencent SDK, which reports
        // the time left while the splash shows.
        MAIN.postDelayed(listener::onADDismissed, SHOW_MILLIS);
    }
}
