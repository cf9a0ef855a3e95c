/*
 * Loads unified native ads through the SDK's NativeUnifiedAD and reports the outcome to the
 * adapter's listener. loadAd clears the inherited ad list, resets showDownloadDialog, builds the
 * ad object in bidding or non-bidding mode, applies serverExtras options and requests getAdCount
 * ads. The SDK then calls back onADLoaded or onNoAD, since this object is passed as the listener.
 * onADLoaded wraps each returned item with the autoplay strings that setVideoOption stored, and
 * reports one eCPM for the batch. getMediaExtraOption reads the first loaded item, so it returns
 * an empty map until a load has succeeded.
 */
package com.renberix.vivagd;

import android.content.Context;
import android.text.TextUtils;

import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.AdError;
import com.renberix.sdk.base.TBError;
import com.renberix.sdk.base.TBVivaAdapterError;
import com.renberix.sdk.common.logger.LogFactory;
import com.renberix.sdk.common.util.NumberUtils;
import com.renberix.sdk.custom.TBVivaCustomNativeAdapter;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class GdtNativeAdUnified extends GdtNativeAd implements NativeADUnifiedListener {
    private static final String TAG = "vivagd.GdtNativeAdUnified";

    private final boolean isDraw;
    private NativeUnifiedAD nativeUnifiedAD;
    private String autoPlayPolicy;
    private String autoPlayMuted;
    private String detailPageMuted;

    public GdtNativeAdUnified(TBVivaCustomNativeAdapter customNativeAdapter, AdListener listener, boolean isDraw) {
        super(customNativeAdapter, listener);
        this.isDraw = isDraw;
    }

    @Override
    public void loadAd(Context context, String posId, Map<String, Object> localExtras, Map<String, Object> serverExtras) {
        try {
            nativeAdDataList.clear();
            // Reset here because setVideoOption sets this flag again only when serverExtras is
            // non-null.
            this.showDownloadDialog = false;
            // A bidding type of 0 selects the constructor that also takes the header-bidding
            // response string; any other value uses the plain constructor.
            if (nativeAdapter.getBiddingType() == 0) {
                nativeUnifiedAD = new NativeUnifiedAD(context, posId, this, nativeAdapter.getHbResponseStr()); // 联盟竞价
            } else {
                nativeUnifiedAD = new NativeUnifiedAD(context, posId, this);	// 非竞价模式
            }

            // This runs before loadData so that the duration limits apply to this request and so
            // that showDownloadDialog and the autoplay fields are set before onADLoaded reads
            // them.
            setVideoOption(nativeUnifiedAD, serverExtras);
            // When GdtUtil returns no params, the request uses the overload that takes only the ad
            // count.
            LoadAdParams params = GdtUtil.getLoadAdParams(this.getClass(), serverExtras);
            if (params != null) {
                nativeUnifiedAD.loadData(nativeAdapter.getAdCount(), params);
            } else {
                nativeUnifiedAD.loadData(nativeAdapter.getAdCount()); // 加载广告
            }
        } catch (Throwable e) {
            if (listener != null) {
                TBError error = TBError.ERROR_ADN_LOAD.copy();
                error.setInternalCode(142);
                error.setMessage(error.getMessage() + ": 调用三方 load 方法异常崩溃: " + e.getMessage());
                listener.onNativeAdFailToLoad(new TBVivaAdapterError(error.getErrorCode(), error.getExtraErrorCode(), error.getMessage()));
            }
        }
    }

    /**
     * Reads player and download options from serverExtras; a null map changes nothing and keeps
     * earlier autoplay values.
     */
    private void setVideoOption(NativeUnifiedAD nativeUnifiedAD, Map<String, Object> serverExtras) {
        // 配置播放器相关的选项
        if (serverExtras != null) {
            Object showDownloadDialogObj = serverExtras.get("showDownloadDialog");
            // equals("1") matches only the String "1", so a value such as Integer 1 or "true"
            // leaves the dialog off.
            if (showDownloadDialogObj != null && showDownloadDialogObj.equals("1")) {
                showDownloadDialog = true;
            } else {
                showDownloadDialog = false;
            }

            Object minVideoDuration = serverExtras.get("minVideoDuration");
            Object maxVideoDuration = serverExtras.get("maxVideoDuration");
            // Only values of 5 or more are applied: "3" is ignored and the SDK default stays. If
            // parsing throws, 5 is set instead.
            if (!TextUtils.isEmpty((CharSequence) minVideoDuration)) {
                try {
                    int duration = NumberUtils.parseInt(minVideoDuration);
                    if (duration >= 5) {
                        nativeUnifiedAD.setMinVideoDuration(duration);
                    }
                } catch (Exception e) {
                    nativeUnifiedAD.setMinVideoDuration(5);
                }
            }
            // Only values of 60 or less are applied: "90" is ignored. If parsing throws, 60 is set
            // instead.
            if (!TextUtils.isEmpty((CharSequence) maxVideoDuration)) {
                try {
                    int duration = NumberUtils.parseInt(maxVideoDuration);
                    if (duration <= 60) {
                        nativeUnifiedAD.setMaxVideoDuration(duration);
                    }
                } catch (Exception e) {
                    nativeUnifiedAD.setMaxVideoDuration(60);
                }
            }

            // A missing key stores null and overwrites the value from an earlier load. These three
            // strings are handed to every GdtNativeUnifiedAdData built in onADLoaded.
            autoPlayPolicy = (String) serverExtras.get("autoPlayPolicy");
            autoPlayMuted = (String) serverExtras.get("autoPlayMuted");
            detailPageMuted = (String) serverExtras.get("detailPageMuted");
        }
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        // Only the first loaded item's extra info is used to build the request-id map. An empty
        // list gives an immutable empty map.
        if (!getNativeAdDataList().isEmpty()) {
            NativeUnifiedADData nativeUnifiedADData = (NativeUnifiedADData) getNativeAdDataList().get(0).getOriginNativeAdData();
            return AdapterProxy.getRequestId(nativeUnifiedADData.getExtraInfo());
        } else {
            return Collections.emptyMap();
        }
    }

    @Override
    public void destroyAd() {
        super.destroyAd();
        // The reference is dropped after the base class has cleaned up.
        if (nativeUnifiedAD != null) {
            nativeUnifiedAD = null;
        }
    }

    @Override
    public void onADLoaded(List<NativeUnifiedADData> list) {
        LogFactory.getLogger().i(TAG, () -> "onADLoaded: " + (list == null ? "null" : list.size()));
        // A null or empty list is reported as a failure with internal code 143 rather than as a
        // success with no ads.
        if (list == null || list.isEmpty()) {
            if (listener != null) {
                TBError error = TBError.ERROR_ADN_LOAD.copy();
                error.setInternalCode(143);
                error.setMessage(error.getMessage() + ": 加载回调的参数广告对象/列表为空");
                listener.onNativeAdFailToLoad(new TBVivaAdapterError(error.getErrorCode(), error.getExtraErrorCode(), error.getMessage()));
            }
            return;
        }

        // The loop keeps reading eCPM until it gets a non-zero value. For items with eCPM 0, 120
        // and 80, the result is 120. A batch that is all zeros reports 0.
        int ecpm = 0;
        for (int i = 0; i < list.size(); i++) {
            final NativeUnifiedADData nativeUnifiedADData = list.get(i);
            // A null item gets no download-confirm listener but is still wrapped and added to the
            // list.
            if (nativeUnifiedADData != null && showDownloadDialog) {
                nativeUnifiedADData.setDownloadConfirmListener(AdapterProxy.DOWNLOAD_CONFIRM_LISTENER);
            }
            final GdtNativeUnifiedAdData nativeUnifiedAdData = new GdtNativeUnifiedAdData(nativeUnifiedADData, isDraw, autoPlayPolicy,autoPlayMuted,detailPageMuted);
            nativeAdDataList.add(nativeUnifiedAdData);
            if (ecpm == 0 && nativeUnifiedADData != null) {
                ecpm = nativeUnifiedADData.getECPM();
            }
        }

        if (listener != null) {
            listener.onNativeAdLoadSuccess(nativeAdDataList, ecpm);
        }

    }

    @Override
    public void onNoAD(AdError adError) {
        LogFactory.getLogger().i(TAG, () -> "onNoAD: " + adError.getErrorCode() + "; " + adError.getErrorMsg());
        if (listener != null) {
            // The detail code is derived from the SDK's error message by
            // AdapterProxy.getDetailCode, while the main code is passed through unchanged.
            listener.onNativeAdFailToLoad(new TBVivaAdapterError(adError.getErrorCode(), AdapterProxy.getDetailCode(adError.getErrorMsg()), adError.getErrorMsg()));
        }
    }

}
