/*
 * Stand-in for the mediation SDK's native ad entry: the adapter describes the ad with the
 * setters, the host reads it back, and the call* reports go to the log.
 */
package com.renberix.sdk.custom;

import android.util.Log;
import android.view.View;

import com.renberix.sdk.base.TBVivaAdapterError;

public abstract class TBVivaCustomNativeAdData {

    private boolean nativeDrawAd;
    private int adPatternType;

    public abstract Object getOriginNativeAdData();

    public void render() {
    }

    public void destroy() {
    }

    public void setExpressAdView(View view) {
    }

    public void setIsExpressAd(boolean expressAd) {
    }

    public boolean isNativeDrawAd() {
        return nativeDrawAd;
    }

    public void setIsNativeDrawAd(boolean nativeDrawAd) {
        this.nativeDrawAd = nativeDrawAd;
    }

    public void setInteractionType(int interactionType) {
    }

    public int getAdPatternType() {
        return adPatternType;
    }

    public void setAdPatternType(int adPatternType) {
        this.adPatternType = adPatternType;
    }

    private void report(String event) {
        Log.i(TBVivaCustomBaseAdapter.TAG, event);
    }

    public void callNativeAdRenderSuccess(View view, float width, float height) {
        report("callNativeAdRenderSuccess " + width + "x" + height);
    }

    public void callNativeAdShowError(TBVivaAdapterError error) {
        report("callNativeAdShowError " + error);
    }

    public void callNativeAdShow() {
        report("callNativeAdShow");
    }

    public void callNativeAdClick() {
        report("callNativeAdClick");
    }

    public void callNativeAdDislikeSelect(int index, String label, boolean enforce) {
        report("callNativeAdDislikeSelect " + index + " " + label);
    }

    public void callNativeAdVideoLoad() {
        report("callNativeAdVideoLoad");
    }

    public void callNativeAdVideoStart() {
        report("callNativeAdVideoStart");
    }

    public void callNativeAdVideoPause() {
        report("callNativeAdVideoPause");
    }

    public void callNativeAdVideoCompleted() {
        report("callNativeAdVideoCompleted");
    }

    public void callNativeAdVideoError(TBVivaAdapterError error) {
        report("callNativeAdVideoError " + error);
    }
}
