/*
 * Drives the real launch path. The splash activity is built from a launcher intent, then follow()
 * checks that it started MainActivity and finished itself before building MainActivity from that
 * intent. ShadowLog collects the lines that the ad, analytics and SDK classes write, and is
 * cleared before each test. log() joins one tag's lines into a string for contains checks. The
 * adult flag and splash_show values in the "userdata" preferences decide whether a splash ad is
 * requested. Without them the splash moves on to MainActivity at once.
 */
package com.misarel.android.sigmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.atlassian.jconnect.droid.service.FeedbackPollingService;
import com.atlassian.jconnect.droid.service.RemoteFeedbackService;
import com.misarel.AndroidClover.MainActivity;
import com.misarel.android.MainActivityHolder;
import com.misarel.android.platform.PlatformType;
import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.splash.TBVivaSplash;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.stream.Collectors;

/**
 * Starts the app as the launcher does and follows it to MainActivity; the README's start command
 * runs this class and it prints each activity it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() {
        ShadowLog.clear();
    }

    private static SigmobSplashActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() takes the activity through create, start and resume, so whatever the splash does
        // on start has happened when launch returns.
        return opened(Robolectric.buildActivity(SigmobSplashActivity.class, intent).setup().get());
    }

    private static <T extends Activity> T opened(T activity) {
        System.out.println("opened " + activity.getClass().getName());
        return activity;
    }

    private static MainActivity follow(Activity from) {
        // The next recorded start intent must name MainActivity, and the activity it came from
        // must be finishing.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(from.isFinishing());
        return opened(Robolectric.buildActivity(MainActivity.class, next).setup().get());
    }

    private static String log(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.joining("\n"));
    }

    private static void storeSplashSettings() {
        // commit writes synchronously, so the values are already stored when the splash reads them
        // during create.
        RuntimeEnvironment.getApplication().getSharedPreferences("userdata", Context.MODE_PRIVATE).edit()
                .putInt("adult_sigmob", 1).putBoolean("splash_show", true).commit();
    }

    @Test
    public void launcherWithoutAdultFlagSavesParamsAndOpensMainActivity() {
        MainActivity main = follow(launch());

        // Opening MainActivity registers it and the OFFICIAL platform in MainActivityHolder, and
        // starts the two feedback services in this order.
        assertSame(main, MainActivityHolder.ACTIVITY);
        assertSame(PlatformType.OFFICIAL, MainActivityHolder.PLATFORM);
        assertEquals(RemoteFeedbackService.class.getName(),
                shadowOf(main).getNextStartedService().getComponent().getClassName());
        assertEquals(FeedbackPollingService.class.getName(),
                shadowOf(main).getNextStartedService().getComponent().getClassName());
        // SDK start is deferred; calling it here logs startWithAppId with 10211, the OFFICIAL
        // entry's app id.
        SigmobProxy.delayInitSigmobSDK();
        assertTrue(log("TBVivaAd").contains("startWithAppId 10211"));
    }

    @Test
    public void splashAdIsShownThenMainActivityOpensWhenItCloses() {
        storeSplashSettings();
        SigmobSplashActivity splash = launch();
        // Running the looper lets the ad request proceed, so ask and show are reported, yet no
        // activity starts while the ad is on screen.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(log("TBVivaAd").contains("startWithAppId 10211"));
        assertTrue(log("GspDcAgent").contains("open_ads ask"));
        assertTrue(log("GspDcAgent").contains("open_ads show"));
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Only after the clock passes the ad's show time does the splash close and open
        // MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TBVivaSplash.SHOW_MILLIS));
        follow(splash);
    }

    @Test
    public void unknownOrEmptyPlatformGetsTheDefaultEntry() {
        SigmobConfig config = SigmobConfig.getInstance();
        config.loadConfig(RuntimeEnvironment.getApplication(), "sigmobconfig.json");
        // OFFICIAL has its own app id, 10211, while both the CUCCWO name and the empty name
        // resolve to 10000.
        assertEquals("10211", config.getPlatformConfig(PlatformType.OFFICIAL.name()).AppId);
        assertEquals("10000", config.getPlatformConfig("CUCCWO").AppId);
        assertEquals("10000", config.getPlatformConfig("").AppId);
    }

    @Test
    public void splashWithoutAdLogsNoadsAndOpensMainActivity() {
        storeSplashSettings();
        SigmobSplashActivity splash = launch();
        // The SDK has no ad for an empty placement id and reports it to the splash.
        splash.onSplashAdFailToLoad(new TBVivaError(TBVivaError.ERROR_PLACEMENT_EMPTY, "no ad"), "");

        // A failed ad load is reported as noads, and the splash still goes on to MainActivity.
        assertTrue(log("GspDcAgent").contains("open_ads noads"));
        follow(splash);
    }
}
