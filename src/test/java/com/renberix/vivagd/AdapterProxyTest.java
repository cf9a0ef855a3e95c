/*
 * Tests the proxy side of the GDT adapter. This covers SDK start, the maps castBiddingInfo builds
 * from bidding results, and reading the detail code out of an error message. It also covers the
 * download confirmation dialog shown through the shared listener. The base class supplies the
 * activity and helpers for looper steps, SDK log lines and the callbacks adapters report. Dialog
 * tests take the newest dialog from ShadowDialog and drive its buttons and web page directly.
 */
package com.renberix.vivagd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.renberix.sdk.TBVivaAd;
import com.renberix.sdk.base.TBError;
import com.renberix.sdk.models.TBVivaBidResult;
import com.renberix.sdk.models.TBVivaBidResult.LoseReason;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import gdt.R;

@RunWith(RobolectricTestRunner.class)
public class AdapterProxyTest extends GdtTestBase {

    @Test
    public void initStartsTheSdkWithThePersonalizedState() {
        // With personalized ads turned off, init logs setPersonalizedState 1. The flag is turned
        // back on after idling because the SDK singleton is shared across tests.
        TBVivaAd.sharedAds().setPersonalizedAdvertisingOn(false);
        new AdapterProxy().initializeADN(activity, map("appId", "1101"));
        idle();
        TBVivaAd.sharedAds().setPersonalizedAdvertisingOn(true);
        assertTrue(logs("GlobalSetting").contains("setPersonalizedState 1"));
        assertTrue(logs("GDTAdSdk").contains("initWithoutStart 1101"));
        // A good appId is reported as callInitBefore then callInitSuccess.
        assertEquals(Arrays.asList("callInitBefore", "callInitSuccess"), reports());

        // An empty appId fails init, with ERROR_ADN_INIT's code first in the report.
        new AdapterProxy().initializeADN(activity, map("appId", ""));
        assertTrue(lastReport().startsWith("callInitFail " + TBError.ERROR_ADN_INIT.getErrorCode() + " "));
    }

    private static TBVivaBidResult bid(boolean win, String winEcpm, String lossEcpm, LoseReason reason, int bidType) {
        TBVivaBidResult result = new TBVivaBidResult();
        result.isWin = win;
        result.winEcpm = winEcpm;
        result.lossEcpm = lossEcpm;
        result.loseReason = reason;
        result.bidType = bidType;
        return result;
    }

    @Test
    public void biddingInfoCapsTheLossPriceAndMapsLossReasons() {
        // expectCostPrice is the win eCPM "50". highestLossPrice keeps the loss eCPM only when it
        // is below the win price: 60 gives the integer 0, while 40 stays "40".
        Map<String, Object> win = AdapterProxy.castBiddingInfo(bid(true, "50", "60", null, 0));
        assertEquals("50", win.get("expectCostPrice"));
        assertEquals(0, win.get("highestLossPrice"));
        assertEquals("40", AdapterProxy.castBiddingInfo(bid(true, "50", "40", null, 0)).get("highestLossPrice"));

        // OTHER and LOW_FLOOR_PRICE both map to 10001, TIMEOUT to 101, BID_FAIL to 1 and NO_FILL
        // to 2. winPrice is the win eCPM "70", and bidType 16 gives adnId 1.
        LoseReason[] reasons = {LoseReason.OTHER, LoseReason.LOW_FLOOR_PRICE, LoseReason.TIMEOUT, LoseReason.BID_FAIL, LoseReason.NO_FILL};
        int[] codes = {10001, 10001, 101, 1, 2};
        for (int i = 0; i < reasons.length; i++) {
            Map<String, Object> loss = AdapterProxy.castBiddingInfo(bid(false, "70", null, reasons[i], 16));
            assertEquals(codes[i], loss.get("lossReason"));
            assertEquals("70", loss.get("winPrice"));
            assertEquals(1, loss.get("adnId"));
        }
        // With no lose reason, lossReason is left out of the map, and bidType 3 gives adnId 2.
        Map<String, Object> unknown = AdapterProxy.castBiddingInfo(bid(false, "70", null, null, 3));
        assertFalse(unknown.containsKey("lossReason"));
        assertEquals(2, unknown.get("adnId"));
    }

    @Test
    public void detailCodeIsTheNumberAfterTheMarker() {
        // The code is the number after the marker and its following space; without the marker, or
        // for null, the result is the empty string.
        assertEquals("4001", AdapterProxy.getDetailCode("no fill, 详细码： 4001"));
        assertEquals("", AdapterProxy.getDetailCode("no fill"));
        assertEquals("", AdapterProxy.getDetailCode(null));
    }

    @Test
    public void lossIsNotifiedOnlyWhileReadyAndWinAlways() {
        // The first loss arrives before the load finishes and is dropped. The win is passed on
        // regardless, and the loss after idle() is passed on because the ad is ready, so the SDK
        // logs win then loss.
        RewardAdAdapter adapter = new RewardAdAdapter();
        adapter.loadAd(activity, null, map("placementId", "r-bid"));
        adapter.notifyBiddingResult(bid(false, "70", null, LoseReason.BID_FAIL, 3));
        adapter.notifyBiddingResult(bid(true, "70", "20", null, 16));
        idle();
        adapter.notifyBiddingResult(bid(false, "70", null, LoseReason.BID_FAIL, 3));
        assertEquals(2, logs("LiteAbstractAD").size());
        assertTrue(logs("LiteAbstractAD").get(0).startsWith("win "));
        assertTrue(logs("LiteAbstractAD").get(1).startsWith("loss "));
    }

    /**
     * Counts each answer the dialog gives so tests can check one click gives one callback.
     */
    private static class Answers implements DownloadConfirmCallBack {
        int confirms;
        int cancels;

        @Override
        public void onConfirm() {
            confirms++;
        }

        @Override
        public void onCancel() {
            cancels++;
        }
    }

    /**
     * Goes through the proxy's shared listener, then returns the newest dialog.
     */
    private Dialog confirm(int style, String url, Answers answers) {
        AdapterProxy.DOWNLOAD_CONFIRM_LISTENER.onDownloadConfirm(activity, style, url, answers);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void downloadConfirmDialogSitsAtTheBottomAndReportsTheAnswer() {
        Answers answers = new Answers();
        // The dialog spans the full width (-1), is 60% of the screen height tall, and sits at the
        // bottom; a 1000 px screen gives 600. Styles 0x100 and 0 put different labels on the
        // confirm button.
        Dialog dialog = confirm(0x100, "https://example.com/app", answers);
        assertTrue(dialog instanceof GdtDownloadDialog);
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        assertEquals(-1, wl.width);
        assertEquals((int) (height * 0.6), wl.height);
        assertEquals(Gravity.BOTTOM, wl.gravity);
        Button confirm = dialog.findViewById(R.id.download_confirm_confirm);
        assertEquals("立即安装", confirm.getText().toString());
        // Confirm calls onConfirm once and closes the dialog; the close button likewise calls
        // onCancel once and closes it.
        confirm.performClick();
        assertEquals(1, answers.confirms);
        assertFalse(dialog.isShowing());

        Dialog other = confirm(0, "https://example.com/app", answers);
        assertEquals("立即下载", ((Button) other.findViewById(R.id.download_confirm_confirm)).getText().toString());
        other.findViewById(R.id.download_confirm_close).performClick();
        assertEquals(1, answers.cancels);
        assertFalse(other.isShowing());
    }

    @Test
    public void emptyUrlShowsTheErrorOnADisabledButton() {
        // With an empty URL nothing can be loaded, so the reload button shows the failure text and
        // is disabled.
        Dialog dialog = confirm(0, "", new Answers());
        Button reload = dialog.findViewById(R.id.download_confirm_reload_button);
        assertEquals(View.VISIBLE, reload.getVisibility());
        assertEquals("抱歉，应用信息获取失败", reload.getText().toString());
        assertFalse(reload.isEnabled());
    }

    /**
     * The main-frame request names the page URL, and the other names a sub-resource on it.
     */
    private static WebResourceRequest request(boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(mainFrame ? "https://example.com/app" : "https://example.com/icon.png");
            }

            public boolean isForMainFrame() {
                return mainFrame;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    @Test
    public void onlyAFailedPageSwitchesToReload() {
        Dialog dialog = confirm(0, "https://example.com/app", new Answers());
        // The web page is the first child of the holder view.
        WebView page = (WebView) ((ViewGroup) dialog.findViewById(R.id.download_confirm_holder)).getChildAt(0);
        WebViewClient client = shadowOf(page).getWebViewClient();
        View content = dialog.findViewById(R.id.download_confirm_content);
        Button reload = dialog.findViewById(R.id.download_confirm_reload_button);
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            public CharSequence getDescription() {
                return "host lookup";
            }
        };
        // A failed sub-resource leaves the content showing and reload hidden.
        client.onPageFinished(page, "https://example.com/app");
        client.onReceivedError(page, request(false), error);
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(View.GONE, reload.getVisibility());

        // A failed page hides the content and shows reload, enabled this time so the user can
        // retry.
        client.onReceivedError(page, request(true), error);
        assertEquals(View.GONE, content.getVisibility());
        assertEquals(View.VISIBLE, reload.getVisibility());
        assertTrue(reload.isEnabled());
    }
}
