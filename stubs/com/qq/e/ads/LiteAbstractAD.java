/*
 * Stand-in for the Tencent ad SDK's full-screen ad base (an ad service, not part of this
 * program). A load fills for a non-empty placement id and answers no-fill otherwise; answers are
 * posted on the main looper. The eCPM is -1 (unknown) until the caller sets a bid eCPM.
 */
package com.qq.e.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

public abstract class LiteAbstractAD {

    public static final int NO_FILL = 5004;
    public static final int NOT_LOADED = 5005;

    protected static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected final String posId;
    protected boolean loaded;
    private int ecpm = -1;
    private final Map<String, Object> extraInfo = new HashMap<>();

    protected LiteAbstractAD(String posId) {
        this.posId = posId;
        extraInfo.put("request_id", UUID.randomUUID().toString());
    }

    /** Posts the load's answer: onFill for a non-empty placement id, else the no-fill error. */
    protected void load(Runnable onFill, Consumer<AdError> onNoFill) {
        MAIN.post(() -> {
            if (TextUtils.isEmpty(posId)) {
                onNoFill.accept(new AdError(NO_FILL, "no ad for an empty placement id"));
            } else {
                loaded = true;
                onFill.run();
            }
        });
    }

    protected static AdError notLoaded() {
        return new AdError(NOT_LOADED, "ad is not loaded");
    }

    public boolean isValid() {
        return loaded;
    }

    public int getECPM() {
        return ecpm;
    }

    public void setBidECPM(int price) {
        ecpm = price;
    }

    public Map<String, Object> getExtraInfo() {
        return extraInfo;
    }

    public void sendWinNotification(Map<String, Object> info) {
        Log.i("LiteAbstractAD", "win " + info);
    }

    public void sendLossNotification(Map<String, Object> info) {
        Log.i("LiteAbstractAD", "loss " + info);
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }

    public void setLoadAdParams(LoadAdParams params) {
        Log.i("LiteAbstractAD", "loadAdParams " + params);
    }
}
