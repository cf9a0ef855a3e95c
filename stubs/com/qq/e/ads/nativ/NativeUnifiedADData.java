/*
 * Stand-in for one self-rendered Tencent native ad: a plain image-and-text ad (pattern 1).
 * eCPM -1 is unknown.
 */
package com.qq.e.ads.nativ;

import android.util.Log;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.compliance.DownloadConfirmListener;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class NativeUnifiedADData {

    private static final String TAG = "NativeUnifiedADData";

    private final Map<String, Object> extraInfo = new HashMap<>();

    NativeUnifiedADData() {
        extraInfo.put("request_id", UUID.randomUUID().toString());
    }

    /**
     * Always 1 here; Tencent's SDK reports each ad's own pattern.
     */
    public int getAdPatternType() {
        return 1;
    }

    public int getECPM() {
        return -1;
    }

    public Map<String, Object> getExtraInfo() {
        return extraInfo;
    }

    public void bindMediaView(VideoOption option) {
        Log.i(TAG, "bindMediaView " + option);
    }

    public void sendWinNotification(Map<String, Object> info) {
        Log.i(TAG, "win " + info);
    }

    public void sendLossNotification(Map<String, Object> info) {
        Log.i(TAG, "loss " + info);
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }

    /**
     * Empty here; the SDK frees the ad.
     */
    public void destroy() {
    }
}
