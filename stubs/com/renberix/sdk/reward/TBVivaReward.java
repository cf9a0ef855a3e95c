/*
 * Stand-in for the mediation SDK's reward video ad: a show of a loaded ad plays through and
 * reports start, end, reward and close in that order.
 */
package com.renberix.sdk.reward;

import android.app.Activity;

import com.renberix.sdk.TBVivaBaseAd;
import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.models.AdInfo;

import java.util.HashMap;

public class TBVivaReward extends TBVivaBaseAd {

    private TBVivaRewardListener listener;

    public TBVivaReward(Activity activity, TBVivaRewardRequest request) {
        super(request);
    }

    public void setRewardAdListener(TBVivaRewardListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity, HashMap<String, String> options) {
        AdInfo info = takeForShow();
        if (info != null) {
            post(() -> {
                listener.onVideoAdPlayStart(info);
                listener.onVideoAdPlayEnd(info);
                listener.onVideoRewarded(info, new TBVivaRewardInfo(true));
                listener.onVideoAdClosed(info);
            }, 0);
        }
    }

    @Override
    protected void onLoaded(String placementId) {
        listener.onVideoAdLoadSuccess(placementId);
    }

    @Override
    protected void onLoadError(TBVivaError error, String placementId) {
        listener.onVideoAdLoadError(error, placementId);
    }

    @Override
    protected void onShowError(TBVivaError error, String placementId) {
        listener.onVideoAdPlayError(error, placementId);
    }
}
