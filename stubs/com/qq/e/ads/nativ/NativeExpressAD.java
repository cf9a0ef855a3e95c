/*
 * Stand-in for the Tencent ad SDK's express (template) native ads: a load fills the asked count
 * of views for a non-empty placement id, answering on the main looper.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.qq.e.ads.LiteAbstractAD;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAD {

    private static final String TAG = "NativeExpressAD";

    public interface NativeExpressADListener {
        void onADLoaded(List<NativeExpressADView> ads);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onNoAD(AdError error);
    }

    private final Context context;
    private final ADSize size;
    private final String posId;
    private final NativeExpressADListener listener;

    public NativeExpressAD(Context context, ADSize size, String posId, NativeExpressADListener listener) {
        this(context, size, posId, listener, null);
    }

    /**
     * The token is ignored here, unlike the Tencent SDK, which uses it for bidding.
     */
    public NativeExpressAD(Context context, ADSize size, String posId, NativeExpressADListener listener, String token) {
        this.context = context;
        this.size = size;
        this.posId = posId;
        this.listener = listener;
    }

    public void setAdParams(LoadAdParams params) {
        Log.i(TAG, "loadAdParams " + params);
    }

    /**
     * This only logs; the Tencent SDK applies the option to video ads.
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

    /**
     * This stub always returns exactly count views for a non-empty id; the Tencent SDK may return
     * fewer than asked.
     */
    public void loadAD(int count) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onNoAD(new AdError(LiteAbstractAD.NO_FILL, "no ad for an empty placement id"));
                return;
            }
            List<NativeExpressADView> ads = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                ads.add(new NativeExpressADView(context, size, listener));
            }
            listener.onADLoaded(ads);
        });
    }
}
