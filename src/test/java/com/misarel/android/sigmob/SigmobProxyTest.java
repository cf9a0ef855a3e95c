/*
 * Tests the static ad proxy's reward, interstitial and settings calls against the ad SDK classes
 * under Robolectric. Each test first builds MainActivity and clears the logs. The proxy delivers
 * its answers through the main looper, so tests call idle() before reading the RecordingCallback.
 * Load and show answers are read either as event strings or as the raw result objects.
 */
package com.misarel.android.sigmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.misarel.AndroidClover.MainActivity;
import com.misarel.android.RecordingCallback;
import com.renberix.sdk.TBVivaAd;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SigmobProxyTest {

    private MainActivity main;

    @Before
    public void setUp() {
        main = Robolectric.setupActivity(MainActivity.class);
        ShadowLog.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rewardAdLoadsShowsInOrderAndReportsItsEcpm() throws Exception {
        RecordingCallback load = new RecordingCallback();
        // The reward ad is named by the placement and the string "150" in every call, and its eCPM
        // comes back as the integer 150.
        SigmobProxy.loadRewardAd("reward-a", "150", load);
        idle();
        assertEquals(Arrays.asList("success {\"code\":0}"), load.events);
        assertTrue(SigmobProxy.isRewardVideoLoaded("reward-a", "150"));
        assertEquals(150, SigmobProxy.getRewardVideoECpm("reward-a", "150"));

        RecordingCallback play = new RecordingCallback();
        SigmobProxy.showRewardVideoAd("reward-a", "150", play);
        idle();
        // One show sends three JSON results with codes 1, 3 and 2 in that order, each with adInfo
        // naming the placement.
        assertEquals(3, play.results.size());
        int[] codes = {1, 3, 2};
        for (int i = 0; i < codes.length; i++) {
            JSONObject result = new JSONObject((String) play.results.get(i));
            assertEquals(codes[i], result.getInt("code"));
            assertTrue(result.getString("adInfo").contains("reward-a"));
        }
    }

    @Test
    public void rewardShowBeforeLoadIsAnError() {
        RecordingCallback play = new RecordingCallback();
        // Showing a placement that was never loaded gives a single error with code 0 instead of
        // results.
        SigmobProxy.showRewardVideoAd("reward-never-loaded", null, play);
        idle();
        assertEquals(1, play.events.size());
        assertTrue(play.events.get(0).startsWith("error 0 "));
    }

    @Test
    public void interstitialLoadsAndShows() {
        RecordingCallback load = new RecordingCallback();
        SigmobProxy.loadInterstitialAd("inter-a", load);
        idle();
        // An interstitial load answers with the plain integer 0 and reports an eCPM of 0.
        assertEquals(Arrays.asList((Object) 0), load.results);
        assertTrue(SigmobProxy.isInterstitialLoaded("inter-a"));
        assertEquals(0, SigmobProxy.getInterstitialECpm("inter-a"));

        RecordingCallback play = new RecordingCallback();
        SigmobProxy.showInterstitialAd("inter-a", play);
        idle();
        // A show answers 1 then 2, after which the ad no longer counts as loaded, so each load
        // serves one show.
        assertEquals(Arrays.asList((Object) 1, 2), play.results);
        assertFalse(SigmobProxy.isInterstitialLoaded("inter-a"));
    }

    @Test
    public void settingsReachPreferencesAndSdk() {
        // The adult setting reaches the preferences through the looper, hence the idle before
        // reading it.
        SigmobProxy.setAdultForSigmob(1);
        idle();
        assertEquals(1, main.getSharedPreferences("userdata", Context.MODE_PRIVATE).getInt("adult_sigmob", 0));

        // With a null app id and key, deferred init starts nothing. Once params are saved, it logs
        // setAdult from the stored flag (true for 1, false after setting 0), then startWithAppId
        // with the saved id.
        SigmobProxy.getInstance().saveSigmobParams(null, null);
        SigmobProxy.delayInitSigmobSDK();
        assertTrue(ShadowLog.getLogsForTag("TBVivaAd").stream().noneMatch(l -> l.msg.startsWith("startWithAppId")));
        SigmobProxy.getInstance().saveSigmobParams("app-7", "key-7");
        SigmobProxy.delayInitSigmobSDK();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("TBVivaAd");
        assertEquals("setAdult true", logs.get(logs.size() - 2).msg);
        assertEquals("startWithAppId app-7", logs.get(logs.size() - 1).msg);
        SigmobProxy.setAdultForSigmob(0);
        idle();
        SigmobProxy.delayInitSigmobSDK();
        logs = ShadowLog.getLogsForTag("TBVivaAd");
        assertEquals("setAdult false", logs.get(logs.size() - 2).msg);

        // The personalized setting goes straight to the SDK singleton, with no looper step.
        SigmobProxy.setPersonalizedAd(false);
        assertFalse(TBVivaAd.sharedAds().isPersonalizedAdvertisingOn());
        SigmobProxy.setPersonalizedAd(true);
        assertTrue(TBVivaAd.sharedAds().isPersonalizedAdvertisingOn());
    }
}
