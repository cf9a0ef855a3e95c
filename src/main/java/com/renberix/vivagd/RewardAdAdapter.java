/*
 * Adapts a rewarded-video ad from the com.qq.e SDK to the reward adapter base class. loadAd reads
 * the server parameters, builds a RewardVideoAD with this object as its listener and starts the
 * load. The SDK then calls onADLoad or onError, which become load success (with a bid price for
 * bidding type 1) or a failure. showAd checks readiness and any earlier display before handing the
 * ad to the SDK, and exposure, click, reward, completion and close callbacks are passed on to the
 * base class. The isShown and callClosed flags are shared by onADClose, onDestroy and destroyAd,
 * so the closed callback fires at most once per show; with auto close enabled, the SDK's ad
 * activities are tracked so closing is reported once they are all destroyed.
 */
package com.renberix.vivagd;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.egrows.sdk.sdk.common.json.JSONSerializer;
import com.qq.e.ads.ADActivity;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.AdError;
import com.renberix.sdk.base.TBError;
import com.renberix.sdk.base.TBVivaAdapterError;
import com.renberix.sdk.common.logger.LogFactory;
import com.renberix.sdk.common.util.NumberUtils;
import com.renberix.sdk.custom.TBVivaCustomRewardAdapter;
import com.renberix.sdk.models.BidPrice;
import com.renberix.sdk.models.TBVivaBidResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 腾讯广点通激励视频适配器
 */

public class RewardAdAdapter extends TBVivaCustomRewardAdapter implements RewardVideoADListener {
    private static final String TAG = "vivagd.RewardAdAdapter";
    private String placementId;
    private RewardVideoAD vivagdRewardVideoAd; // 实例化激励广告对象
    /**
     * Set when showAd hands the ad to the SDK and cleared when the closed callback is sent; every
     * closed callback path checks it together with callClosed.
     */
    private boolean isShown;
    /**
     * Only updated in showAd when localParams contains "auto_close_callback", so otherwise the
     * value from an earlier show carries over.
     */
    private boolean enableAutoClose; // 是否开启了 auto close callback
    private boolean callClosed; // 是否已经回调了 closed 方法
    /**
     * Prefix the activity class name must start with, besides being an ADActivity, for onCreate
     * and onDestroy to treat it as an ad page.
     */
    private final String vivagdNamePrefix = "com.qq.e.ads";
    /**
     * Ad activities recorded during the current show, held through weak references so this list
     * does not keep them alive; cleared on each showAd.
     */
    private final ArrayList<WeakReference<Activity>> activityRefArray = new ArrayList<>();
    /**
     * Last map the SDK passed to onReward; getRewardExtraOption reads its transaction id.
     */
    private Map<String, Object> rewardMap;
    /**
     * True once onADLoad has run; onError uses it to report a show error instead of a load
     * failure. Reset on each load and on destroy.
     */
    private boolean callReady;
    /**
     * Becomes true only when the server parameter equals the string "1"; onADLoad then installs
     * the download confirmation listener.
     */
    private boolean showDownloadDialog;

    @Override
    public Object getChannelObject() {
        return this.vivagdRewardVideoAd;
    }

    @Override
    public void loadAd(Context context, Map<String, Object> localParams, Map<String, Object> serverParams) {
        try {
            // A non-String value throws ClassCastException here, and the outer catch reports it as
            // a load failure with internal code 142.
            placementId = (String) serverParams.get("placementId");
            LogFactory.getLogger().i(TAG, () -> "loadAd: " + placementId);

            // Cleared before any other step so an error callback from this new load is treated as
            // a load failure.
            callReady = false;
            // An empty or missing placement id fails at once with internal code 141, and no SDK
            // object is created.
            if (TextUtils.isEmpty(placementId)) {
                TBError error = TBError.ERROR_ADN_LOAD.copy();
                error.setInternalCode(141);
                error.setMessage(error.getMessage() + ": 传入的渠道代码位等参数为空");
                callLoadFail(new TBVivaAdapterError(error.getErrorCode(), error.getExtraErrorCode(), error.getMessage()));
                return;
            }

            Object showDownloadDialog = serverParams.get("showDownloadDialog");
            if (showDownloadDialog != null && showDownloadDialog.equals("1")) {
                this.showDownloadDialog = true;
            }

            final boolean autoPlayMuted;
            final Object autoPlayMutedValue = serverParams.get("autoPlayMuted");
            // Only the string "0" makes autoPlayMuted true; a missing value or any other value,
            // such as "1", leaves it false.
            if (autoPlayMutedValue != null && autoPlayMutedValue.equals("0")) {
                autoPlayMuted = true;
            } else {
                autoPlayMuted = false;
            }

            // Bidding type 0 passes the response string from getHbResponseStr() to the SDK
            // constructor; every other type uses the constructor without it.
            if (getBiddingType() == 0) {
                this.vivagdRewardVideoAd = new RewardVideoAD(context, placementId, this, autoPlayMuted, getHbResponseStr());
            } else {
                this.vivagdRewardVideoAd = new RewardVideoAD(context, placementId, this, autoPlayMuted);
            }
            final LoadAdParams loadAdParams = GdtUtil.getLoadAdParams(this.getClass(), serverParams);
            if (loadAdParams != null) this.vivagdRewardVideoAd.setLoadAdParams(loadAdParams); // 设置拉取广告时的额外渠道参数

            // The verification options carry the user id and, when localParams is present, that
            // whole map serialized by JSONSerializer as custom data; a failure here is only
            // printed, so the load still goes ahead.
            try {
                ServerSideVerificationOptions.Builder verifyBuilder = new ServerSideVerificationOptions.Builder();
                verifyBuilder.setUserId(this.getUserId());
                if (localParams != null) verifyBuilder.setCustomData(JSONSerializer.Serialize(localParams));
                vivagdRewardVideoAd.setServerSideVerificationOptions(verifyBuilder.build());
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.vivagdRewardVideoAd.loadAD(); // 加载广告
        } catch (Throwable e) {
            e.printStackTrace();
            TBError error = TBError.ERROR_ADN_LOAD.copy();
            error.setInternalCode(142);
            error.setMessage(error.getMessage() + ": 调用三方 load 方法异常崩溃: " + e.getMessage());
            callLoadFail(new TBVivaAdapterError(error.getErrorCode(), error.getExtraErrorCode(), error.getMessage()));
        }
    }

    @Override
    public void notifyBiddingResult(TBVivaBidResult result) {
        LogFactory.getLogger().i(TAG, () -> "notifyBiddingResult: " + result.isWin + ":" + result.winEcpm);
        AdapterProxy.notifyBiddingResult(result, vivagdRewardVideoAd, this);
    }

    @Override
    public Map<String, String> getBiddingToken(Context context, Map<String, Object> localParams, Map<String, Object> serverParams) {
        return AdapterProxy.getBiddingToken(context, localParams, serverParams);
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        if (vivagdRewardVideoAd != null) {
            // Once an SDK object exists, its extra info goes through AdapterProxy.getRequestId;
            // before that, the base class value is returned.
            return AdapterProxy.getRequestId(vivagdRewardVideoAd.getExtraInfo());
        }
        return super.getMediaExtraOption();
    }

    @Override
    public Map<String, Object> getRewardExtraOption() {
        // Returns the "transId" from the last reward map under the key "trans_id"; returns null
        // before any reward or when the map has no such entry.
        if (rewardMap != null) {
            final Object transId = rewardMap.get("transId");
            if (transId != null) {
                final Map<String, Object> rewardExt = new HashMap<>();
                rewardExt.put("trans_id", transId);
                return rewardExt;
            }
        }
        return null;
    }

    @Override
    public boolean isReady() {
        // The field is null after destroyAd, so a destroyed adapter is never ready.
        return (vivagdRewardVideoAd != null && vivagdRewardVideoAd.isValid());
    }

    @Override
    public void showAd(final Activity activity, HashMap<String, String> extras, Map<String, Object> localParams) {
        try {
            LogFactory.getLogger().i(TAG, () -> "showAd: " + placementId);
            // localParams must not be null; a null map throws here, and the outer catch reports it
            // as a play error with internal code 163.
            if (localParams.containsKey("auto_close_callback")) {
                this.enableAutoClose = "1".equals(localParams.get("auto_close_callback"));
            }
            // Readiness is checked before the repeat check; a second showAd on an ad the SDK
            // reports as shown gives ERROR_SHOW_REPEAT without calling showAD.
            if (!this.isReady()) {
                callVideoAdPlayError(new TBVivaAdapterError(
                        TBError.ERROR_ADN_NOT_READY.getErrorCode(),
                        TBError.ERROR_ADN_NOT_READY.getMessage()));
                return;
            }
            if (vivagdRewardVideoAd.hasShown()) {
                callVideoAdPlayError(new TBVivaAdapterError(
                        TBError.ERROR_SHOW_REPEAT.getErrorCode(),
                        TBError.ERROR_SHOW_REPEAT.getMessage()));
                return;
            }
            int biddingType = getBiddingType();
            // For bidding types 0 and 1, the eCpm in localParams is parsed and passed to the SDK;
            // a parse failure is only printed and the show goes on.
            if (biddingType == 0 || biddingType == 1) {
                try {
                    Object eCpm = localParams.get("eCpm");
                    if (eCpm != null) {
                        vivagdRewardVideoAd.setBidECPM(NumberUtils.parseInt(eCpm)); // 客户端 ECPM
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The flags and page list are reset just before the SDK call, so this show's closed
            // callback can fire once and pages from an earlier show are not counted.
            this.isShown = true;
            this.callClosed = false;
            this.activityRefArray.clear(); // 清空上次记录的广告页面
            this.vivagdRewardVideoAd.showAD(activity);
        } catch (Throwable e) {
            TBError error = TBError.ERROR_ADN_SHOW.copy();
            error.setInternalCode(163);
            error.setMessage(error.getMessage() + "; 渠道展示崩溃异常");
            error.setInternalMsg(e.getMessage());
            callVideoAdPlayError(new TBVivaAdapterError(error.getErrorCode(), String.valueOf(error.getInternalCode()), error.getMessage()));
        }
    }

    @Override
    public void destroyAd() {
        if (enableAutoClose && isShown && !callClosed) { // 开启了 auto close callback,并且展示过广告,并没有回调过 closed 方法,则进行 closed 回调
            this.isShown = false;
            this.callClosed = true;
            callVideoAdClosed();
        }
        // Runs after any pending closed callback has been sent. Clearing the load flag and
        // dropping the SDK object leaves isReady false.
        callReady = false;
        super.destroyAd();
        if (vivagdRewardVideoAd != null) {
            vivagdRewardVideoAd = null;
        }
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        if (enableAutoClose && isShown && (activity instanceof ADActivity) && // 记录广点通广告页面,用于检测展示结束
                activity.getClass().getName().startsWith(vivagdNamePrefix)) {
            LogFactory.getLogger().i(TAG, () -> "onCreate: " + activity);
            // Pages are recorded only while isShown is true, so ad activities created before
            // showAd or after a close are ignored.
            this.activityRefArray.add(new WeakReference<>(activity));
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        try {
            if (enableAutoClose && (activity instanceof ADActivity) && // 广点通广告页面全部销毁时回调 closed
                    activity.getClass().getName().startsWith(vivagdNamePrefix)) {
                // Removes the first entry whose referent equals this activity; breaking right
                // after the removal keeps the for-each loop from continuing over a list it has
                // just changed.
                for (WeakReference<Activity> weakReference : activityRefArray) {
                    if (activity.equals(weakReference.get())) {
                        LogFactory.getLogger().i(TAG, () -> " onDestroy: remove " + activity);
                        activityRefArray.remove(weakReference);
                        break;
                    }
                }
                // Example: if the SDK opened ad pages A and B, destroying A leaves B and sends
                // nothing; destroying B empties the list and sends closed, and a later onADClose
                // finds callClosed set and does nothing.
                if (activityRefArray.isEmpty() && isShown && !callClosed) {
                    this.isShown = false;
                    this.callClosed = true;
                    callVideoAdClosed();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The base class is notified after the check, even when the check threw.
        super.onDestroy(activity);
    }

    @Override
    public void onADLoad() {
        LogFactory.getLogger().i(TAG, () -> "onADLoad");
        // Set first, so any onError that arrives after this point is handled as a show error.
        this.callReady = true;
        if (vivagdRewardVideoAd != null && showDownloadDialog) { // 设置下载确认弹窗
            vivagdRewardVideoAd.setDownloadConfirmListener(AdapterProxy.DOWNLOAD_CONFIRM_LISTENER);
        }
        // For bidding type 1, the SDK's ECPM is reported as the bid price before load success is
        // signalled.
        if (this.vivagdRewardVideoAd != null && getBiddingType() == 1) {
            int ecpm = this.vivagdRewardVideoAd.getECPM();
            callLoadBiddingSuccess(new BidPrice(String.valueOf(ecpm)));
        }
        callLoadSuccess();
    }

    @Override
    public void onVideoCached() {
        LogFactory.getLogger().i(TAG, () -> "onVideoCached");
    }

    @Override
    public void onADShow() {
        LogFactory.getLogger().i(TAG, () -> "onADShow");
    }

    @Override
    public void onADExpose() {
        LogFactory.getLogger().i(TAG, () -> "onADExpose");
        // Exposure, not onADShow, is the event reported to the base class as the ad being shown.
        callVideoAdShow();
    }

    @Override
    public void onReward(Map<String, Object> rewardMap) {
        LogFactory.getLogger().i(TAG, () -> "onReward: " + rewardMap);
        // The map is kept for getRewardExtraOption, and the reward is passed on with the flag true
        // and the SDK's map as data.
        this.rewardMap = rewardMap;
        callVideoAdRewardWithData(true, rewardMap);
    }

    @Override
    public void onADClick() {
        LogFactory.getLogger().i(TAG, () -> "onADClick");
        callVideoAdClick();
    }

    @Override
    public void onVideoComplete() {
        LogFactory.getLogger().i(TAG, () -> "onVideoComplete");
        callVideoAdPlayComplete();
    }

    @Override
    public void onADClose() {
        LogFactory.getLogger().i(TAG, () -> "onADClose");
        if (isShown && !callClosed) { // 尚未回调过 closed 时才回调
            this.isShown = false;
            this.callClosed = true;
            callVideoAdClosed();
        }
    }

    @Override
    public void onError(AdError error) {
        LogFactory.getLogger().i(TAG, () -> "onError: " + (error == null ? "null" : error));
        // Before onADLoad, the SDK's code and message become a load failure. After it, the result
        // is a play error whose message ends in "; onError: <code>; <message>" and whose extra
        // code comes from AdapterProxy.getDetailCode.
        if (this.callReady) {
            TBError showError = TBError.ERROR_ADN_SHOW.copy();
            showError.setMessage(showError.getMessage() +
                    (error == null ? "; onError" :
                            String.format("; onError: %d; %s", error.getErrorCode(), error.getErrorMsg())));
            callVideoAdPlayError(new TBVivaAdapterError(showError.getErrorCode(), error == null ? "" : AdapterProxy.getDetailCode(error.getErrorMsg()), showError.getMessage()));
        } else {
            callLoadFail(new TBVivaAdapterError(error.getErrorCode(), error.getErrorMsg()));
        }
    }
}
