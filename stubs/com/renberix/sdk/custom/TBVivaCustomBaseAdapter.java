/*
 * Stand-in for the mediation SDK's custom adapter base. The SDK (the host) creates the adapter by
 * class name, sets the values below before loadAd and drives it; the adapter's call* reports are
 * written to the log under TAG so a run can be read.
 */
package com.renberix.sdk.custom;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.renberix.sdk.base.TBVivaAdapterError;
import com.renberix.sdk.models.BidPrice;
import com.renberix.sdk.models.TBVivaBidResult;

import java.util.Map;

public abstract class TBVivaCustomBaseAdapter {

    public static final String TAG = "TBVivaCustom";

    /** Set by the host: 0 server bidding (with hbResponseStr), 1 client bidding, else none. */
    public int biddingType = -1;
    public String hbResponseStr;

    public abstract void loadAd(Context context, Map<String, Object> localExtras, Map<String, Object> serverExtras);

    public abstract boolean isReady();

    public abstract void notifyBiddingResult(TBVivaBidResult result);

    public abstract Map<String, String> getBiddingToken(Context context, Map<String, Object> localExtras, Map<String, Object> serverExtras);

    public int getBiddingType() {
        return biddingType;
    }

    public String getHbResponseStr() {
        return hbResponseStr;
    }

    public Object getChannelObject() {
        return null;
    }

    public Map<String, Object> getMediaExtraOption() {
        return null;
    }

    public void destroyAd() {
    }

    public void onCreate(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    protected void report(String event, Object... values) {
        StringBuilder line = new StringBuilder(event);
        for (Object value : values) {
            line.append(' ').append(value);
        }
        Log.i(TAG, line.toString());
    }

    public void callLoadSuccess() {
        report("callLoadSuccess");
    }

    public void callLoadFail(TBVivaAdapterError error) {
        report("callLoadFail", error);
    }

    public void callLoadBiddingSuccess(BidPrice price) {
        report("callLoadBiddingSuccess", price);
    }

    public void callVideoAdShow() {
        report("callVideoAdShow");
    }

    public void callVideoAdClick() {
        report("callVideoAdClick");
    }

    public void callVideoAdClosed() {
        report("callVideoAdClosed");
    }

    public void callVideoAdPlayError(TBVivaAdapterError error) {
        report("callVideoAdPlayError", error);
    }
}
