/*
 * Takes each GDT format adapter (banner, interstitial, reward, splash and native) through load,
 * show, click and close. It checks the callback names each adapter reports, in order, through the
 * base class's reports(). SDK answers arrive through the main looper, so most steps idle before
 * checking. Failures are reported as a name, a code, a slash and a detail value, then a message.
 * The tests match the detail value after the slash for each refused load.
 */
package com.renberix.vivagd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.ADActivity;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.comm.util.AdError;
import com.renberix.sdk.base.TBError;
import com.renberix.sdk.common.util.UIUtils;
import com.renberix.sdk.custom.TBVivaCustomNativeAdData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest extends GdtTestBase {

    /**
     * Counts reports starting with the given name; used to prove a close is reported exactly once.
     */
    private static long count(String report) {
        return reports().stream().filter(r -> r.startsWith(report)).count();
    }

    @Test
    public void bannerLoadsAtItsSizeAndReportsItsEvents() {
        BannerAdAdapter banner = new BannerAdAdapter();
        // biddingType 1 makes the load report callLoadBiddingSuccess with the view's eCPM before
        // callLoadSuccess.
        banner.biddingType = 1;
        banner.loadAd(activity, null, map("placementId", "b1", "adSize", "320x50"));
        idle();
        UnifiedBannerView view = (UnifiedBannerView) banner.getBannerView();
        // "320x50" is read as dp, so the view's layout size is 320 by 50 dp converted to pixels.
        assertEquals(UIUtils.dp2px(activity, 320), view.getLayoutParams().width);
        assertEquals(UIUtils.dp2px(activity, 50), view.getLayoutParams().height);
        assertEquals(Arrays.asList("callLoadBiddingSuccess " + view.getECPM(), "callLoadSuccess"), reports());

        // Attaching the view reports the show; the click and close then follow as reports 2 to 4.
        activity.setContentView(view);
        view.performClick();
        banner.onADClosed();
        assertEquals(Arrays.asList("callBannerAdShow", "callBannerAdClick", "callBannerAdClosed"),
                reports().subList(2, 5));

        // A load with the application context instead of an activity fails with /140, and an empty
        // placement fails with /141.
        new BannerAdAdapter().loadAd(RuntimeEnvironment.getApplication(), null, map("placementId", "b1", "adSize", "320x50"));
        assertTrue(lastReport(), lastReport().startsWith("callLoadFail " + TBError.ERROR_ADN_LOAD.getErrorCode() + "/140 "));
        new BannerAdAdapter().loadAd(activity, null, map("placementId", "", "adSize", "320x50"));
        assertTrue(lastReport(), lastReport().contains("/141 "));
    }

    @Test
    public void interstitialTypePicksTheLoadAndCloseIsReportedOnce() {
        // Without setting interstitialAdType the load fails at once with /144.
        InterstitialAdAdapter unknown = new InterstitialAdAdapter();
        unknown.loadAd(activity, null, map("placementId", "i1"));
        assertTrue(lastReport(), lastReport().contains("/144 "));

        InterstitialAdAdapter normal = new InterstitialAdAdapter();
        normal.interstitialAdType = 0;
        normal.loadAd(activity, null, map("placementId", "i1"));
        // The ad becomes ready only once the looper has run the SDK's answer.
        assertFalse(normal.isReady());
        idle();
        assertTrue(normal.isReady());
        assertEquals("callLoadSuccess", lastReport());
        normal.showAd(activity, new HashMap<>(), new HashMap<>());
        idle();
        assertEquals("callVideoAdShow", lastReport());
        // After a show, destroyAd reports the close exactly once.
        normal.destroyAd();
        idle();
        assertEquals(1, count("callVideoAdClosed"));
        assertTrue(logs("UnifiedInterstitialAD").contains("loadAD"));
    }

    @Test
    public void fullScreenInterstitialClosesWhenItsLastAdActivityIsDestroyed() {
        InterstitialAdAdapter ad = new InterstitialAdAdapter();
        // Type 1 uses the full-screen load.
        ad.interstitialAdType = 1;
        ad.loadAd(activity, null, map("placementId", "i2"));
        idle();
        assertTrue(logs("UnifiedInterstitialAD").contains("loadFullScreenAD"));
        // With auto_close_callback "1" the adapter watches activity lifecycles. Destroying
        // MainActivity does not close the ad, but destroying the ADActivity does, and a later
        // destroyAd does not report it again.
        ad.showAd(activity, new HashMap<>(), map("auto_close_callback", "1"));
        ADActivity page = Robolectric.buildActivity(ADActivity.class).create().get();
        ad.onCreate(page);
        ad.onCreate(activity);
        idle();
        ad.onDestroy(activity);
        assertEquals(0, count("callVideoAdClosed"));
        ad.onDestroy(page);
        assertEquals(1, count("callVideoAdClosed"));
        ad.destroyAd();
        idle();
        assertEquals(1, count("callVideoAdClosed"));
    }

    @Test
    public void rewardShowsOnceWithItsRewardData() {
        RewardAdAdapter reward = new RewardAdAdapter();
        // The reward report carries a transId equal to the trans_id in the reward extra options,
        // between show, and play complete then close.
        reward.userId = "user-1";
        reward.loadAd(activity, map("level", 3), map("placementId", "r1"));
        idle();
        assertEquals("callLoadSuccess", lastReport());
        reward.showAd(activity, new HashMap<>(), new HashMap<>());
        idle();
        Object transId = reward.getRewardExtraOption().get("trans_id");
        assertNotNull(transId);
        assertEquals(Arrays.asList("callVideoAdShow", "callVideoAdRewardWithData true {transId=" + transId + "}",
                "callVideoAdPlayComplete", "callVideoAdClosed"), reports().subList(1, 5));

        // A second show of the same ad fails with ERROR_SHOW_REPEAT.
        reward.showAd(activity, new HashMap<>(), new HashMap<>());
        assertTrue(lastReport().startsWith("callVideoAdPlayError " + TBError.ERROR_SHOW_REPEAT.getErrorCode() + "/"));
        // An error after showing becomes ERROR_ADN_SHOW with detail 12, read from the message.
        reward.onError(new AdError(5001, "play failed 详细码： 12"));
        assertTrue(lastReport().startsWith("callVideoAdPlayError " + TBError.ERROR_ADN_SHOW.getErrorCode() + "/12 "));

        // An error before the load completes is reported as a load failure with the SDK's own code
        // 5001 and an empty detail.
        RewardAdAdapter notLoaded = new RewardAdAdapter();
        notLoaded.loadAd(activity, null, map("placementId", "r2"));
        notLoaded.onError(new AdError(5001, "load failed"));
        assertEquals("callLoadFail 5001/ load failed", lastReport());
    }

    @Test
    public void splashShowsIntoTheContainerUntilDismissedAndExpires() {
        SplashAdAdapter splash = new SplashAdAdapter();
        splash.loadAd(activity, null, map("placementId", "s1"));
        FrameLayout container = new FrameLayout(activity);
        // Showing before the load finishes reports ERROR_ADN_NOT_READY; after idle() the splash is
        // ready.
        splash.showAd(container, new HashMap<>());
        assertTrue(lastReport().startsWith("callSplashAdShowError " + TBError.ERROR_ADN_NOT_READY.getErrorCode()));
        idle();
        assertTrue(splash.isReady());
        assertEquals("callLoadSuccess", lastReport());

        splash.showAd(container, new HashMap<>());
        // A show adds exactly one child to the container, and the ad closes itself once the clock
        // passes its show time.
        assertEquals(1, container.getChildCount());
        idle();
        assertEquals("callSplashAdShow", lastReport());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashAD.SHOW_MILLIS));
        assertEquals("callSplashAdClosed", lastReport());

        SplashAdAdapter later = new SplashAdAdapter();
        later.loadAd(activity, null, map("placementId", "s2"));
        idle();
        // Moving the clock past VALID_MILLIS makes a loaded splash stop being ready.
        ShadowSystemClock.advanceBy(Duration.ofMillis(SplashAD.VALID_MILLIS));
        assertFalse(later.isReady());
    }

    private NativeAdAdapter loadNative(int type, int subType) {
        NativeAdAdapter adapter = new NativeAdAdapter();
        adapter.nativeAdType = type;
        adapter.nativeSubType = subType;
        // adCount 2 asks for two ads, and biddingType 1 adds the bidding report to the load.
        adapter.adCount = 2;
        adapter.biddingType = 1;
        adapter.loadAd(activity, null, map("placementId", "n1"));
        idle();
        return adapter;
    }

    @Test
    public void expressNativeAdsLoadRenderAndGiveTheFirstRequestId() {
        // Type 0 is express render: two ads load, followed by the bidding report with the first
        // ad's eCPM and then callLoadSuccess 2. The adapter's request_id is the first ad's.
        NativeAdAdapter adapter = loadNative(0, 0);
        assertTrue(adapter.isExpressRender());
        List<TBVivaCustomNativeAdData> ads = adapter.loadedAds;
        assertEquals(2, ads.size());
        NativeExpressADView first = (NativeExpressADView) ads.get(0).getOriginNativeAdData();
        assertEquals(Arrays.asList("callLoadBiddingSuccess " + first.getECPM(), "callLoadSuccess 2"), reports());
        assertEquals(first.getExtraInfo().get("request_id"), adapter.getMediaExtraOption().get("request_id"));
        // Rendering one ad gives one render success. Attaching and clicking the second gives one
        // show and one click.
        ads.get(0).render();
        idle();
        assertEquals(1, count("callNativeAdRenderSuccess"));
        NativeExpressADView second = (NativeExpressADView) ads.get(1).getOriginNativeAdData();
        activity.setContentView(second);
        second.performClick();
        assertEquals(1, count("callNativeAdShow"));
        assertEquals(1, count("callNativeAdClick"));
    }

    @Test
    public void unifiedNativeAdsCarryTheDrawFlagOfTheirSubtype() {
        // Type 1 gives unified ads whose draw flag is set only for subtype 2, with the request_id
        // again taken from the first ad.
        for (int subType : new int[]{1, 2}) {
            NativeAdAdapter adapter = loadNative(1, subType);
            TBVivaCustomNativeAdData first = adapter.loadedAds.get(0);
            assertTrue(first instanceof GdtNativeUnifiedAdData);
            assertFalse(adapter.isExpressRender());
            assertEquals(subType == 2, first.isNativeDrawAd());
            assertEquals(((NativeUnifiedADData) first.getOriginNativeAdData()).getExtraInfo().get("request_id"),
                    adapter.getMediaExtraOption().get("request_id"));
        }
        // Type 2 is not handled, so the load fails with /144.
        loadNative(2, 0);
        assertTrue(lastReport(), lastReport().contains("/144 "));
    }
}
