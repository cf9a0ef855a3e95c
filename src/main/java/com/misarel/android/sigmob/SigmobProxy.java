/*
 * Wraps an ad SDK's reward video and interstitial ads behind static entry points for the game
 * side. Load and show calls hop onto the UI thread. There, one ad object per ad slot ID is built
 * lazily with its listener, and the caller's callback is stored in a map under that same ID. When
 * the SDK later reports load, play, reward, click, close or error events, the listener looks up
 * the callback by the event's placement ID and calls it on the GL thread. A load must register its
 * callback before its success event arrives, and show plays only once the cached ad reports ready.
 */
package com.misarel.android.sigmob;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

import com.misarel.android.InvokeCallback;
import com.misarel.android.MainActivityHolder;
import com.renberix.sdk.TBVivaAd;
import com.renberix.sdk.TBVivaAdConfig;
import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.interstitial.TBVivaInterstitial;
import com.renberix.sdk.interstitial.TBVivaInterstitialListener;
import com.renberix.sdk.interstitial.TBVivaInterstitialRequest;
import com.renberix.sdk.models.AdInfo;
import com.renberix.sdk.natives.TBVivaNative;
import com.renberix.sdk.natives.TBVivaNativeRequest;
import com.renberix.sdk.reward.TBVivaReward;
import com.renberix.sdk.reward.TBVivaRewardInfo;
import com.renberix.sdk.reward.TBVivaRewardListener;
import com.renberix.sdk.reward.TBVivaRewardRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调用 Sigmob sdk 的代码。
 * <pre>
 * java 侧的完整调用流程为：
 * 0. 初始化：{@link #initSigmobSDK(Context, String, String)}
 * 1. 加载广告：{@link #loadRewardAd(String, String, InvokeCallback)}
 * 2. 加载完成回调：{@link InvokeCallback}
 * 3. 显示广告：{@link #showRewardVideoAd(String, String, InvokeCallback)}
 * 4. 展示回调：{@link InvokeCallback}
 * </pre>
 */
public class SigmobProxy {
    private static final String TAG = "SigmobProxy";
    /**
     * Reward video state, each map keyed by the ad slot ID. Requests and ads are filled once per
     * ID by the lazy getters and are kept for the life of the singleton. Load and play callbacks
     * are replaced whenever a new load, or a show that finds the ad ready, registers one for the
     * same ID.
     */
    private final HashMap<String, TBVivaRewardRequest> _rewardVideoRequests = new HashMap<>();
    private final HashMap<String, TBVivaReward> _rewardVideoAds = new HashMap<>();
    /**
     * Read by the listener's load success and load error handlers. A later load for the same ID
     * overwrites the earlier callback, so only the latest caller hears the result.
     */
    private final HashMap<String, InvokeCallback> _rewardVideoLoadCallbacks = new HashMap<>();
    /**
     * Set only when a show call finds the ad ready. Start, reward, click, close and play error
     * events all report to whatever callback is stored here at the time they are relayed.
     */
    private final HashMap<String, InvokeCallback> _rewardVideoPlayCallbacks = new HashMap<>();

    /**
     * Interstitial counterparts of the reward maps above, filled and read the same way by the
     * interstitial getters and listener.
     */
    private final HashMap<String, TBVivaInterstitialRequest> _fullScreenVideoRequests = new HashMap<>();
    private final HashMap<String, TBVivaInterstitial> _fullScreenVideoAds = new HashMap<>();
    private final HashMap<String, InvokeCallback> _fullScreenVideoLoadCallbacks = new HashMap<>();
    private final HashMap<String, InvokeCallback> _fullScreenVideoPlayCallbacks = new HashMap<>();

    private final HashMap<String, InvokeCallback> _nativeLoadCallbacks = new HashMap<>();
    private final HashMap<String, InvokeCallback> _nativePlayCallbacks = new HashMap<>();
    private View windContainerParent;

    /**
     * Created lazily by getInstance; every static entry point reaches the maps through it.
     */
    private static SigmobProxy _instance;

    /**
     * Static, so values saved through any instance are what delayInitSigmobSDK reads. Both stay
     * null until saveSigmobParams runs.
     */
    private static String _appId;
    private static String _appKey;

    public static SigmobProxy getInstance() {
        // The unlocked check skips the lock once the instance exists. The re-check inside the
        // class lock keeps two threads that both saw null from each creating an instance.
        if (_instance == null) {
            synchronized (SigmobProxy.class) {
                if (_instance == null) {
                    _instance = new SigmobProxy();
                }
            }
        }
        return _instance;
    }


    /**
     * 初始化
     */
    public static void initSigmobSDK(Context context, String appId, String appKey) {
        Log.i(TAG, "initSigmobSDK");
        TBVivaAd tbAd = TBVivaAd.sharedAds();
        // The adult flag is on only when the stored int is exactly 1. A missing key reads as 0, so
        // users start as not adult, and any other value, such as 2, also counts as not adult.
        tbAd.setAdult(context.getSharedPreferences("userdata", Context.MODE_PRIVATE).getInt("adult_sigmob", 0) == 1);
        tbAd.setDebugEnable(true);
        TBVivaAdConfig options = new TBVivaAdConfig.Builder().build();
        // Starts the SDK with the given app ID. The outcome only goes to the log, so no caller is
        // told when start-up fails.
        tbAd.startWithAppId(context, appId, options, new TBVivaAd.TBVivaAdInitListener() {
            @Override
            public void onInitSuccess() {
                Log.i(TAG, "initSigmobSDK onInitSuccess");
            }

            @Override
            public void onInitFailed(int code, String message) {
                Log.i(TAG, "initSigmobSDK onInitFailed errorCode：" + code + "," + message);

            }
        });

    }

    /**
     * 设置是否成年用户
     */
    public static void setAdultForSigmob(int index) {
        Log.i(TAG, "setAdultForSigmob " + index);
        // The write is posted to the UI thread, so an init that reads the flag before the posted
        // runnable runs still sees the old value. Nothing here calls the SDK's setAdult, so the
        // new value only reaches the SDK at a later init.
        MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Writes the int to the private "userdata" preferences under "adult_sigmob", and
                // apply() commits asynchronously. Both init paths pass it to the SDK (1 is adult).
                SharedPreferences settings = MainActivityHolder.ACTIVITY.getSharedPreferences("userdata", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putInt("adult_sigmob", index);
                editor.apply();
            }
        });
    }

    /**
     * Stores the app ID and key for delayInitSigmobSDK. It must run before that call, or the
     * deferred start returns without starting the SDK.
     */
    public void saveSigmobParams(String appId, String appKey) {
        _appId = appId;
        _appKey = appKey;
    }

    /**
     * 延时初始化sigmob sdk
     */
    public static void delayInitSigmobSDK() {
        Log.i(TAG, "delayInitSigmobSDK");
        MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                TBVivaAd tbAd = TBVivaAd.sharedAds();
                // The stored adult flag is applied before the parameter check, so it reaches the
                // SDK even when the start itself is skipped.
                tbAd.setAdult(MainActivityHolder.ACTIVITY.getSharedPreferences("userdata", Context.MODE_PRIVATE).getInt("adult_sigmob", 0) == 1);
                // With no saved parameters the runnable ends quietly: nothing is logged and no
                // retry is scheduled.
                if (_appId == null || _appKey == null) {
                    return;
                }
                TBVivaAdConfig options = new TBVivaAdConfig.Builder().build();
                // Unlike initSigmobSDK, this uses the held activity as the context. Both listener
                // methods are empty, so success and failure leave no trace in the log.
                tbAd.startWithAppId(MainActivityHolder.ACTIVITY, _appId, options, new TBVivaAd.TBVivaAdInitListener() {
                    @Override
                    public void onInitSuccess() {
                    }

                    @Override
                    public void onInitFailed(int code, String message) {

                    }
                });
            }
        });
    }

    public static void requestPermission() {
        // Hands the held activity to the SDK's permission request; nothing comes back to the
        // caller here.
        TBVivaAd.requestPermission(MainActivityHolder.ACTIVITY);
    }

    /**
     * 设置是否展示个性化广告
     *
     * @param state true:展示 false:不展示
     */
    public static void setPersonalizedAd(boolean state) {
        Log.i(TAG, "setPersonalizedAd state " + String.valueOf(state));
        TBVivaAd tbAd = TBVivaAd.sharedAds();
        // Applied directly on the calling thread, unlike the preference write in
        // setAdultForSigmob, which is posted to the UI thread.
        tbAd.setPersonalizedAdvertisingOn(state);

    }


    /**
     * 加载激励视频广告
     *
     * @param adId           广告位ID
     * @param loadCallback   回调，onSuccess 中的参数说明：<br>
     *                       0：加载完成，准备展示
     */
    public static void loadRewardAd(String adId, String outPriceResult, InvokeCallback loadCallback) {
        // The work is posted to the UI thread, so callers may be on any thread, but the load only
        // starts once the posted runnable runs.
        MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The callback is stored before the ad is fetched and loaded, so it is in place
                // before loadAd can raise any event that the listener looks up by placement ID.
                SigmobProxy.getInstance()._rewardVideoLoadCallbacks.put(adId, loadCallback);
                // Reuses the cached ad for this ID. outPriceResult only counts on the first call
                // for an ID, because the request built then is kept. A later call with a different
                // value still loads with the first one.
                TBVivaReward tbVivaReward = SigmobProxy.getInstance().getRewardedVideoAd(adId, outPriceResult);
                tbVivaReward.loadAd();
            }
        });
    }

    /**
     * 显示激励视频广告
     *
     * @param adId     广告位ID
     * @param callback 回调，onSuccess 中的参数说明：<br>
     *                 1：广告开始播放：public void onVideoAdPlaystrat(AdInfo info) { }
     *                 2：弹出的广告关闭了 : public void onVideoAdClosed(AdInfo info) { }
     *                 3：播放到指定时间给予奖励: public void onVideoRewarded(AdInfo info,TBVivaRewardInfo tbVivaRewardInfo) { }
     *                 4：广告点击:public void onVideoAdClicked(AdInfo adInfo){ }
     */
    public static void showRewardVideoAd(String adId, String outPriceResult, InvokeCallback callback) {
        MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                TBVivaReward tbVivaReward = SigmobProxy.getInstance().getRewardedVideoAd(adId, outPriceResult);

                try {
                    if (tbVivaReward.isReady()) {
                        // The play callback is stored only when the ad is ready, just before
                        // showAd. A show that finds the ad not ready therefore leaves any earlier
                        // play callback for this ID in place, while its error goes straight to the
                        // new callback.
                        SigmobProxy.getInstance()._rewardVideoPlayCallbacks.put(adId, callback);
                        tbVivaReward.showAd(MainActivityHolder.ACTIVITY, new HashMap<String, String>());
                    } else {
                        Log.i(TAG, "showRewardVideoAd 未能播放视频 'isLoaded()' is false，adId: " + adId);
                        // Error code 0 marks not ready. This onError runs on the UI thread, not on
                        // the GL thread used for listener events.
                        callback.onError(0, "激励广告未加载");
                    }
                } catch (IllegalArgumentException e) {
                    // An IllegalArgumentException from the readiness check or the show is only
                    // printed, so the caller receives neither success nor error for this call.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 激励视频广告是否准备好显示
     *
     * @param adId 广告位ID
     * @return true:可显示； false:暂未准备好
     */
    public static boolean isRewardVideoLoaded(String adId, String outPriceResult) {
        // Unlike the load and show methods, this runs on the caller's thread. It builds and caches
        // the ad object and its listener if none exists yet for this ID.
        TBVivaReward tbVivaReward = SigmobProxy.getInstance().getRewardedVideoAd(adId, outPriceResult);
        boolean isLoaded = tbVivaReward.isReady();
        Log.i(TAG, "isRewardVideoLoaded: " + isLoaded + "，adId: " + adId);
        return isLoaded;
    }


    /**
     * 激励视频广告 ecpm 参数 获取
     *
     * @param adId 广告ID
     * @return ecpm 价格
     */
    public static int getRewardVideoECpm(String adId, String outPriceResult) {
        TBVivaReward tbVivaReward = SigmobProxy.getInstance().getRewardedVideoAd(adId, outPriceResult);
        // The SDK gives eCPM as a string. Integer.parseInt throws NumberFormatException for
        // anything that isn't a plain integer, such as "12.5", and that exception reaches the
        // caller.
        int ecpm = Integer.parseInt(tbVivaReward.getAdInfo().geteCPM());
        Log.d(TAG, "getRewardVideoECpm ecpm=" + ecpm);
        return ecpm;
    }

    /**
     * 加载插屏广告
     *
     * @param adId         广告位ID
     * @param loadCallback 回调，onSuccess 中的参数说明：<br>
     *                     0：加载完成，准备展示
     */
    public static void loadInterstitialAd(String adId, InvokeCallback loadCallback) {
        // Same flow as loadRewardAd: on the UI thread, the load callback is stored before the
        // cached interstitial is fetched and loaded, and it replaces any earlier callback for this
        // ID.
        MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SigmobProxy.getInstance()._fullScreenVideoLoadCallbacks.put(adId, loadCallback);
                TBVivaInterstitial interstitial = SigmobProxy.getInstance().getInterstitialAd(adId);
                interstitial.loadAd();
            }
        });
    }

    /**
     * 显示插屏广告
     *
     * @param adId     广告位ID
     * @param callback 回调，onSuccess 中的参数说明：<br>
     *                 1：广告开始播放：public void onFullScreenVideoAdPlaystrat(AdInfo info) { }
     *                 2：弹出的广告关闭了 : public void onFullScreenVideoAdClosed(AdInfo info) { }
     *                 4：广告点击:public void onFullScreenVideoAdClicked(AdInfo adInfo){ }
     */
    public static void showInterstitialAd(String adId, InvokeCallback callback) {
        MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TBVivaInterstitial interstitial = SigmobProxy.getInstance().getInterstitialAd(adId);


                try {
                    if (interstitial.isReady()) {
                        // As with reward ads, the play callback is registered only when the
                        // interstitial is ready, right before it is shown.
                        SigmobProxy.getInstance()._fullScreenVideoPlayCallbacks.put(adId, callback);
                        interstitial.showAd(MainActivityHolder.ACTIVITY, new HashMap<String, String>());
                    } else {
                        Log.i(TAG, "showInterstitialAd 未能播放视频 'isLoaded()' is false，adId: " + adId);
                        // Error code 0 again marks not ready, and it is delivered on the UI
                        // thread.
                        callback.onError(0, "全屏视频广告未加载");
                    }
                } catch (IllegalArgumentException e) {
                    // As in the reward path, this exception is only printed and the caller hears
                    // nothing.
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 插屏广告是否准备好显示
     *
     * @param adId 广告位ID
     * @return true:可显示； false:暂未准备好
     */
    public static boolean isInterstitialLoaded(String adId) {
        // Runs on the caller's thread and creates the cached interstitial and its listener on
        // first use.
        TBVivaInterstitial interstitial = SigmobProxy.getInstance().getInterstitialAd(adId);
        boolean isloaded = interstitial.isReady();
        Log.i(TAG, "isInterstitialLoaded: " + isloaded + "，adId: " + adId);
        return isloaded;
    }

    /**
     * 插屏广告 ecpm 参数 获取
     *
     * @param adId 广告ID
     * @return ecpm 价格
     */
    public static int getInterstitialECpm(String adId) {
        TBVivaInterstitial interstitial = SigmobProxy.getInstance().getInterstitialAd(adId);
        // Same parse as getRewardVideoECpm: an eCPM string that isn't a plain integer makes this
        // throw NumberFormatException.
        int ecpm = Integer.parseInt(interstitial.getAdInfo().geteCPM());
        Log.d(TAG, "getInterstitialECpm ecpm=" + ecpm);
        return ecpm;
    }

    private TBVivaRewardRequest getRewardVideoAdRequest(String adId, String outPriceResult) {
        TBVivaRewardRequest request = _rewardVideoRequests.get(adId);
        // One request per ID. The first call's outPriceResult is kept, and the third constructor
        // argument is always null here.
        if (request == null) {
            request = new TBVivaRewardRequest(adId, outPriceResult, null);
            _rewardVideoRequests.put(adId, request);
        }
        return request;
    }

    /**
     * Returns the cached reward ad for this ID, building it with its request and listener on first
     * use. The map check means the listener is attached once per ad object.
     */
    private TBVivaReward getRewardedVideoAd(String adId, String outPriceResult) {
        TBVivaReward rewardedVideoAd = _rewardVideoAds.get(adId);
        if (rewardedVideoAd == null) {
            TBVivaRewardRequest request = getRewardVideoAdRequest(adId, outPriceResult);
            rewardedVideoAd = new TBVivaReward(MainActivityHolder.ACTIVITY, request);
            // The ad is cached before its listener is attached. All of this runs on whichever
            // thread the first caller for this ID used.
            _rewardVideoAds.put(adId, rewardedVideoAd);
            rewardedVideoAd.setRewardAdListener(new TBVivaRewardListener() {
                @Override
                public void onVideoAdLoadSuccess(final String placementId) {
                    Log.i(TAG, "onVideoAdLoadSuccess 激励视频广告缓存加载成功，adId: " + placementId);
                    // SDK events are relayed to the GL thread, and the callback is looked up there
                    // when the relay runs. It therefore reflects the most recent registration for
                    // that placement ID at that moment.
                    MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            // The lookup assumes the SDK reports the same ID string that was used
                            // as the map key. A mismatch finds no callback, and the event is
                            // dropped without any error.
                            InvokeCallback callback = SigmobProxy.getInstance()._rewardVideoLoadCallbacks.get(placementId);
                            if (callback != null) {
                                JSONObject resultData = new JSONObject();
                                try {
                                    // Load success is sent as the JSON string {"code":0}. If put
                                    // threw, the catch would fall through and the callback would
                                    // receive {} instead.
                                    resultData.put("code", 0);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                callback.onSuccess(resultData.toString());
                            }
                        }
                    });

                }

                @Override
                public void onVideoAdLoadError(final TBVivaError windMillError, final String placementId) {
                    Log.i(TAG, "onVideoAdLoadError 加载激励视频广告错误: " + windMillError.getMessage() + "，adId: " + placementId);
                    MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            InvokeCallback callback = SigmobProxy.getInstance()._rewardVideoLoadCallbacks.get(placementId);
                            if (callback != null) {
                                // Load errors pass the SDK's error code and message straight to
                                // onError, not as a JSON code.
                                callback.onError(windMillError.getErrorCode(), windMillError.getMessage());
                            }
                        }
                    });

                }

                @Override
                public void onVideoAdPlayStart(final AdInfo adInfo) {
                    Log.i(TAG, "onVideoAdPlayStart 激励视频广告播放开始，adId: " + adInfo.getPlacementId());
                    MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            InvokeCallback callback = SigmobProxy.getInstance()._rewardVideoPlayCallbacks.get(adInfo.getPlacementId());
                            if (callback != null) {
                                JSONObject resultData = new JSONObject();
                                try {
                                    resultData.put("code", 1);
                                    // Start events carry code 1 plus the ad info's toString text
                                    // under "adInfo", so the callback receives a string shaped
                                    // like {"code":1,"adInfo":"..."}.
                                    resultData.put("adInfo", adInfo.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                callback.onSuccess(resultData.toString());
                            }
                        }
                    });

                }


                @Override
                public void onVideoRewarded(final AdInfo adInfo, TBVivaRewardInfo tbVivaRewardInfo) {
                    // The reward is withheld only when reward info is present and reports no
                    // reward. A null reward info is treated as a reward and sends code 3.
                    if (tbVivaRewardInfo != null && !tbVivaRewardInfo.isReward()) {
                        // 激励广告播放完整度不足
                        Log.i(TAG, "onVideoRewarded 不予奖励，adId: " + adInfo.getPlacementId());
                    } else {
                        Log.i(TAG, "onVideoRewarded 激励视频广告完整播放，给予奖励，adId: " + adInfo.getPlacementId());
                        MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                InvokeCallback callback = SigmobProxy.getInstance()._rewardVideoPlayCallbacks.get(adInfo.getPlacementId());
                                if (callback != null) {
                                    JSONObject resultData = new JSONObject();
                                    try {
                                        resultData.put("code", 3);
                                        resultData.put("adInfo", adInfo.toString());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    callback.onSuccess(resultData.toString());
                                }
                            }
                        });

                    }
                }

                @Override
                public void onVideoAdClicked(final AdInfo adInfo) {
                    Log.i(TAG, "onVideoAdPlayStart 激励视频广告CTA点击事件监听，adId: " + adInfo.getPlacementId());
                    MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            InvokeCallback callback = SigmobProxy.getInstance()._rewardVideoPlayCallbacks.get(adInfo.getPlacementId());
                            if (callback != null) {
                                JSONObject resultData = new JSONObject();
                                try {
                                    // Clicks send code 4 with the ad info text, to the same play
                                    // callback as start and close.
                                    resultData.put("code", 4);
                                    resultData.put("adInfo", adInfo.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                callback.onSuccess(resultData.toString());
                            }
                        }
                    });

                }

                @Override
                public void onVideoAdClosed(final AdInfo adInfo) {
                    Log.i(TAG, "onVideoAdClosed 激励视频广告关闭，adId: " + adInfo.getPlacementId());
                    MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            InvokeCallback callback = SigmobProxy.getInstance()._rewardVideoPlayCallbacks.get(adInfo.getPlacementId());
                            if (callback != null) {
                                JSONObject resultData = new JSONObject();
                                try {
                                    // Close sends code 2. A reward show can therefore produce
                                    // codes 1 for start, 3 for reward, 4 for click and 2 for
                                    // close, and this code enforces no order among them.
                                    resultData.put("code", 2);
                                    resultData.put("adInfo", adInfo.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                callback.onSuccess(resultData.toString());
                            }
                        }
                    });

                }

                @Override
                public void onVideoAdPlayEnd(AdInfo info) {
                    // Play end is only logged and sends no code. Callers see the end of a show
                    // through the reward or close events.
                    Log.i(TAG, "onVideoAdPlayEnd，adId: " + info.getPlacementId());
                }

                @Override
                public void onVideoAdPlayError(final TBVivaError windMillError, final String placementId) {
                    Log.i(TAG, "onVideoAdPlayError 播放激励视频广告错误: " + windMillError.getMessage() + "，adId: " + placementId);
                    MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            InvokeCallback callback = SigmobProxy.getInstance()._rewardVideoPlayCallbacks.get(placementId);
                            if (callback != null) {
                                // Play errors reach the play callback through onError, so a play
                                // callback must handle onError as well as the JSON codes.
                                callback.onError(windMillError.getErrorCode(), windMillError.getMessage());
                            }
                        }
                    });

                }

            });
        }
        return rewardedVideoAd;
    }

    private TBVivaInterstitialRequest getInterstitialAdRequest(String adId) {
        TBVivaInterstitialRequest request = _fullScreenVideoRequests.get(adId);
        if (request == null) {
            // Interstitial requests pass null for both extra constructor arguments, so no price
            // value reaches them, unlike reward requests.
            request = new TBVivaInterstitialRequest(adId, null, null);
            _fullScreenVideoRequests.put(adId, request);
        }
        return request;
    }

    private TBVivaInterstitial getInterstitialAd(String adId) {
        // Interstitial counterpart of getRewardedVideoAd: cached per ID, with its listener
        // attached once, on the first caller's thread.
        TBVivaInterstitial interstitialAd = _fullScreenVideoAds.get(adId);
        if (interstitialAd == null) {
            TBVivaInterstitialRequest request = getInterstitialAdRequest(adId);
            interstitialAd = new TBVivaInterstitial(MainActivityHolder.ACTIVITY, request);
            _fullScreenVideoAds.put(adId, interstitialAd);

            interstitialAd.setInterstitialAdListener(new TBVivaInterstitialListener() {

                @Override
                public void onInterstitialAdClicked(final AdInfo adInfo) {
                    Log.i(TAG, "onFullScreenVideoAdClicked 全屏视频广告CTA点击事件监听，adId: " + adInfo.getPlacementId());
                    MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            InvokeCallback callback = SigmobProxy.getInstance()._fullScreenVideoPlayCallbacks.get(adInfo.getPlacementId());
                            if (callback != null) {
                                // Interstitial events pass a bare integer code to onSuccess
                                // instead of the JSON string the reward path sends; clicks give 4.
                                callback.onSuccess(4);
                            }
                        }
                    });

                }

                @Override
                public void onInterstitialAdClosed(final AdInfo adInfo) {
                    Log.i(TAG, "onFullScreenVideoAdClosed 全屏视频广告关闭，adId: " + adInfo.getPlacementId());
                    MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            InvokeCallback callback = SigmobProxy.getInstance()._fullScreenVideoPlayCallbacks.get(adInfo.getPlacementId());
                            if (callback != null) {
                                // Close gives 2, sent to the play callback stored by the last
                                // ready show for this ID.
                                callback.onSuccess(2);
                            }
                        }
                    });

                }


                @Override
                public void onInterstitialAdPlayError(final TBVivaError windAdError, final String placementId) {
                    Log.i(TAG, "onFullScreenVideoAdPlayError 全屏视频广告加载错误，adId: " + placementId + ", error: " + windAdError.getMessage());
                    MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            InvokeCallback callback = SigmobProxy.getInstance()._fullScreenVideoPlayCallbacks.get(placementId);
                            if (callback != null) {
                                // Play errors, like load errors, go through onError with the SDK's
                                // error code and message.
                                callback.onError(windAdError.getErrorCode(), windAdError.getMessage());
                            }
                        }
                    });

                }

                @Override
                public void onInterstitialAdLoadSuccess(final String placementId) {
                    Log.i(TAG, "onFullScreenVideoAdLoadSuccess 全屏视频广告缓存加载成功，adId: " + placementId);
                    MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            InvokeCallback callback = SigmobProxy.getInstance()._fullScreenVideoLoadCallbacks.get(placementId);
                            if (callback != null) {
                                // Load success gives 0, sent to the load callback map rather than
                                // the play map.
                                callback.onSuccess(0);
                            }
                        }
                    });

                }

                @Override
                public void onInterstitialAdPlayEnd(AdInfo info) {
                    // Play end is only logged and sends no code.
                    Log.i(TAG, "onFullScreenVideoAdPlayEnd，adId: " + info.getPlacementId());
                }

                @Override
                public void onInterstitialAdLoadError(final TBVivaError windAdError, final String placementId) {
                    Log.i(TAG, "onFullScreenVideoAdLoadError 全屏视频广告播放错误，adId: " + placementId + ", error: " + windAdError.getMessage());
                    MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            InvokeCallback callback = SigmobProxy.getInstance()._fullScreenVideoLoadCallbacks.get(placementId);
                            if (callback != null) {
                                // Load errors read the load map, not the play map, so a load
                                // callback hears both outcomes of its load.
                                callback.onError(windAdError.getErrorCode(), windAdError.getMessage());
                            }
                        }
                    });

                }

                @Override
                public void onInterstitialAdPlayStart(final AdInfo adInfo) {
                    Log.i(TAG, "onFullScreenVideoAdPlayStart 全屏视频广告播放开始，adId: " + adInfo.getPlacementId());
                    MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            InvokeCallback callback = SigmobProxy.getInstance()._fullScreenVideoPlayCallbacks.get(adInfo.getPlacementId());
                            if (callback != null) {
                                // Play start gives 1. The interstitial path has no reward event,
                                // so its success codes are 0, 1, 2 and 4.
                                callback.onSuccess(1);
                            }
                        }
                    });

                }


            });
        }
        return interstitialAd;
    }


    /**
     * 关闭原生广告
     *
     * @param posId 广告位ID
     */
    public static void closeNativeAd(String posId, String outPriceResult) {

    }

    private TBVivaNative getNativeAd(String posId, String outPriceResult) {
        return null;
    }


    private TBVivaNativeRequest getNativeAdRequest(String posId, String outPriceResult) {
        return null;
    }


    /**
     * 原生广告是否准备好显示
     *
     * @param posId 广告位ID
     * @return 始终为 false
     */
    public static boolean isNativeLoaded(String posId, String privateData) {
        return false;
    }

    /**
     * 加载feed广告
     *
     * @param posId        广告位ID
     */
    public static void loadNativeAd(String posId, String outPriceResult, InvokeCallback loadCallback) {

    }

    /**
     * 显示feed广告
     *
     * @param posId              广告位ID
     */
    public static void showNativeAd(String posId, String interactionTypeStr, InvokeCallback interactionCallback) {

    }




    public static void showNativeAd(String posId, String interactionTypeStr, InvokeCallback interactionCallback, int top, int height) {

    }

    public void renderNativeAd(String posId, String interactionTypeStr, InvokeCallback interactionCallback, int ad_click_type, int height) {

    }


    public void stopRenderNativeAd(String posId, String outPriceResult) {

    }

}
