/*
 * Loads and serves one banner ad through the network's UnifiedBannerView and forwards its events
 * to the host SDK. loadAd checks the context and placement, works out the banner size, builds the
 * view for the current bidding mode and starts loading, with this object as the view's listener.
 * onADReceive or onNoAD then completes the load, and later callbacks report show, click and close.
 * notifyBiddingResult, getMediaExtraOption and destroyAd all act on the same view held in
 * vivagdBannerView.
 */
package com.renberix.vivagd;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.AdError;
import com.renberix.sdk.base.TBError;
import com.renberix.sdk.base.TBVivaAdapterError;
import com.renberix.sdk.common.logger.LogFactory;
import com.renberix.sdk.common.util.NumberUtils;
import com.renberix.sdk.common.util.UIUtils;
import com.renberix.sdk.custom.TBVivaCustomBannerAdapter;
import com.renberix.sdk.models.BidPrice;
import com.renberix.sdk.models.TBVivaBidResult;

import java.util.HashMap;
import java.util.Map;

public class BannerAdAdapter extends TBVivaCustomBannerAdapter implements UnifiedBannerADListener {

    private static final String TAG = "vivagd.BannerAdAdapter";

    /**
     * Null until loadAd creates it and again after destroyAd; getChannelObject and getBannerView
     * both return this field directly.
     */
    private UnifiedBannerView vivagdBannerView;
    /**
     * Only ever set to true, in loadAd, and read in onADReceive to decide whether to attach the
     * download listener.
     */
    private boolean showDownloadDialog;
    private String placementId;

    @Override
    public Object getChannelObject() {
        return vivagdBannerView;
    }

    @Override
    public View getBannerView() {
        return vivagdBannerView;
    }

    /**
     * @param extras 一些附加的数据
     * @param localExtras 一些自定义的数据
     */
    @Override
    public void loadAd(Context context, Map<String, Object> extras, Map<String, Object> localExtras) {
        try {
            // The view constructor needs an Activity, so any other context fails with internal
            // code 140 before anything is created.
            if (!(context instanceof Activity)) {
                TBError error = TBError.ERROR_ADN_LOAD.copy();
                error.setInternalCode(140);
                error.setMessage(error.getMessage()
                        + ": 传入的 context 必须为 activity");
                callLoadFail(new TBVivaAdapterError(error.getErrorCode(),
                        error.getExtraErrorCode(), error.getMessage()));
                return;
            }

            // Size comes from extras only when both width and height there are non-zero. Otherwise
            // both come from the localExtras adSize string in WxH form, so "320x50" gives width
            // 320 and height 50.
            int width = 0;
            int height = 0;
            try {
                if (extras != null) {
                    Object obj = extras.get("ad_key_width"); //获取用户配置的自定义数据
                    if (obj != null && ((Integer)obj) != 0) {
                        width = (int) obj;
                    }
                    obj = extras.get("ad_key_height"); //获取用户配置的自定义数据
                    if (obj != null && ((Integer)obj) != 0) {
                        height = (int) obj;
                    }
                }

                if (width == 0 || height == 0) {
                    String widthAndHeight = (String) localExtras.get("adSize"); //获取用户配置的自定义数据
                    width = NumberUtils.parseInt(widthAndHeight.substring(0, widthAndHeight.indexOf("x")));
                    height = NumberUtils.parseInt(widthAndHeight.substring(widthAndHeight.indexOf("x") + 1));
                }
            } catch (Exception e) {
                // Parsing errors, such as a missing adSize or a value that is not an Integer, are
                // swallowed. Width and height keep whatever was set, possibly 0, and the load
                // still goes ahead.
                e.printStackTrace();
            }

            placementId = (String) localExtras.get("placementId");
            final int w = width;
            final int h = height;
            LogFactory.getLogger().i(TAG, () ->
                    "loadAd: " + placementId + ":" + w + ":" + h);

            // Checked after the size step, so an empty placement fails with internal code 141 even
            // when the size parsed correctly.
            if (TextUtils.isEmpty(placementId)) {
                TBError error = TBError.ERROR_ADN_LOAD.copy();
                error.setInternalCode(141);
                error.setMessage(error.getMessage()
                        + ": 传入的渠道代码位等参数为空");
                callLoadFail(new TBVivaAdapterError(error.getErrorCode(),
                        error.getExtraErrorCode(),
                        error.getMessage()));
                return;
            }


            //判断下载弹窗
            if ("1".equals(localExtras.get("showDownloadDialog"))) {
                showDownloadDialog = true;
            }

            // Bidding type 0 builds the view with the stored HB response string, and any other
            // type builds it without one. getBiddingType is read again in onADReceive to decide
            // whether to report eCPM.
            if (getBiddingType() == 0) {
                vivagdBannerView = new UnifiedBannerView((Activity) context, placementId, this,
                        null, this.getHbResponseStr());
            } else {
                vivagdBannerView = new UnifiedBannerView((Activity) context, placementId, this);
            }

            //设置加载参数
            LoadAdParams loadAdParams = GdtUtil.getLoadAdParams(this.getClass(), localExtras);
            if(loadAdParams != null) {
                vivagdBannerView.setLoadAdParams(loadAdParams);
            }

            // Width and height are in dp and are converted to pixels for the view's layout params.
            vivagdBannerView.setLayoutParams(new FrameLayout.LayoutParams(
                    UIUtils.dp2px(context, width),
                    UIUtils.dp2px(context, height))
            );

            //设置为 0，不做自动刷新
            vivagdBannerView.setRefresh(0);
            vivagdBannerView.loadAD();
        }catch (Throwable e) {
            // Any throwable from building or loading the view becomes a load failure with internal
            // code 142 and the exception text appended.
            TBError error = TBError.ERROR_ADN_LOAD.copy();
            error.setInternalCode(142);
            error.setMessage(error.getMessage()
                    +  ": 调用三方 load 方法异常崩溃: " + e.getMessage());
            callLoadFail(new TBVivaAdapterError(error.getErrorCode(),
                    error.getExtraErrorCode(), error.getMessage()));
        }

    }

    /**
     * 检查load的广告是否ready
     */
    @Override
    public boolean isReady() {
        // Becomes false after destroyAd, because that method clears the field.
        return vivagdBannerView != null && vivagdBannerView.isValid();
    }

    /**
     * 回传竞胜信息
     */
    @Override
    public void notifyBiddingResult(TBVivaBidResult result) {
        LogFactory.getLogger().i(TAG, () ->
                "notifyBiddingResult: " + result.isWin + ":" + result.winEcpm);
        try {
            // Without a ready view, the shared helper is called with null data. That helper checks
            // isReady first, which is false here, so it returns without sending anything.
            if (vivagdBannerView == null || !isReady()) {
                LogFactory.getLogger().d(TAG, () -> "失败 没有广告或者超时：");
                AdapterProxy.notifyNativeBiddingResult(result,null, this);
                return;
            }
            // The win or loss notice goes straight to the view, using the map built by
            // AdapterProxy.castBiddingInfo.
            Map<String, Object> biddingInfo = AdapterProxy.notifyMap(result, this);
            LogFactory.getLogger().d(TAG, () -> "notifyBiddingResult map:" + biddingInfo);
            if (result.isWin) {
                vivagdBannerView.sendWinNotification(biddingInfo);
                return;
            }
            vivagdBannerView.sendLossNotification(biddingInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回广告请求竞价所需要的token
     */
    @Override
    public Map<String, String> getBiddingToken(Context context, Map<String, Object> extras, Map<String, Object> localExtras) {
        return AdapterProxy.getBiddingToken(context, extras, localExtras);
    }

    /**
     * 将渠道通知的原始数据透出
     */
    @Override
    public Map<String, Object> getMediaExtraOption() {
        if (vivagdBannerView != null) {
            Map<String, Object> extras = new HashMap<>();
            // Returns an empty map when the view has no extra info or no request_id. It defers to
            // the superclass only when no view exists.
            if (vivagdBannerView.getExtraInfo() != null && vivagdBannerView.getExtraInfo().get("request_id") != null) {
                Object requestId = vivagdBannerView.getExtraInfo().get("request_id");
                extras.put("request_id", String.valueOf(requestId != null ? requestId : ""));
            }
            return extras;
        }
        return super.getMediaExtraOption();
    }

    @Override
    public void destroyAd() {
        super.destroyAd();
        //销毁广告
        if (vivagdBannerView != null) {
            // Clearing the field after destroy makes isReady false and makes getBannerView return
            // null.
            vivagdBannerView.destroy();
            vivagdBannerView = null;
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        LogFactory.getLogger().i(TAG, () ->
                "onNoAD: " + (adError == null ? "null" : adError));
        // The network's detail code is pulled out of the error message and passed as the extra
        // code; it is empty when the message contains none.
        callLoadFail(new TBVivaAdapterError(adError.getErrorCode(),
                AdapterProxy.getDetailCode(adError.getErrorMsg()), adError.getErrorMsg()));
    }

    @Override
    public void onADReceive() {
        LogFactory.getLogger().i(TAG, () ->
                "onADReceive");
        //设置下载提示弹窗
        if (vivagdBannerView != null && showDownloadDialog) {
            vivagdBannerView.setDownloadConfirmListener(AdapterProxy.DOWNLOAD_CONFIRM_LISTENER);
        }

        //竞价模式下回传 ecpm
        if (vivagdBannerView != null) {
            // In bidding type 1, the view's eCPM is reported as the bid price before the ordinary
            // load success callback.
            if (getBiddingType() == 1) {
                int ecpm = vivagdBannerView.getECPM();
                callLoadBiddingSuccess(new BidPrice(String.valueOf(ecpm)));
            }
        }

        callLoadSuccess(); //代表广告拉取成功的回调
    }

    @Override
    public void onADExposure() {
        LogFactory.getLogger().i(TAG, () ->
                "onADExposure");
        callBannerAdShow(); //代表广告曝光的回调
    }

    @Override
    public void onADClosed() {
        LogFactory.getLogger().i(TAG, () ->
                "onADClosed");
        callBannerAdClosed(); //代表广告关闭的回调
    }

    @Override
    public void onADClicked() {
        LogFactory.getLogger().i(TAG, () ->
                "onADClicked");
        callBannerAdClick(); //代表广告点击的回调
    }

    @Override
    public void onADLeftApplication() {
        // Leaving the app is only logged; no host callback is made.
        LogFactory.getLogger().i(TAG, () ->
                "onADLeftApplication");

    }
}
