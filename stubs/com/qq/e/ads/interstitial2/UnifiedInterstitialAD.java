/*
 * Stand-in for the Tencent ad SDK's interstitial: a load receives and renders the ad; a show
 * opens and exposes it; close() closes a shown ad once.
 */
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.util.Log;

import com.qq.e.ads.LiteAbstractAD;
import com.qq.e.ads.cfg.VideoOption;

import java.util.Map;

public class UnifiedInterstitialAD extends LiteAbstractAD {

    private static final String TAG = "UnifiedInterstitialAD";

    private final UnifiedInterstitialADListener listener;
    private boolean open;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener, Map<String, String> params) {
        this(activity, posId, listener, params, null);
    }

    /**
     * The params and token are ignored here, unlike the Tencent SDK, which uses them in the
     * request.
     */
    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener, Map<String, String> params, String token) {
        super(posId);
        this.listener = listener;
    }

    /**
     * Video settings are only logged here; the Tencent SDK applies them to playback.
     */
    public void setVideoOption(VideoOption option) {
        Log.i(TAG, "videoOption " + option);
    }

    public void setMinVideoDuration(int seconds) {
        Log.i(TAG, "minVideoDuration " + seconds);
    }

    public void setMaxVideoDuration(int seconds) {
        Log.i(TAG, "maxVideoDuration " + seconds);
    }

    public void loadAD() {
        Log.i(TAG, "loadAD");
        load(this::received, listener::onNoAD);
    }

    public void loadFullScreenAD() {
        Log.i(TAG, "loadFullScreenAD");
        load(this::received, listener::onNoAD);
    }

    /**
     * This stub never calls onVideoCached, while the Tencent SDK calls it once a video ad's media
     * is cached.
     */
    private void received() {
        listener.onADReceive();
        listener.onRenderSuccess();
    }

    public void show(Activity activity) {
        open();
    }

    public void showFullScreenAD(Activity activity) {
        open();
    }

    private void open() {
        if (!isValid()) {
            MAIN.post(() -> listener.onNoAD(notLoaded()));
            return;
        }
        open = true;
        MAIN.post(() -> {
            listener.onADOpened();
            listener.onADExposure();
        });
    }

    public void close() {
        if (open) {
            open = false;
            MAIN.post(listener::onADClosed);
        }
    }

    public void destroy() {
        loaded = false;
    }
}
