/*
 * Adapts a splash ad from the com.qq.e SDK to the splash adapter base class, with loading and
 * display kept separate. loadAd builds a SplashAD with this object as listener and only fetches
 * it. onADLoaded stores the expiry, marks the load done, reports a bid price for bidding type 1
 * and then signals success. showAd later requires isReady, which also needs the stored expiry to
 * be ahead of SystemClock.elapsedRealtime(); it then clears the container and shows the ad in it.
 * onNoAD counts as a load failure before onADLoaded and as a show error after it, while exposure,
 * click and dismissal are passed on to the base class.
 */
package com.renberix.vivagd;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.AdError;
import com.renberix.sdk.base.TBError;
import com.renberix.sdk.base.TBVivaAdapterError;
import com.renberix.sdk.common.logger.LogFactory;
import com.renberix.sdk.common.util.NumberUtils;
import com.renberix.sdk.custom.TBVivaCustomSplashAdapter;
import com.renberix.sdk.models.BidPrice;
import com.renberix.sdk.models.TBVivaBidResult;

import java.util.Map;

public class SplashAdAdapter extends TBVivaCustomSplashAdapter implements SplashADListener {

    private final static String TAG = "vivagd.AdapterProxy";
    private String placementId;
    private SplashAD vivagdSplashAd;
    /**
     * Zero until onADLoaded stores the SDK's expiry value; isReady compares it against
     * SystemClock.elapsedRealtime().
     */
    private long expireTimestamp;
    /**
     * True after onADLoaded; decides whether onNoAD is reported as a load failure or a show error.
     */
    private boolean callReady;
    private boolean showDownloadDialog;

    @Override
    public Object getChannelObject() {
        return this.vivagdSplashAd;
    }

    @Override
    public void loadAd(Context context, Map<String, Object> localParams, final Map<String, Object> serverParams) {
        try {
            placementId = (String) serverParams.get("placementId");
            // Cleared before the new load so an onNoAD caused by it counts as a load failure.
            callReady = false;
            LogFactory.getLogger().i(TAG, () -> "loadAd: " + placementId);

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

            // Bidding type 0 passes getHbResponseStr() to the SDK constructor; every other type
            // omits it.
            if (getBiddingType() == 0) {
                this.vivagdSplashAd = new SplashAD(context, placementId, this, 0, getHbResponseStr());
            } else {
                this.vivagdSplashAd = new SplashAD(context, placementId, this, 0);
            }
            final LoadAdParams loadAdParams = GdtUtil.getLoadAdParams(this.getClass(), serverParams);
            if (loadAdParams != null) this.vivagdSplashAd.setLoadAdParams(loadAdParams); // 设置拉取广告时的额外渠道参数
            this.vivagdSplashAd.fetchAdOnly(); // 只加载广告,展示时再调用 showAd
            // Clears any expiry left from an earlier load on this instance.
            expireTimestamp = 0;
        } catch (Throwable e) {
            e.printStackTrace();
            TBError error = TBError.ERROR_ADN_LOAD.copy();
            error.setInternalCode(142);
            error.setMessage(error.getMessage() + ": 调用三方 load 方法异常崩溃: " + e.getMessage());
            callLoadFail(new TBVivaAdapterError(error.getErrorCode(), error.getExtraErrorCode(), error.getMessage()));
        }
    }

    @Override
    public boolean isReady() {
        // Example: with a stored expiry of 60000, the ad is ready while elapsedRealtime() is below
        // 60000 and stops being ready from 60000 onward, even though the SDK object still exists;
        // the other conditions must hold as well.
        return expireTimestamp > 0 && // 按广点通返回的过期时间判定是否有效
                SystemClock.elapsedRealtime() < expireTimestamp && this.callReady &&
                vivagdSplashAd != null && vivagdSplashAd.isValid();
    }

    @Override
    public Map<String, String> getBiddingToken(Context context, Map<String, Object> localParams, Map<String, Object> serverParams) {
        return AdapterProxy.getBiddingToken(context, localParams, serverParams);
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        if (vivagdSplashAd != null) {
            return AdapterProxy.getRequestId(vivagdSplashAd.getExtraInfo());
        }
        return super.getMediaExtraOption();
    }

    @Override
    public void notifyBiddingResult(TBVivaBidResult result) {
        LogFactory.getLogger().i(TAG, () -> "notifyBiddingResult: " + result.isWin + ":" + result.winEcpm);
        AdapterProxy.notifyBiddingResult(result, vivagdSplashAd, this);
    }

    @Override
    public void showAd(ViewGroup container, Map<String, Object> localParams) {
        try {
            LogFactory.getLogger().i(TAG, () -> "showAd: " + placementId);
            if (!isReady()) {
                callSplashAdShowError(new TBVivaAdapterError(
                        TBError.ERROR_ADN_NOT_READY.getErrorCode(),
                        TBError.ERROR_ADN_NOT_READY.getMessage()));
                return;
            }
            // The container's existing children are removed before the SDK shows the ad in it.
            container.removeAllViews();
            int biddingType = getBiddingType();
            // For bidding types 0 and 1, the eCpm in localParams is parsed and passed to the SDK;
            // a parse failure is printed and display goes on.
            if (biddingType == 0 || biddingType == 1) {
                try {
                    Object eCpm = localParams.get("eCpm");
                    if (eCpm != null) {
                        vivagdSplashAd.setBidECPM(NumberUtils.parseInt(eCpm));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            vivagdSplashAd.showAd(container);
        } catch (Exception e) {
            TBError error = TBError.ERROR_ADN_SHOW.copy();
            error.setInternalCode(163);
            error.setMessage(error.getMessage() + "; 渠道展示崩溃异常");
            error.setInternalMsg(e.getMessage());
            callSplashAdShowError(new TBVivaAdapterError(error.getErrorCode(), String.valueOf(error.getInternalCode()), error.getMessage()));
        }
    }

    @Override
    public void destroyAd() {
        // The base class is torn down first, then the SDK object is dropped and the load flag
        // cleared, which leaves isReady false.
        super.destroyAd();
        if (vivagdSplashAd != null) {
            vivagdSplashAd = null;
        }
        this.callReady = false;
    }

    @Override
    public void onADDismissed() {
        LogFactory.getLogger().i(TAG, () -> "onADDismissed");
        callSplashAdClosed();
    }

    @Override
    public void onNoAD(AdError error) {
        LogFactory.getLogger().i(TAG, () -> "onNoAD: " + (error == null ? "null" : error));
        // After onADLoaded, a no-ad callback becomes a show error whose message adds the SDK code
        // and text. Before it, the callback becomes a load failure carrying the SDK code, the
        // detail code from AdapterProxy.getDetailCode and the SDK message.
        if (this.callReady) {
            TBError showError = TBError.ERROR_ADN_SHOW.copy();
            showError.setMessage(showError.getMessage() +
                    (error == null ? "; onNoAD" :
                            String.format("; onNoAD: %d; %s", error.getErrorCode(), error.getErrorMsg())));
            callSplashAdShowError(new TBVivaAdapterError(showError.getErrorCode(), error == null ? "" : AdapterProxy.getDetailCode(error.getErrorMsg()), showError.getMessage()));
        } else {
            callLoadFail(new TBVivaAdapterError(error.getErrorCode(), AdapterProxy.getDetailCode(error.getErrorMsg()), error.getErrorMsg()));
        }
    }

    @Override
    public void onADPresent() {
        LogFactory.getLogger().i(TAG, () -> "onADPresent");
    }

    @Override
    public void onADClicked() {
        LogFactory.getLogger().i(TAG, () -> "onADClicked");
        callSplashAdClick();
    }

    @Override
    public void onADTick(long l) {
        LogFactory.getLogger().i(TAG, () -> "onADTick");
    }

    @Override
    public void onADExposure() {
        LogFactory.getLogger().i(TAG, () -> "onADExposure");
        // Exposure is what gets reported to the base class as the ad being shown; onADPresent only
        // logs.
        callSplashAdShow();
    }

    @Override
    public void onADLoaded(long expireTimestamp) {
        LogFactory.getLogger().i(TAG, () -> "onADExposure");
        // The expiry is stored and callReady set before load success is signalled, so isReady can
        // already pass when the success callback runs.
        this.expireTimestamp = expireTimestamp;
        this.callReady = true;
        if (vivagdSplashAd != null && showDownloadDialog) { // 设置下载确认弹窗
            vivagdSplashAd.setDownloadConfirmListener(AdapterProxy.DOWNLOAD_CONFIRM_LISTENER);
        }
        // For bidding type 1, the SDK's ECPM is reported as the bid price before load success.
        if (this.vivagdSplashAd != null && getBiddingType() == 1) {
            int ecpm = this.vivagdSplashAd.getECPM();
            callLoadBiddingSuccess(new BidPrice(String.valueOf(ecpm)));
        }
        callLoadSuccess();
    }
}
