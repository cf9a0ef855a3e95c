/*
 * Connects the host ad SDK to the GDTAdSdk ad network and supplies the static helpers that the
 * format adapters, such as BannerAdAdapter, call. initializeADN sets up the network. It passes the
 * app id and the host's privacy choices, then reports success or failure through the init
 * callbacks. The helpers build bidding tokens for requests and turn a TBVivaBidResult into the win
 * or loss map the network expects. They also pull numeric detail codes out of network error text
 * and provide one shared download-confirmation listener.
 */
package com.renberix.vivagd;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.qq.e.ads.LiteAbstractAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.managers.status.SDKStatus;
import com.renberix.sdk.TBVivaAd;
import com.renberix.sdk.TBVivaAdConfig;
import com.renberix.sdk.TBVivaCustomController;
import com.renberix.sdk.base.TBError;
import com.renberix.sdk.common.logger.LogFactory;
import com.renberix.sdk.common.util.NumberUtils;
import com.renberix.sdk.custom.TBVivaCustomAdapterProxy;
import com.renberix.sdk.custom.TBVivaCustomBaseAdapter;
import com.renberix.sdk.models.TBVivaBidResult;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdapterProxy extends TBVivaCustomAdapterProxy {

    private static final String TAG = "vivagd.AdapterProxy";

    /**
     * Custom privacy controller taken from the host config. It is assigned only when the config
     * supplies one, so a later init without one keeps the earlier controller.
     */
    private TBVivaCustomController controller;

    private static final String THRMEI = "thrmei";
    private static final String SDK_INFO = "sdk_info";
    private static final String BUYER_ID = "buyer_id";

    @Override
    public void initializeADN(Context context, final Map<String, Object> extras) {
        try {
            // Maps the host switch to the network flag: personalized on gives 0 and off gives 1.
            // notifyPrivacyStatusChange repeats this mapping so later toggles also reach the
            // network.
            final int personalizedState = TBVivaAd.sharedAds().isPersonalizedAdvertisingOn() ? 0 : 1;
            GlobalSetting.setPersonalizedState(personalizedState);

            final String appId = (String) extras.get("appId");
            LogFactory.getDebugger().d(TAG, () -> "initializeADN Start ");
            // A missing or empty app id fails init at once, before any privacy settings are passed
            // on or the network SDK is touched.
            if (TextUtils.isEmpty(appId)) {
                TBError error = TBError.ERROR_ADN_INIT.copy();
                error.setMessage(error.getMessage() + "; 渠道AppId为空");
                callInitFail(error.getErrorCode(), error.getMessage());
                return;
            }

            TBVivaAdConfig config = TBVivaAd.sharedAds().getAdConfig();
            if (config != null) {
                if (config.getCustomController() != null) {
                    controller = config.getCustomController();
                }
            }
            if (controller != null) {
                // Only denied capabilities are added, each with the value false. A permitted
                // capability leaves no key, so the map is empty when the controller allows
                // everything.
                Map<String, Boolean> privacyStatus = new HashMap<>();
                if (!controller.isCanUseWifiState()) {
                    privacyStatus.put("mac_address", false);
                }
                if (!controller.isCanUseAndroidId()) {
                    privacyStatus.put("android_id", false);
                }
                if (!controller.isCanUseWifiState()) {
                    privacyStatus.put("ssid", false);
                    privacyStatus.put("bssid", false);
                    privacyStatus.put("wipaddr", false);
                    privacyStatus.put("mipaddr", false);
                }
                if (!controller.isCanUseLocation()) {
                    privacyStatus.put("cell_id", false);
                }
                if (!controller.isCanUsePhoneState()) {
                    privacyStatus.put("device_id", false);
                    privacyStatus.put("netop", false);
                }
                GlobalSetting.setAgreeReadPrivacyInfo(privacyStatus);
                // App install status collection is switched off only on denial; nothing here
                // switches it back on when it is allowed.
                if (!controller.isCanUseAppList()) {
                    GlobalSetting.setEnableCollectAppInstallStatus(false);
                }
            }

            // Signals the host before the network SDK starts, so the success or failure callbacks
            // below always come after it.
            callInitBefore(null);

            // initWithoutStart registers the app id first. start then reports through the
            // listener, whose two methods finish init either with success or with a failure
            // message that carries the exception text.
            GDTAdSdk.initWithoutStart(context, appId);
            GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
                @Override
                public void onStartSuccess() {
                    LogFactory.getLogger().i(TAG, () -> " onStartSuccess");

                    callInitSuccess();
                }

                @Override
                public void onStartFailed(Exception e) {
                    LogFactory.getLogger().i(TAG, () -> "onStartFailed:" + e.getMessage());
                    TBError error = TBError.ERROR_ADN_INIT.copy();
                    error.setMessage(error.getMessage()
                            + String.format("; 渠道初始化报错: %s", e.getMessage()));
                    callInitFail(error.getErrorCode(), error.getMessage());
                }
            });
        } catch (Throwable e) {
            // Any throwable during setup, including a ClassCastException from a non-String appId,
            // becomes an init failure instead of propagating. The exception text is kept only in
            // the internal message.
            e.printStackTrace();
            TBError error = TBError.ERROR_ADN_INIT.copy();
            error.setMessage(error.getMessage()
                    + "; 渠道初始化崩溃异常");
            error.setInternalMsg(e.getMessage());
            callInitFail(error.getErrorCode(), error.getMessage());
        }
    }

    @Override
    public int getAdapterSdkVersion() {
        return 50000;
    }

    @Override
    public String getNetworkSdkVersion() {
        // Reports the version of the network SDK linked into the app at runtime, not a fixed
        // constant.
        return SDKStatus.getIntegrationSDKVersion();
    }

    @Override
    public int baseOnToBidCustomAdapterVersion() {
        return 2;
    }

    @Override
    public void notifyPrivacyStatusChange() {
        int personalizedState = TBVivaAd.sharedAds().isPersonalizedAdvertisingOn() ? 0 : 1;
        GlobalSetting.setPersonalizedState(personalizedState);
    }

    /**
     * 各网盟竞胜信息
     */
    protected static Map<String, Object> castBiddingInfo(TBVivaBidResult result) {
        // Win example: with winEcpm "300" and lossEcpm "450", the loss parses higher, so
        // highestLossPrice is overwritten with 0. The network therefore never receives a loss
        // price above the winning cost price.
        Map<String, Object> gdtBidding = new HashMap<>();

        if (result.isWin) {
            gdtBidding.put("expectCostPrice", result.winEcpm);
            gdtBidding.put("highestLossPrice", result.lossEcpm);
            if (NumberUtils.parseDouble(result.lossEcpm) > NumberUtils.parseDouble(result.winEcpm)) {
                gdtBidding.put("highestLossPrice", 0);
            }
        } else {
            gdtBidding.put("winPrice", result.winEcpm);
            // The value -1 means no mapping: a null reason, or any enum value not listed below,
            // leaves the map without a lossReason key. OTHER and LOW_FLOOR_PRICE share code 10001.
            int reason =  -1;
            if (result.loseReason != null) {
                switch (result.loseReason) {
                    case OTHER:
                    case LOW_FLOOR_PRICE:
                        reason =  10001;
                        break;
                    case TIMEOUT:
                        reason =  101;
                        break;
                    case BID_FAIL:
                        reason =  1;
                        break;
                    case NO_FILL:
                        reason =  2;
                        break;
                }
            }
            if (reason != -1) {
                gdtBidding.put("lossReason", reason);
            }
            gdtBidding.put("adnId", TBVivaBidResult.getBidType(16, result.bidType));
        }

        return gdtBidding;
    }

    protected static String getDetailCode(String errorMsg) {
        // Returns an empty string for null or empty text, for text with no match, or if matching
        // throws. Example: "... 详细码： 5004" yields "5004", because the pattern allows spaces after
        // the full-width colon and captures only the digits.
        String detailCode = "";
        try {
            if (!TextUtils.isEmpty(errorMsg)) {
                Pattern pattern = Pattern.compile("详细码：[\\ ]*(\\d+)");
                Matcher matcher = pattern.matcher(errorMsg);
                if (matcher.find()) {
                    detailCode = matcher.group(1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detailCode;
    }

    protected static Map<String, Object> getRequestId(Map<String, Object> map) {
        // A null input map returns null. Otherwise the result always holds exactly one request_id
        // key, set to the value when it is a String and to an empty string when it is missing or
        // not a String.
        if (map != null) {
            Map<String, Object> requestId = new HashMap<>();
            Object value = map.get("request_id");
            if (value instanceof String) {
                value = String.valueOf(value);
            } else {
                value = "";
            }
            requestId.put("request_id", value);
            return requestId;
        }
        return null;
    }

    protected static void notifyBiddingResult(TBVivaBidResult result, LiteAbstractAD data, TBVivaCustomBaseAdapter adapter) {
        try {
            LogFactory.getLogger().i(TAG, () ->
                    "notifyBiddingResult: " + result.isWin + ":" + result.winEcpm);
            // A win is sent whether or not the adapter is ready, while a loss is sent only when
            // adapter.isReady() is true. Any exception is caught and printed, not rethrown.
            if (result.isWin) {
                Map<String, Object> biddingInfo = notifyMap(result, adapter);

                LogFactory.getLogger().d(TAG, () ->
                        "notifyBiddingResult map: " + biddingInfo);
                data.sendWinNotification(biddingInfo);
            } else {
                if (adapter.isReady()) {
                    Map<String, Object> biddingInfo = notifyMap(result, adapter);
                    LogFactory.getLogger().d(TAG, () ->
                            "notifyBiddingResult  map: " + biddingInfo);
                    if (result.isWin) {
                        data.sendWinNotification(biddingInfo);
                    } else {
                        data.sendLossNotification(biddingInfo);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void notifyNativeBiddingResult(TBVivaBidResult result, NativeUnifiedADData data, TBVivaCustomBaseAdapter adapter) {
        try {
            // Nothing is sent or logged unless the adapter is ready. With a ready adapter but null
            // data, only a debug line is written.
            if (adapter.isReady()) {
                Map<String, Object> biddingInfo = notifyMap(result, adapter);
                if (data != null) {
                    LogFactory.getLogger().d(TAG, () ->
                            "notifyBiddingResult map: " + biddingInfo);
                    if (result.isWin) {
                        data.sendWinNotification(biddingInfo);
                    } else {
                        data.sendLossNotification(biddingInfo);
                    }
                } else {
                    LogFactory.getLogger().d(TAG, () -> "notifyNativeResult NativeUnifiedADData is null");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected static HashMap<String, Object> notifyMap(TBVivaBidResult result, TBVivaCustomBaseAdapter adapter) {
        // The cast holds because castBiddingInfo always builds a HashMap; the adapter argument has
        // no effect on the map.
        return (HashMap<String, Object>) castBiddingInfo(result);
    }

    protected static Map<String, String> getBiddingToken(Context context, Map<String, Object> extras, Map<String, Object> params) {
        // Returns null unless both the buyer id and the placement's SDK info are non-empty, so
        // callers get either a map with both keys or null. Any exception also produces null.
        Map<String, String> biddingTokens = null;
        try {
            String placementId = (String) params.get("placementId");
            String buyer_id = GDTAdSdk.getGDTAdManger().getBuyerId(null);
            String sdk_info = GDTAdSdk.getGDTAdManger().getSDKInfo(placementId);
            if (!TextUtils.isEmpty(buyer_id) && !TextUtils.isEmpty(sdk_info)) {
                biddingTokens = new HashMap<>();
                biddingTokens.put(BUYER_ID, buyer_id);
                biddingTokens.put(SDK_INFO, sdk_info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return biddingTokens;
    }

    /**
     * Shared by adapters that turn on the download dialog. Each confirmation builds a new
     * GdtDownloadDialog around the network's callback, and a failure to build or show it is logged
     * rather than thrown.
     */
    public static final DownloadConfirmListener DOWNLOAD_CONFIRM_LISTENER = new DownloadConfirmListener() {
        @Override
        public void onDownloadConfirm(Activity activity, int style, String packageName, DownloadConfirmCallBack downloadCallback) {
            try {
                GdtDownloadDialog dialog = new GdtDownloadDialog(activity, packageName, downloadCallback);
                // 0x100：安装类下载确认
                if ((style & 0x100) != 0) {
                    dialog.setInstallTip();
                }
                dialog.show();
            } catch (Throwable e) {
                LogFactory.getLogger().e(TAG, () -> "show DownloadApkConfirmDialogWebView fail: " + e);
            }
        }
    };
}
