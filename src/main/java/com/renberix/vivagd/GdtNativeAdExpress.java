/*
 * Loads template-rendered native ads and wraps each returned NativeExpressADView in a
 * GdtNativeExpressAdData. loadAd clears earlier results and reads the ad size from local extras.
 * It reads load params, the download-dialog flag and video options from server extras, then starts
 * NativeExpressAD with this class as its listener. onADLoaded fills nativeAdDataList and reports
 * the first non-zero eCPM. Render, exposure, click and close events go to the entry whose origin
 * view is the same object as the view in the event. A throw from the load call, an empty result,
 * or onNoAD is reported through onNativeAdFailToLoad.
 */
package com.renberix.vivagd;

import android.content.Context;
import android.text.TextUtils;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.AdError;
import com.renberix.sdk.base.TBError;
import com.renberix.sdk.base.TBVivaAdapterError;
import com.renberix.sdk.common.logger.LogFactory;
import com.renberix.sdk.common.util.NumberUtils;
import com.renberix.sdk.custom.TBVivaCustomNativeAdapter;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GdtNativeAdExpress extends GdtNativeAd implements NativeExpressAD.NativeExpressADListener {

    private static final String TAG = "vivagd.GdtNativeAdExpress";

    public GdtNativeAdExpress(TBVivaCustomNativeAdapter nativeAdapter, AdListener listener) {
        super(nativeAdapter, listener);
    }

    /**
     * Replaced by each loadAd call and set to null in destroyAd.
     */
    private NativeExpressAD nativeExpressAD;

    @Override
    public void loadAd(Context context, String posId, Map<String, Object> localExtras, Map<String, Object> serverExtras) {
        try {
            // Starts from an empty list so onADLoaded holds only this load's entries. The flag is
            // reset so a missing server setting leaves it off.
            nativeAdDataList.clear();
            showDownloadDialog = false;
            // Defaults used when the extras are missing, zero, or not Integers.
            int width = -1;
            int height = -2;
            try {
                if (localExtras != null) {
                    Object tempWidth = localExtras.get("ad_key_width");
                    // Width is stored only after the height read succeeds. For example, width 300
                    // with height given as the String "200" throws on the height cast, and both
                    // values keep their defaults -1 and -2.
                    int tempWidthValue = tempWidth != null && ((Integer) tempWidth) != 0 ? ((Integer) tempWidth) : -1;
                    Object tempHeight = localExtras.get("ad_key_height");
                    if (tempHeight != null && ((Integer) tempHeight) != 0) {
                        height = ((Integer) tempHeight);
                    }
                    width = tempWidthValue;
                }
            } catch (Exception ignored) {
            }
            // Only biddingType 0 passes the adapter's hb response string to the constructor. Any
            // other value uses the plain constructor.
            if (nativeAdapter.getBiddingType() == 0) {
                nativeExpressAD = new NativeExpressAD(context, new ADSize(width, height), posId, this, nativeAdapter.getHbResponseStr());
            } else {
                nativeExpressAD = new NativeExpressAD(context, new ADSize(width, height), posId, this);
            }
            // Load params are applied only when GdtUtil returns a non-null value.
            LoadAdParams loadAdParams = GdtUtil.getLoadAdParams(this.getClass(), serverExtras);
            if (loadAdParams != null) {
                nativeExpressAD.setAdParams(loadAdParams);
            }
            setVideoOption(nativeExpressAD, serverExtras);
            // Requests as many ads as the adapter's getAdCount gives.
            nativeExpressAD.loadAD(nativeAdapter.getAdCount());
        } catch (Throwable e) {
            // Any Throwable from the steps above, including a bad cast in setVideoOption, ends
            // here. It is reported with internal code 142 on a value built from
            // ERROR_ADN_LOAD.copy().
            if (listener != null) {
                TBError error = TBError.ERROR_ADN_LOAD.copy();
                error.setInternalCode(142);
                error.setMessage(error.getMessage() + ": 调用三方 load 方法异常崩溃: " + e.getMessage());
                listener.onNativeAdFailToLoad(new TBVivaAdapterError(error.getErrorCode(), error.getExtraErrorCode(), error.getMessage()));
            }
        }
    }

    /**
     * Also decides showDownloadDialog: only the exact value "1" turns it on. With null
     * serverExtras it returns before that, and the flag stays false from loadAd.
     */
    private void setVideoOption(NativeExpressAD nativeExpressAD, Map<String, Object> serverExtras) {
        if (serverExtras == null) {
            return;
        }
        Object showDownloadDialogObj = serverExtras.get("showDownloadDialog");
        if (showDownloadDialogObj != null && showDownloadDialogObj.equals("1")) {
            showDownloadDialog = true;
        } else {
            showDownloadDialog = false;
        }
        Object autoPlayPolicy = serverExtras.get("autoPlayPolicy");
        Object autoPlayMuted = serverExtras.get("autoPlayMuted");
        Object detailPageMuted = serverExtras.get("detailPageMuted");
        VideoOption.Builder builder = new VideoOption.Builder();
        // Each value is cast to CharSequence, so a non-text value throws to loadAd's catch.
        // Unknown strings leave the builder's default for that option.
        if (!TextUtils.isEmpty((CharSequence) autoPlayPolicy)) {
            if (autoPlayPolicy.equals("WIFI")) {
                builder.setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI);
            } else if (autoPlayPolicy.equals("ALWAYS")) {
                builder.setAutoPlayPolicy(VideoOption.AutoPlayPolicy.ALWAYS);
            } else if (autoPlayPolicy.equals("NEVER")) {
                builder.setAutoPlayPolicy(VideoOption.AutoPlayPolicy.NEVER);
            }
        }
        if (!TextUtils.isEmpty((CharSequence) autoPlayMuted)) {
            if (autoPlayMuted.equals("1")) {
                builder.setAutoPlayMuted(true);
            } else if (autoPlayMuted.equals("0")) {
                builder.setAutoPlayMuted(false);
            }
        }
        if (!TextUtils.isEmpty((CharSequence) detailPageMuted)) {
            if (detailPageMuted.equals("1")) {
                builder.setDetailPageMuted(true);
            } else if (detailPageMuted.equals("0")) {
                builder.setDetailPageMuted(false);
            }
        }
        nativeExpressAD.setVideoOption(builder.build());
        // 视频时长只取 5~60 秒（含 5 和 60）之间的值
        Object minVideoDuration = serverExtras.get("minVideoDuration");
        Object maxVideoDuration = serverExtras.get("maxVideoDuration");
        // Only the lower bound is checked here. For example, "3" is not applied, "30" is applied,
        // and a parse that throws sets 5.
        if (!TextUtils.isEmpty((CharSequence) minVideoDuration)) {
            try {
                int intMini = NumberUtils.parseInt(minVideoDuration);
                if (intMini >= 5) {
                    nativeExpressAD.setMinVideoDuration(intMini);
                }
            } catch (Exception e) {
                //默认为下限
                nativeExpressAD.setMinVideoDuration(5);
            }
        }
        if (!TextUtils.isEmpty((CharSequence) maxVideoDuration)) {
            try {
                // Only the upper bound is checked here. For example, "90" is not applied, "30" is
                // applied, and a parse that throws sets 60.
                int intMax = NumberUtils.parseInt(maxVideoDuration);
                if (intMax <= 60) {
                    nativeExpressAD.setMaxVideoDuration(intMax);
                }
            } catch (Exception e) {
                //默认为上限
                nativeExpressAD.setMaxVideoDuration(60);
            }
        }
    }

    @Override
    public boolean isExpressRender() {
        return true;
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        try {
            if (getNativeAdDataList().isEmpty()) {
                return Collections.emptyMap();
            }
            Map<String, Object> extraOption = new HashMap<>();
            NativeExpressADView nativeExpressADView = (NativeExpressADView) getNativeAdDataList().get(0).getOriginNativeAdData();
            if (nativeExpressADView != null) {
                String requestId = null;
                Map<String, Object> extraInfo = nativeExpressADView.getExtraInfo();
                if (extraInfo != null) {
                    Object requestIdObj = extraInfo.get("request_id");
                    if (requestIdObj instanceof String) {
                        requestId = (String) requestIdObj;
                    } else if (requestIdObj != null) {
                        requestId = requestIdObj.toString();
                    }
                }
                if (!TextUtils.isEmpty(requestId)) {
                    extraOption.put("request_id", requestId);
                }
            }
            return extraOption;
        } catch (Exception ignored) {
        }
        return Collections.emptyMap();
    }

    @Override
    public void destroyAd() {
        super.destroyAd();
        if (nativeExpressAD != null) {
            nativeExpressAD = null;
        }
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        LogFactory.getLogger().i(TAG, () -> "onADLoaded: " + (adList == null ? "null" : adList.size()));
        // A null or empty result is reported with internal code 143 and adds nothing to the list.
        if (adList == null || adList.isEmpty()) {
            if (listener != null) {
                TBError error = TBError.ERROR_ADN_LOAD.copy();
                error.setInternalCode(143);
                error.setMessage(error.getMessage() + ": 加载回调的参数广告对象/列表为空");
                listener.onNativeAdFailToLoad(new TBVivaAdapterError(error.getErrorCode(), error.getExtraErrorCode(), error.getMessage()));
            }
            return;
        }
        int ecpm = 0;
        // Every element is wrapped, even a null one. The download confirm listener is attached
        // only when server extras turned the flag on. The eCPM reported is the first non-zero
        // value from a non-null view. For example, 0, 150, 200 gives 150.
        for (int i = 0; i < adList.size(); i++) {
            NativeExpressADView adView = adList.get(i);
            if (adView != null && showDownloadDialog) {
                adView.setDownloadConfirmListener(AdapterProxy.DOWNLOAD_CONFIRM_LISTENER);
            }
            GdtNativeExpressAdData adData = new GdtNativeExpressAdData(adView);
            nativeAdDataList.add(adData);
            if (ecpm == 0 && adView != null) {
                ecpm = adView.getECPM();
            }
        }
        if (listener != null) {
            listener.onNativeAdLoadSuccess(nativeAdDataList, ecpm);
        }
    }

    @Override
    public void onRenderFail(NativeExpressADView adView) {
        LogFactory.getLogger().i(TAG, () -> "onRenderFail: " + adView);
        // Only the entry wrapping adView receives the event.
        if (!nativeAdDataList.isEmpty()) {
            for (int i = 0; i < nativeAdDataList.size(); i++) {
                // The cast holds because onADLoaded is the only code in this class that adds to
                // the list.
                GdtNativeExpressAdData adData = (GdtNativeExpressAdData) nativeAdDataList.get(i);
                if (adData.getOriginNativeAdData() == adView) {
                    adData.onRenderFail();
                }
            }
        }
    }

    @Override
    public void onRenderSuccess(NativeExpressADView adView) {
        LogFactory.getLogger().i(TAG, () -> "onRenderSuccess: " + adView);
        if (!nativeAdDataList.isEmpty()) {
            for (int i = 0; i < nativeAdDataList.size(); i++) {
                GdtNativeExpressAdData adData = (GdtNativeExpressAdData) nativeAdDataList.get(i);
                if (adData.getOriginNativeAdData() == adView) {
                    adData.onRenderSuccess();
                }
            }
        }
    }

    /**
     * Exposure is passed to the matching entry as onShow.
     */
    @Override
    public void onADExposure(NativeExpressADView adView) {
        LogFactory.getLogger().i(TAG, () -> "onADExposure: " + adView);
        if (!nativeAdDataList.isEmpty()) {
            for (int i = 0; i < nativeAdDataList.size(); i++) {
                GdtNativeExpressAdData adData = (GdtNativeExpressAdData) nativeAdDataList.get(i);
                if (adData.getOriginNativeAdData() == adView) {
                    adData.onShow();
                }
            }
        }
    }

    @Override
    public void onADClicked(NativeExpressADView adView) {
        LogFactory.getLogger().i(TAG, () -> "onADClicked: " + adView);
        if (!nativeAdDataList.isEmpty()) {
            for (int i = 0; i < nativeAdDataList.size(); i++) {
                GdtNativeExpressAdData adData = (GdtNativeExpressAdData) nativeAdDataList.get(i);
                if (adData.getOriginNativeAdData() == adView) {
                    adData.onClick();
                }
            }
        }
    }

    @Override
    public void onADClosed(NativeExpressADView adView) {
        LogFactory.getLogger().i(TAG, () -> "onADClosed: " + adView);
        if (!nativeAdDataList.isEmpty()) {
            for (int i = 0; i < nativeAdDataList.size(); i++) {
                GdtNativeExpressAdData adData = (GdtNativeExpressAdData) nativeAdDataList.get(i);
                if (adData.getOriginNativeAdData() == adView) {
                    adData.onClose();
                }
            }
        }
    }

    /**
     * Only logged; no entry is notified.
     */
    @Override
    public void onADLeftApplication(NativeExpressADView adView) {
        LogFactory.getLogger().i(TAG, () -> "onADLeftApplication: " + adView);
    }

    @Override
    public void onNoAD(AdError error) {
        LogFactory.getLogger().i(TAG, () -> "onNoAD: " + error.getErrorCode() + "; " + error.getErrorMsg());
        if (listener != null) {
            listener.onNativeAdFailToLoad(new TBVivaAdapterError(
                    error.getErrorCode(),
                    AdapterProxy.getDetailCode(error.getErrorMsg()),
                    error.getErrorMsg()));
        }
    }
}
