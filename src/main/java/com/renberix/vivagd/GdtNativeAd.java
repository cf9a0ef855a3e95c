/*
 * Abstract base for a native ad loader. It holds the mediation adapter, a result listener, and the
 * list of wrapped ad data that subclasses fill in from loadAd. isReady is true only while that
 * list has entries. destroyAd drops the adapter and listener references, then destroys and clears
 * every entry, so later subclass callbacks find a null listener.
 */
package com.renberix.vivagd;

import android.content.Context;

import com.renberix.sdk.base.TBVivaAdapterError;
import com.renberix.sdk.custom.TBVivaCustomNativeAdData;
import com.renberix.sdk.custom.TBVivaCustomNativeAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class GdtNativeAd {

    protected TBVivaCustomNativeAdapter nativeAdapter;
    protected AdListener listener;
    protected List<TBVivaCustomNativeAdData> nativeAdDataList = new ArrayList<>();

    /**
     * Set by subclasses during loading. Stays false unless they turn it on.
     */
    protected boolean showDownloadDialog;

    public abstract void loadAd(Context context, String posId, Map<String, Object> localExtras, Map<String, Object> serverExtras);

    public abstract Map<String, Object> getMediaExtraOption();

    public GdtNativeAd(TBVivaCustomNativeAdapter nativeAdapter, AdListener listener) {
        this.nativeAdapter = nativeAdapter;
        this.listener = listener;
    }

    /**
     * true : express(模板渲染), false : 旧版广告的模版(自渲染)
     */
    public boolean isExpressRender() {
        return false;
    }

    public boolean isReady() {
        return !nativeAdDataList.isEmpty();
    }

    public List<TBVivaCustomNativeAdData> getNativeAdDataList() {
        return nativeAdDataList;
    }

    /**
     * Nulling the listener makes later subclass callbacks skip reporting. Each entry is destroyed
     * before the list is emptied, and afterwards isReady returns false.
     */
    public void destroyAd() {
        if (listener != null) {
            listener = null;
        }
        if (nativeAdapter != null) {
            nativeAdapter = null;
        }
        for (TBVivaCustomNativeAdData data:nativeAdDataList) {
            data.destroy();
        }
        nativeAdDataList.clear();
    }

    public interface AdListener {
        void onNativeAdLoadSuccess(List<TBVivaCustomNativeAdData> nativeAdDataList, Object ecpm);

        void onNativeAdFailToLoad(TBVivaAdapterError error);
    }
}
