/*
 * Stand-in for the Tencent ad SDK's banner view: a load fills for a non-empty placement id; the
 * loaded banner is exposed when attached to a window and reports clicks. eCPM -1 is unknown.
 */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;

import com.qq.e.ads.LiteAbstractAD;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UnifiedBannerView extends FrameLayout {

    private static final String TAG = "UnifiedBannerView";

    private final String posId;
    private final UnifiedBannerADListener listener;
    private final Map<String, Object> extraInfo = new HashMap<>();
    private boolean valid;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        this(activity, posId, listener, null, null);
    }

    /**
     * The params and token are ignored here, unlike the Tencent SDK, which sends them with the ad
     * request.
     */
    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener, Map<String, String> params, String token) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
        extraInfo.put("request_id", UUID.randomUUID().toString());
        setOnClickListener(v -> listener.onADClicked());
    }

    public void setLoadAdParams(LoadAdParams params) {
        Log.i(TAG, "loadAdParams " + params);
    }

    /**
     * This only logs; the Tencent SDK refreshes the banner at this interval.
     */
    public void setRefresh(int seconds) {
        Log.i(TAG, "refresh " + seconds);
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onNoAD(new AdError(LiteAbstractAD.NO_FILL, "no ad for an empty placement id"));
            } else {
                valid = true;
                listener.onADReceive();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (valid) {
            listener.onADExposure();
        }
    }

    public boolean isValid() {
        return valid;
    }

    /**
     * The Tencent SDK reports the filled ad's eCPM, but this stub always returns -1.
     */
    public int getECPM() {
        return -1;
    }

    public Map<String, Object> getExtraInfo() {
        return extraInfo;
    }

    public void sendWinNotification(Map<String, Object> info) {
        Log.i(TAG, "win " + info);
    }

    public void sendLossNotification(Map<String, Object> info) {
        Log.i(TAG, "loss " + info);
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }

    public void destroy() {
        valid = false;
    }
}
