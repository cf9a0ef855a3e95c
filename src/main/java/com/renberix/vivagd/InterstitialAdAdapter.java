/*
 * Adapts the ad SDK's unified interstitial ad to the TBVivaCustomInterstitialAdapter contract.
 * loadAd reads the placement and video options from the server extras, builds a
 * UnifiedInterstitialAD with this object as its listener, and starts a full-screen or half-screen
 * load as chosen by updateStatus. The SDK callbacks then drive the mediation events:
 * onRenderSuccess marks the ad ready and reports load success, onADExposure and onADClicked report
 * show and click, and onADClosed reports close. showAd depends on a successful render, because
 * isReady gates it. With auto_close_callback enabled, onCreate and onDestroy track the ad's
 * activities so a close is still reported, and the isShown/callClosed pair keeps that close from
 * being reported twice.
 */
package com.renberix.vivagd;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.qq.e.ads.ADActivity;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.AdError;
import com.renberix.sdk.base.TBError;
import com.renberix.sdk.base.TBVivaAdapterError;
import com.renberix.sdk.common.logger.LogFactory;
import com.renberix.sdk.common.util.NumberUtils;
import com.renberix.sdk.custom.TBVivaCustomInterstitialAdapter;
import com.renberix.sdk.models.BidPrice;
import com.renberix.sdk.models.TBVivaBidResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class InterstitialAdAdapter extends TBVivaCustomInterstitialAdapter implements UnifiedInterstitialADListener {
    private static final String TAG = "vivagd.InterstitialAdAdapter";
    /**
     * Holds weak references to the activities created while a shown ad awaits close; it is filled
     * only with auto-close enabled, and the weak references keep the adapter from holding finished
     * activities.
     */
    private final ArrayList<WeakReference<Activity>> activityRefArray = new ArrayList<>();
    /**
     * This package prefix recognises the SDK's own ADActivity classes in full-screen mode.
     */
    private final String vivagdNamePrefix = "com.qq.e.ads";
    private String placementId;
    private UnifiedInterstitialAD vivagdInterstitialAd;
    /**
     * This is true from showAd until a close is reported; together with callClosed it lets
     * callVideoAdClosed fire at most once per show, whichever of onADClosed, onDestroy or
     * destroyAd runs first.
     */
    private boolean isShown;
    /**
     * Set by onRenderSuccess and cleared at each load; isReady requires it, and onRenderFail uses
     * it to tell a show-time failure from a load failure.
     */
    private boolean callReady;
    /**
     * Taken from the auto_close_callback server extra in showAd; it turns on activity tracking and
     * the extra close reports.
     */
    private boolean enableAutoClose;
    private boolean callClosed;
    /**
     * Set by updateStatus: ad type 1 means full screen, and any other supported type means the
     * half-screen variant.
     */
    private boolean isFullScreen;
    /**
     * Set only when the showDownloadDialog extra is "1"; onRenderSuccess then installs the
     * download confirmation wrapper.
     */
    private boolean showDownloadDialog;
    private String mThrmei;

    @Override
    public Object getChannelObject() {
        return vivagdInterstitialAd;
    }

    @Override
    public void loadAd(Context context, Map<String, Object> mapLocalExtra, Map<String, Object> mapServerExtra) {
        try {
            placementId = (String) mapServerExtra.get("placementId");
            // Reset here so isReady stays false until this new load renders.
            callReady = false;
            LogFactory.getLogger().i(TAG, () -> "loadAd: " + placementId);

            // A missing placement id fails with internal code 141 before the SDK is touched.
            if (TextUtils.isEmpty(placementId)) {
                TBError error = TBError.ERROR_ADN_LOAD.copy();
                error.setInternalCode(141);
                error.setMessage(error.getMessage() + ": 传入的渠道代码位等参数为空");
                callLoadFail(new TBVivaAdapterError(error.getErrorCode(), error.getExtraErrorCode(), error.getMessage()));
                return;
            }
            // The SDK constructor takes an Activity, so any other context fails with code 140.
            if (!(context instanceof Activity)) {
                TBError error = TBError.ERROR_ADN_LOAD.copy();
                error.setInternalCode(140);
                error.setMessage(error.getMessage() + ": 传入的 context 必须为 activity");
                callLoadFail(new TBVivaAdapterError(error.getErrorCode(), error.getExtraErrorCode(), error.getMessage()));
                return;
            }

            // Bidding type 0 passes the header-bidding response string to the constructor; every
            // other bidding type uses the plain constructor.
            if (getBiddingType() == 0)
                vivagdInterstitialAd = new UnifiedInterstitialAD((Activity) context, placementId, this, null, getHbResponseStr());
            else
                vivagdInterstitialAd = new UnifiedInterstitialAD((Activity) context, placementId, this, null);

            // The value is kept only when the thrmei extra is a String; other types are ignored.
            if (mapServerExtra.containsKey("thrmei")) {
                Object mMei = mapServerExtra.get("thrmei");
                if (mMei instanceof String) {
                    mThrmei = (String) mMei;
                }
            }

            LoadAdParams loadAdParams = GdtUtil.getLoadAdParams(getClass(), mapServerExtra);
            // A null result leaves the ad without extra load parameters.
            if (loadAdParams != null)
                vivagdInterstitialAd.setLoadAdParams(loadAdParams);
            setVideoOption(vivagdInterstitialAd, mapServerExtra);

            // isFullScreen must be resolved before the load call that depends on it; the
            // unsupported type -1 fails here with code 144.
            TBVivaAdapterError updateStatusError = updateStatus(true);
            if (updateStatusError != null) {
                callLoadFail(updateStatusError);
                return;
            }

            // The load variant must match the show variant picked later in showAd, and both are
            // keyed on isFullScreen.
            if (isFullScreen)
                vivagdInterstitialAd.loadFullScreenAD();
            else
                vivagdInterstitialAd.loadAD();

        } catch (Throwable throwable) {
            // Any exception or error thrown during setup becomes a load failure with code 142
            // instead of reaching the caller.
            throwable.printStackTrace();
            TBError error = TBError.ERROR_ADN_LOAD.copy();
            error.setInternalCode(142);
            error.setMessage(error.getMessage() + ": 调用三方 load 方法异常崩溃: " + throwable.getMessage());
            callLoadFail(new TBVivaAdapterError(error.getErrorCode(), error.getExtraErrorCode(), error.getMessage()));
        }
    }

    /**
     * Applies optional video settings from string server extras; an unrecognised value leaves the
     * builder default, so autoPlayPolicy "wifi" in lower case matches none of the three branches.
     * The duration bounds take only a minimum of at least 5 or a maximum of at most 60, so "3" as
     * the minimum is ignored, while a value whose parse throws sets the bound itself to 5 or 60.
     */
    private void setVideoOption(UnifiedInterstitialAD unifiedInterstitialAD, Map<String, Object> mapServerExtra) {
        if (mapServerExtra != null) {
            Object showDownloadDialogObj = mapServerExtra.get("showDownloadDialog");
            if (showDownloadDialogObj != null && showDownloadDialogObj.equals("1")) {
                showDownloadDialog = true;
            }
        }
        Object autoPlayPolicy = mapServerExtra.get("autoPlayPolicy");
        Object autoPlayMuted = mapServerExtra.get("autoPlayMuted");
        Object detailPageMuted = mapServerExtra.get("detailPageMuted");
        VideoOption.Builder videoOptionBuilder = new VideoOption.Builder();
        if (!TextUtils.isEmpty((CharSequence) autoPlayPolicy)) {
            if (autoPlayPolicy.equals("WIFI"))
                videoOptionBuilder.setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI);
            else if (autoPlayPolicy.equals("ALWAYS"))
                videoOptionBuilder.setAutoPlayPolicy(VideoOption.AutoPlayPolicy.ALWAYS);
            else if (autoPlayPolicy.equals("NEVER"))
                videoOptionBuilder.setAutoPlayPolicy(VideoOption.AutoPlayPolicy.NEVER);
        }
        if (!TextUtils.isEmpty((CharSequence) autoPlayMuted)) {
            if (autoPlayMuted.equals("1"))
                videoOptionBuilder.setAutoPlayMuted(true);
            else if (autoPlayMuted.equals("0"))
                videoOptionBuilder.setAutoPlayMuted(false);
        }
        if (!TextUtils.isEmpty((CharSequence) detailPageMuted)) {
            if (detailPageMuted.equals("1"))
                videoOptionBuilder.setDetailPageMuted(true);
            else if (detailPageMuted.equals("0"))
                videoOptionBuilder.setDetailPageMuted(false);
        }
        // The video option is set as one object, while the duration limits below are set directly
        // on the ad.
        unifiedInterstitialAD.setVideoOption(videoOptionBuilder.build());
        Object minVideoDuration = mapServerExtra.get("minVideoDuration");
        Object maxVideoDuration = mapServerExtra.get("maxVideoDuration");
        if (!TextUtils.isEmpty((CharSequence) minVideoDuration)) {
            try {
                int value = NumberUtils.parseInt(minVideoDuration);
                // A minimum below 5 is ignored and no minimum is set.
                if (value >= 5)
                    unifiedInterstitialAD.setMinVideoDuration(value);
            } catch (Exception e) {
                unifiedInterstitialAD.setMinVideoDuration(5);
            }
        }
        if (!TextUtils.isEmpty((CharSequence) maxVideoDuration)) {
            try {
                int value = NumberUtils.parseInt(maxVideoDuration);
                // A maximum above 60 is ignored and no maximum is set.
                if (value <= 60)
                    unifiedInterstitialAD.setMaxVideoDuration(value);
            } catch (Exception e) {
                unifiedInterstitialAD.setMaxVideoDuration(60);
            }
        }
    }

    /**
     * Maps getInterstitialAdType to isFullScreen and returns an error only for the unsupported
     * type -1. That error is a load error with code 144 when isLoad is true and a show error
     * otherwise. Because showAd calls it again, isFullScreen reflects the type at the moment of
     * showing.
     */
    public TBVivaAdapterError updateStatus(boolean isLoad) {
        TBVivaAdapterError adapterError = null;
        int vivagdAdType = getInterstitialAdType();
        if (vivagdAdType == -1) {
            if (isLoad) {
                TBError error = TBError.ERROR_ADN_LOAD.copy();
                error.setInternalCode(144);
                error.setMessage(error.getMessage() + ": 下发广告位子类型不支持");
                adapterError = new TBVivaAdapterError(error.getErrorCode(), error.getExtraErrorCode(), error.getMessage());
            } else {
                TBError error = TBError.ERROR_ADN_SHOW.copy();
                error.setMessage(error.getMessage() + "; can not get vivagd adType");
                adapterError = new TBVivaAdapterError(error.getErrorCode(), error.getMessage());
            }
        } else if (vivagdAdType == 1) {
            isFullScreen = true;
        } else {
            isFullScreen = false;
        }
        return adapterError;
    }

    @Override
    public boolean isReady() {
        // The ad counts as ready only after onRenderSuccess and only while the SDK still reports
        // it valid; an ad that rendered but is no longer valid returns false.
        return callReady && (vivagdInterstitialAd != null && vivagdInterstitialAd.isValid());
    }

    @Override
    public void notifyBiddingResult(TBVivaBidResult bidResult) {
        LogFactory.getLogger().i(TAG, () -> "notifyBiddingResult: " + bidResult.isWin + ":" + bidResult.winEcpm);
        AdapterProxy.notifyBiddingResult(bidResult, vivagdInterstitialAd, this);
    }

    @Override
    public Map<String, String> getBiddingToken(Context context, Map<String, Object> mapLocalExtra, Map<String, Object> mapServerExtra) {
        return AdapterProxy.getBiddingToken(context, mapLocalExtra, mapServerExtra);
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        // Only request_id is copied from the SDK extra info, as a String; before any load, or
        // after destroyAd, the superclass options are returned.
        if (vivagdInterstitialAd != null) {
            HashMap<String, Object> map = new HashMap<>();
            if (vivagdInterstitialAd.getExtraInfo() != null && vivagdInterstitialAd.getExtraInfo().get("request_id") != null) {
                Object request_id = vivagdInterstitialAd.getExtraInfo().get("request_id");
                map.put("request_id", String.valueOf(request_id != null ? request_id : ""));
            }
            return map;
        }
        return super.getMediaExtraOption();
    }

    @Override
    public void showAd(Activity activity, HashMap<String, String> mapConfigExtra, Map<String, Object> mapServerExtra) {
        try {
            LogFactory.getLogger().i(TAG, () -> "showAd: " + placementId);

            // enableAutoClose is overwritten only when the key is present, so otherwise the
            // previous show's setting carries over.
            if (mapServerExtra.containsKey("auto_close_callback"))
                enableAutoClose = "1".equals(mapServerExtra.get("auto_close_callback"));

            // An ad that is not ready is reported as a play error and is not shown.
            if (!isReady()) {
                callVideoAdPlayError(new TBVivaAdapterError(TBError.ERROR_ADN_NOT_READY.getErrorCode(), TBError.ERROR_ADN_NOT_READY.getMessage()));
                return;
            }
            TBVivaAdapterError updateStatusError = updateStatus(false);
            if (updateStatusError != null) {
                callVideoAdPlayError(updateStatusError);
                return;
            }
            int biddingType = getBiddingType();
            // For bidding types 0 and 1, the eCpm extra is passed to the SDK as the bid price; a
            // parse failure is logged and the show still goes on.
            if (biddingType == 0 || biddingType == 1) {
                try {
                    Object eCpm = mapServerExtra.get("eCpm");
                    if (eCpm != null) {
                        vivagdInterstitialAd.setBidECPM(NumberUtils.parseInt(eCpm));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // These values are reset for each show: isShown and callClosed arm the single close
            // report, and clearing the list keeps activities from an earlier show from holding
            // back the close.
            isShown = true;
            callClosed = false;
            activityRefArray.clear();
            if (isFullScreen)
                vivagdInterstitialAd.showFullScreenAD(activity);
            else
                vivagdInterstitialAd.show(activity);
        } catch (Throwable throwable) {
            // A failure thrown while showing becomes a play error, and internal code 163 is passed
            // as the extra error string.
            TBError error = TBError.ERROR_ADN_SHOW.copy();
            error.setInternalCode(163);
            error.setMessage(error.getMessage() + "; 渠道展示崩溃异常");
            error.setInternalMsg(throwable.getMessage());
            callVideoAdPlayError(new TBVivaAdapterError(error.getErrorCode(), String.valueOf(error.getInternalCode()), error.getMessage()));
        }
    }

    /**
     * Wraps the shared download confirmation listener so a confirmation also reports a download
     * event, then forwards both outcomes to the SDK's own callback when there is one.
     */
    private final DownloadConfirmListener downloadConfirmListenerWrapper = (activity, info, message, callback) ->
            AdapterProxy.DOWNLOAD_CONFIRM_LISTENER.onDownloadConfirm(activity, info, message, new DownloadConfirmCallBack() {
                private boolean startDownload = false;

                @Override
                public void onConfirm() {
                    // startDownload belongs to this one callback instance, so callVideoAdDownload
                    // fires at most once per confirmation request.
                    if (!startDownload) {
                        startDownload = true;
                        callVideoAdDownload();
                    }
                    if (callback != null) {
                        callback.onConfirm();
                    }
                }

                @Override
                public void onCancel() {
                    if (callback != null) {
                        callback.onCancel();
                    }
                }
            });

    @Override
    public void destroyAd() {
        // With auto-close enabled, an ad that was shown but not yet reported closed gets its close
        // reported before the superclass and the SDK object are torn down.
        if (enableAutoClose && isShown && !callClosed) {
            isShown = false;
            callClosed = true;
            callVideoAdClosed();
        }
        super.destroyAd();
        // The SDK ad is closed, destroyed and dropped, so isReady and getChannelObject see no ad
        // afterwards.
        if (vivagdInterstitialAd != null) {
            vivagdInterstitialAd.close();
            vivagdInterstitialAd.destroy();
            vivagdInterstitialAd = null;
        }
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        // Activities are recorded only while a shown ad awaits close with auto-close on. In
        // full-screen mode only the SDK's ADActivity classes from its package count; in
        // half-screen mode every activity created during the show is recorded.
        if (enableAutoClose && isShown) {
            if (isFullScreen) {
                if (activity instanceof ADActivity && activity.getClass().getName().startsWith(vivagdNamePrefix)) {
                    LogFactory.getLogger().i(TAG, () -> "onCreate: " + activity);
                    activityRefArray.add(new WeakReference<>(activity));
                }
            } else {
                activityRefArray.add(new WeakReference<>(activity));
            }
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        try {
            if (enableAutoClose) {
                // Removes the first entry for this activity, using the same filter as onCreate; a
                // cleared weak reference yields null, which never equals the activity.
                if (!isFullScreen || (activity instanceof ADActivity && activity.getClass().getName().startsWith(vivagdNamePrefix))) {
                    Iterator<WeakReference<Activity>> iterator = activityRefArray.iterator();
                    while (iterator.hasNext()) {
                        Activity next = iterator.next().get();
                        if (activity.equals(next)) {
                            LogFactory.getLogger().i(TAG, () -> " onDestroy: remove " + activity);
                            iterator.remove();
                            break;
                        }
                    }
                }
                // The check runs after every destroy while auto-close is on, and an empty list
                // counts as closed. For example, in full-screen mode with one ADActivity recorded,
                // destroying it empties the list and reports the close once, and a later
                // onADClosed then finds callClosed set and does nothing.
                if (activityRefArray.isEmpty() && isShown && !callClosed) {
                    isShown = false;
                    callClosed = true;
                    callVideoAdClosed();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The superclass is always notified, even when the tracking above throws.
        super.onDestroy(activity);
    }

    // region 广点通插屏回调
    @Override
    public void onADReceive() {
        if (vivagdInterstitialAd != null) {
            // Only bidding type 1 reports the SDK eCPM as a bid price here; load success waits for
            // onRenderSuccess.
            if (getBiddingType() == 1) {
                int eCPM = vivagdInterstitialAd.getECPM();
                LogFactory.getLogger().i(TAG, () -> "onADReceive() eCpm: " + eCPM);
                callLoadBiddingSuccess(new BidPrice(String.valueOf(eCPM)));
            }
        }
    }

    @Override
    public void onVideoCached() {
        LogFactory.getLogger().i(TAG, () -> "onVideoCached");
    }

    @Override
    public void onNoAD(AdError adError) {
        LogFactory.getLogger().i(TAG, () -> "onNoAD: " + (adError == null ? "null" : adError));
        // A no-fill or SDK load error is passed on with the SDK's own code and message.
        callLoadFail(new TBVivaAdapterError(adError.getErrorCode(), adError.getErrorMsg()));
    }

    @Override
    public void onADOpened() {
        LogFactory.getLogger().i(TAG, () -> "onADOpened");
    }

    @Override
    public void onADExposure() {
        LogFactory.getLogger().i(TAG, () -> "onADExposure");
        // Exposure, not onADOpened, is what counts as the ad being shown.
        callVideoAdShow();
    }

    @Override
    public void onADClicked() {
        LogFactory.getLogger().i(TAG, () -> "onADClicked");
        callVideoAdClick();
    }

    @Override
    public void onADLeftApplication() {
        LogFactory.getLogger().i(TAG, () -> "onADLeftApplication");
    }

    @Override
    public void onADClosed() {
        LogFactory.getLogger().i(TAG, () -> "onADClosed");
        // The same flags guard onDestroy and destroyAd, so whichever path runs first reports the
        // close.
        if (isShown && !callClosed) {
            isShown = false;
            callClosed = true;
            callVideoAdClosed();
        }
    }

    @Override
    public void onRenderSuccess() {
        LogFactory.getLogger().i(TAG, () -> "onRenderSuccess");
        // Readiness is set before load success is reported, so a caller that reacts to success
        // already sees isReady true.
        callReady = true;
        if (vivagdInterstitialAd != null && showDownloadDialog) {
            vivagdInterstitialAd.setDownloadConfirmListener(downloadConfirmListenerWrapper);
        }
        callLoadSuccess();
    }

    @Override
    public void onRenderFail() {
        LogFactory.getLogger().i(TAG, () -> "onRenderFail");
        // callReady separates a render failure after an earlier render, reported as a play error,
        // from one during loading, reported as a load failure.
        if (callReady) {
            TBError error = TBError.ERROR_ADN_SHOW.copy();
            error.setMessage(error.getMessage() + "; " + "onRenderFail");
            callVideoAdPlayError(new TBVivaAdapterError(error.getErrorCode(), error.getMessage()));
        } else {
            callLoadFail(new TBVivaAdapterError(TBError.ERROR_ADN_LOAD.getErrorCode(), TBError.ERROR_ADN_LOAD.getMessage() + ": " + "onRenderFail"));
        }
    }
    // endregion
}
