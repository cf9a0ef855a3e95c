/*
 * Adapts native ads to TBVivaCustomNativeAdapter by choosing a GdtNativeAd implementation in
 * loadAd and delegating to it. A native ad type of 0 selects the express implementation. Type 1
 * selects the unified one, whose flag is true for sub-type 2 and false for sub-type 1, and any
 * other combination fails the load. The implementation reports back through the AdListener
 * methods, which become a load success, a bid price or a load failure. Readiness, render mode,
 * extra options and teardown also go to the implementation, with false or the superclass result
 * before a load.
 */
package com.renberix.vivagd;

import android.content.Context;
import android.text.TextUtils;

import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.renberix.sdk.base.TBError;
import com.renberix.sdk.base.TBVivaAdapterError;
import com.renberix.sdk.common.logger.LogFactory;
import com.renberix.sdk.custom.TBVivaCustomNativeAdData;
import com.renberix.sdk.custom.TBVivaCustomNativeAdapter;
import com.renberix.sdk.models.BidPrice;
import com.renberix.sdk.models.TBVivaBidResult;

import java.util.List;
import java.util.Map;

public class NativeAdAdapter extends TBVivaCustomNativeAdapter implements GdtNativeAd.AdListener {
    private static final String TAG = "vivagd.NativeAdAdapter";
    private String placementId;
    private GdtNativeAd vivagdNativeAd;

    @Override
    public void loadAd(Context context, Map<String, Object> mapLocalExtra, Map<String, Object> mapServerExtra) {
        try {
            placementId = (String) mapServerExtra.get("placementId");
            int nativeSubType = getNativeSubType();
            int nativeAdType = getNativeAdType();

            LogFactory.getLogger().i(TAG, () -> "loadAd: " + placementId + "; " + nativeSubType + "; " + nativeAdType);

            // A missing placement id fails with code 141 before any implementation is created.
            if (TextUtils.isEmpty(placementId)) {
                TBError error = TBError.ERROR_ADN_LOAD.copy();
                error.setInternalCode(141);
                error.setMessage(error.getMessage() + ": 传入的渠道代码位等参数为空");
                callLoadFail(new TBVivaAdapterError(error.getErrorCode(), error.getExtraErrorCode(), error.getMessage()));
                return;
            }

            // For example, type 1 with sub-type 2 builds GdtNativeAdUnified with true, while
            // sub-type 3 builds nothing and reaches the code 144 failure below.
            if (nativeAdType == 0) {
                vivagdNativeAd = new GdtNativeAdExpress(this, this);
            } else if (nativeAdType == 1) {
                if (nativeSubType == 2) {
                    vivagdNativeAd = new GdtNativeAdUnified(this, this, true);
                } else if (nativeSubType == 1) {
                    vivagdNativeAd = new GdtNativeAdUnified(this, this, false);
                }
            }

            if (vivagdNativeAd == null) {
                TBError error = TBError.ERROR_ADN_LOAD.copy();
                error.setInternalCode(144);
                error.setMessage(error.getMessage() + ": 下发广告位子类型不支持");
                callLoadFail(new TBVivaAdapterError(error.getErrorCode(), error.getExtraErrorCode(), error.getMessage()));
                return;
            }

            // The adapter is passed both as owner and as listener, so the result arrives in
            // onNativeAdLoadSuccess or onNativeAdFailToLoad.
            vivagdNativeAd.loadAd(context, placementId, mapLocalExtra, mapServerExtra);
        } catch (Throwable throwable) {
            // Exceptions from construction or loading become a load failure with code 142.
            throwable.printStackTrace();
            TBError error = TBError.ERROR_ADN_LOAD.copy();
            error.setInternalCode(142);
            error.setMessage(error.getMessage() + ": 调用三方 load 方法异常崩溃: " + throwable.getMessage());
            callLoadFail(new TBVivaAdapterError(error.getErrorCode(), error.getExtraErrorCode(), error.getMessage()));
        }
    }

    @Override
    public boolean isExpressRender() {
        // Follows the implementation chosen in loadAd: true for express, false before a load.
        return vivagdNativeAd != null && vivagdNativeAd.isExpressRender();
    }

    @Override
    public boolean isReady() {
        // This returns false until loadAd has created an implementation; after that the
        // implementation decides.
        return vivagdNativeAd != null && vivagdNativeAd.isReady();
    }

    @Override
    public void notifyBiddingResult(TBVivaBidResult bidResult) {
        LogFactory.getLogger().i(TAG, () -> "notifyBiddingResult: " + bidResult.isWin + ":" + bidResult.winEcpm);
        try {
            // Bidding results are reported once for each loaded item whose origin data is a
            // NativeUnifiedADData, and other items are skipped; any exception is logged and not
            // rethrown.
            if (vivagdNativeAd != null) {
                List<TBVivaCustomNativeAdData> nativeAdDataList = vivagdNativeAd.getNativeAdDataList();
                for (TBVivaCustomNativeAdData nativeAdData : nativeAdDataList) {
                    Object originNativeAdData = nativeAdData.getOriginNativeAdData();
                    if (originNativeAdData instanceof NativeUnifiedADData) {
                        NativeUnifiedADData nativeUnifiedADData = (NativeUnifiedADData) originNativeAdData;
                        AdapterProxy.notifyNativeBiddingResult(bidResult, nativeUnifiedADData, this);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Map<String, String> getBiddingToken(Context context, Map<String, Object> mapLocalExtra, Map<String, Object> mapServerExtra) {
        return AdapterProxy.getBiddingToken(context, mapLocalExtra, mapServerExtra);
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        if (vivagdNativeAd != null) {
            // The options come from the implementation once it exists, otherwise from the
            // superclass.
            return vivagdNativeAd.getMediaExtraOption();
        }
        return super.getMediaExtraOption();
    }

    @Override
    public void destroyAd() {
        // The superclass is torn down before the implementation is destroyed.
        super.destroyAd();
        if (vivagdNativeAd != null) {
            vivagdNativeAd.destroyAd();
        }
    }

    @Override
    public void onNativeAdLoadSuccess(List<TBVivaCustomNativeAdData> adList, Object ecpm) {
        LogFactory.getLogger().i(TAG, () -> "onNativeAdLoadSuccess: " + ecpm);
        // Only bidding type 1 reports the implementation's ecpm as a bid price, and it does so
        // before the ad list is delivered.
        if (getBiddingType() == 1) {
            callLoadBiddingSuccess(new BidPrice(String.valueOf(ecpm)));
        }
        callLoadSuccess(adList);
    }

    @Override
    public void onNativeAdFailToLoad(TBVivaAdapterError adapterError) {
        LogFactory.getLogger().i(TAG, () -> "onNativeAdFailToLoad: " + adapterError);
        // The implementation's error is passed on unchanged.
        callLoadFail(adapterError);
    }
}
