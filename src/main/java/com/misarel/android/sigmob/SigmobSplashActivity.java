/*
 * Shows a TBViva splash ad at app launch, then opens the main activity, or opens it at once when
 * no ad is due. onCreate reads the platform name by reflection, takes that platform's ids from
 * sigmobconfig.json, and checks the "adult_sigmob" preference. Only a stored 1 starts the SDK and,
 * when both config and the "splash_show" preference allow it, loads and shows an ad; otherwise the
 * ids are saved for a later init. Ad callbacks report events to GspDcAgent with the shared
 * dcParams and end in jump(). jump() uses hasPaused, with onPause and onResume, to put off the
 * hand-off while the activity is paused.
 */
package com.misarel.android.sigmob;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.misarel.android.MainActivityHolder;
import com.misarel.gsp.android.dc.GspDcAgent;
import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.base.TBVivaAutoAdLoadListener;
import com.renberix.sdk.models.AdInfo;
import com.renberix.sdk.splash.TBVivaSplash;
import com.renberix.sdk.splash.TBVivaSplashListener;
import com.renberix.sdk.splash.TBVivaSplashRequest;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class SigmobSplashActivity extends Activity implements TBVivaSplashListener {
    private final String TAG = "SigmobProxy";
    private TBVivaSplash mWindSplashAD;
    private SigmobConfig.AppConfig platformConfig;
    private SigmobConfig.BasicConfig basicConfig;
    /**
     * Starts true, so an ad callback that arrives before the first onResume does not navigate.
     * onCreate clears it when no ad will load, so the first onResume jumps at once.
     */
    private boolean hasPaused = true;

    /**
     * Holds "tag" and "group_id" for every ad event; it is filled only in the adult branch of
     * onCreate, which is also the only path that loads an ad.
     */
    private Map<String, String> dcParams = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 如果是 Launcher 进来的再显示这个广告
        if (!isTaskRoot()) {
            // Ends here, before any config, SDK or ad work is done.
            finish();
            return;
        }
        setContentView(R.layout.sigmob_splash_ad);

        SigmobConfig.getInstance().loadConfig(this, "sigmobconfig.json");

        String platformName = "";
        // If any reflective step fails, platformName keeps its initial value and getPlatformConfig
        // is still called with it.
        try {
            Class startupConfig = Class.forName("com.misarel.AndroidClover.StartupConfig");
            Method getPlatformName = startupConfig.getMethod("getPlatformName");
            // invoke(null) needs getPlatformName to be static; a non-String result would throw
            // ClassCastException, which none of the catches handle.
            platformName = (String) getPlatformName.invoke(null);
            Log.i(TAG, "Current platform is: " + platformName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            Log.e(TAG, "ClassNotFoundException " + e.getMessage());
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            Log.e(TAG, "NoSuchMethodException " + e.getMessage());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Log.e(TAG, "IllegalAccessException " + e.getMessage());
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            Log.e(TAG, "InvocationTargetException " + e.getMessage());
        }
        platformConfig = SigmobConfig.getInstance().getPlatformConfig(platformName);
        Log.i(TAG, "Sigmob appId: " + platformConfig.AppId + ", splashAdId: "
                + platformConfig.SplashAdId);
        basicConfig = SigmobConfig.getInstance().getBasicConfig();

        SharedPreferences sp = getSharedPreferences("userdata", Context.MODE_PRIVATE);
        int isAdult = sp.getInt("adult_sigmob", 0);//默认为未成年
        Log.i(TAG,"isAdult="+isAdult);
        // Only exactly 1 counts; any other stored value takes the else branch.
        if(isAdult==1){
            Log.i(TAG,"check adult success init sigmob");
            boolean isSplashOn = sp.getBoolean("splash_show", false);
            String splashTag = sp.getString("splash_tag","");
            String groupId = sp.getString("splash_group_id","");
            dcParams.put("tag",splashTag);
            dcParams.put("group_id",groupId);
            SigmobProxy.initSigmobSDK(this, platformConfig.AppId, platformConfig.AppKey);
            // Needs both the config switch and the stored "splash_show" flag, which defaults to
            // false; if either is off, the first onResume goes straight on.
            if (basicConfig.EnableSplash && isSplashOn) {
                GspDcAgent.getInstance().dcUserTrack_101("open_ads","ask",dcParams);
                if(isApkInDebug()){
                    Toast.makeText(this,"This is an fake splash",Toast.LENGTH_SHORT).show();
                }
                loadAd();
            } else {
                hasPaused = false;
            }
        }else{
            Log.i(TAG,"check adult fail delay init sigmob, save params");
            // SDK init is put off: the ids are kept in SigmobProxy, and hasPaused is cleared so
            // onResume jumps at once.
            SigmobProxy.getInstance().saveSigmobParams(platformConfig.AppId,platformConfig.AppKey);
            hasPaused = false;
        }
    }

    /**
     * 判断当前应用是否是debug状态
     */
    public boolean isApkInDebug() {
        try {
            ApplicationInfo info = getApplicationInfo();
            // Tests the FLAG_DEBUGGABLE bit; any exception counts as not debuggable, so the
            // debug-only toasts stay hidden.
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Navigates only while hasPaused is false, that is, the activity is resumed. When called while
     * paused it only clears the flag, so the next onResume calls it again. Example: the user taps
     * the ad, onPause sets true, onSplashClosed calls jump, which sets false without navigating,
     * and returning runs onResume, which sees false and navigates.
     */
    private void jump() {
        Log.i(TAG, "jump hasPaused: " + hasPaused);
        if (!hasPaused) {
            // Set before starting MainActivity so a second call during the hand-off does not start
            // it again.
            hasPaused = true;
            Log.i(TAG, "jump into application");
            try {
                // If this class is not found, the error is logged and this activity still
                // finishes.
                Class mainActivity = Class.forName("com.misarel.AndroidClover.MainActivity");
                Intent it = new Intent(this, mainActivity);
                Intent intent = getIntent();
                if (intent != null) {
                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        // Forwards the launch intent's extras so MainActivity receives them.
                        it.putExtras(extras);
                    }
                }
                startActivity(it);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                Log.e(TAG, String.valueOf(e.getMessage()));
            }

            finish();
        } else {
            hasPaused = false;
        }
    }

    @Override
    protected void onPause() {
        Log.i(TAG, "onPause: " + hasPaused);
        // Marks the activity as paused so a callback that arrives in the background puts off
        // navigation until onResume.
        hasPaused = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume: " + hasPaused);
        // True when no ad was due or a jump was put off while paused; clearing the flag afterwards
        // lets later ad callbacks navigate at once.
        if (!hasPaused) {
            jump();
        }
        hasPaused = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void loadAd() {
        Log.i(TAG, "Start to load splash ad");
        TBVivaSplashRequest request = new TBVivaSplashRequest(platformConfig.SplashAdId, null, null);
        request.setDisableAutoHideAd(true);
        request.setAppTitle(basicConfig.AppTitle);
        request.setAppDesc(basicConfig.AppDesc);
        mWindSplashAD = new TBVivaSplash(this, request);
        // This activity gets every ad result; each failure path and the close path end in jump().
        mWindSplashAD.setSplashAdListener(this);
        mWindSplashAD.setAutoLoadListener(new TBVivaAutoAdLoadListener() {
            @Override
            public void onAutoAdLoadSuccess(String s) {

            }

            @Override
            public void onAutoAdLoadFail(TBVivaError tbVivaError, String s) {

            }
        });
        mWindSplashAD.loadAdAndShow(null);
    }

    @Override
    public void onSplashAdClicked(AdInfo adInfo) {
        Log.i(TAG, "onSplashAdClicked");
        GspDcAgent.getInstance().dcUserTrack_101("open_ads","click",dcParams);
    }

    /**
     * Sent when an ad fails to load.  通知合作方广告请求失败。
     *
     * @param error error info
     */
    @Override
    public void onSplashAdFailToLoad(TBVivaError error, String adId) {
        Log.i(TAG, "onSplashAdFailToPresent 开屏广告加载失败，error: " + error.getMessage());
        if(isApkInDebug()){
            Toast.makeText(MainActivityHolder.ACTIVITY,error.getMessage(),Toast.LENGTH_LONG).show();
        }
        // Copies dcParams and adds the error code as "act_id", so the shared map stays unchanged
        // for other events.
        Map noAdsParams = new HashMap<String,String>();
        noAdsParams.putAll(dcParams);
        noAdsParams.put("act_id",String.valueOf(error.getErrorCode()));
        GspDcAgent.getInstance().dcUserTrack_101("open_ads","noads",noAdsParams);
        jump();
    }

    /**
     * Sent when an ad has loaded successfully.    通知合作方广告信息已加载。
     *
     * @param s AdId
     */
    @Override
    public void onSplashAdSuccessLoad(String s) {
        Log.i(TAG, "onSplashAdSuccessPresentScreen 开屏广告加载成功");
    }

    @Override
    public void onSplashAdFailToPresent(TBVivaError error, String adId) {
        // Reports this the same way as a load failure, for an ad that could not be shown.
        Log.i(TAG, "onSplashAdFailToPresent 开屏广告加载失败，error: " + error.getMessage());
        if(isApkInDebug()){
            Toast.makeText(MainActivityHolder.ACTIVITY,error.getMessage(),Toast.LENGTH_LONG).show();
        }
        Map noAdsParams = new HashMap<String,String>();
        noAdsParams.putAll(dcParams);
        noAdsParams.put("act_id",String.valueOf(error.getErrorCode()));
        GspDcAgent.getInstance().dcUserTrack_101("open_ads","noads",noAdsParams);
        jump();
    }

    /**
     * Sent when the ad will be presented on the screen succefully. 亮了 ，通知合作方广告显示开始。
     *
     * @param adInfo  The info of this ad
     */
    @Override
    public void onSplashAdSuccessPresent(AdInfo adInfo) {
        Log.i(TAG,"onSplashAdSuccessPresent");
        GspDcAgent.getInstance().dcUserTrack_101("open_ads","show",dcParams);
    }


    /**
     * Called when the ad view was dismissed. 点完关闭按钮 ，通知合作方广告显示结束。
     *
     * @param adInfo The info of this ad
     */
    @Override
    public void onSplashClosed(AdInfo adInfo) {
        Log.i(TAG, "onAdDismissed 开屏广告展示完毕");
        // mWindSplashAD is set only in loadAd, so the check guards the destroy call before
        // leaving.
        if (mWindSplashAD != null) {
            mWindSplashAD.destroy();
        }
        jump();
    }

}
