/*
 * Stand-in for the Tencent ad SDK's self-rendered native ads: a load fills the asked count for a
 * non-empty placement id, answering on the main looper.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.qq.e.ads.LiteAbstractAD;
import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeUnifiedAD {

    private static final String TAG = "NativeUnifiedAD";

    private final String posId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this(context, posId, listener, null);
    }

    /**
     * Context and token are ignored; the SDK loads the bid-won ad by token.
     */
    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener, String token) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setMinVideoDuration(int seconds) {
        Log.i(TAG, "minVideoDuration " + seconds);
    }

    public void setMaxVideoDuration(int seconds) {
        Log.i(TAG, "maxVideoDuration " + seconds);
    }

    public void loadData(int count) {
        loadData(count, null);
    }

    /**
     * Params are ignored here, though the SDK sends them with the request.
     */
    public void loadData(int count, LoadAdParams params) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onNoAD(new AdError(LiteAbstractAD.NO_FILL, "no ad for an empty placement id"));
                return;
            }
            List<NativeUnifiedADData> ads = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                ads.add(new NativeUnifiedADData());
            }
            listener.onADLoaded(ads);
        });
    }
}
