/*
 * Tests CmmmPayment against mm.purchasesdk.Purchase, whose answer each test can set. The tests
 * cover the channel id, the logged order, how answers map to callback events, refusals before any
 * order is sent, and a second buy while one is pending.
 */
package com.misarel.android.operatorpayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.telephony.TelephonyManager;

import com.misarel.android.BillingTestBase;
import com.misarel.android.RecordingCallback;
import com.misarel.android.operatorpayment.cmmm.CmmmPayment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import mm.purchasesdk.Purchase;

@RunWith(RobolectricTestRunner.class)
public class CmmmPaymentTest extends BillingTestBase {

    @After
    public void unpaidAgain() {
        // Resets the answer so a paid answer set by one test does not reach the next.
        Purchase.setAnswerForTest(null);
    }

    private CmmmPayment payment() {
        CmmmPayment payment = new CmmmPayment();
        // Lets the payment's setup work queued on the main looper finish before any buy.
        idle();
        return payment;
    }

    private static Map<String, Object> order(String payCode) {
        Map<String, Object> params = params("cmmmPayCode", payCode);
        // The "ext" value has 20 characters; the expected order line below keeps only its first
        // 16.
        params.put("extendInfo", "{\"ext\":\"abcdefghijklmnopqrst\"}");
        return params;
    }

    @Test
    public void channelIdComesFromMmiapXml() {
        assertEquals("2100211001", CmmmPayment.loadChannelID(main));
    }

    @Test
    public void orderIsSentAndUnpaidAnswersAreMapped() {
        CmmmPayment payment = payment();
        payment.buy("trade-1", order("001"), callback);
        idle();
        // Expected line: the app id of CmmmPaycodeType.DEFAULT joined to pay code "001", then 1,
        // then the shortened ext.
        assertTrue(logs("Purchase").contains("order 300008211134001 1 abcdefghijklmnop"));
        // With no answer set, the error code and message are both 1070000.
        assertEquals(Arrays.asList("error 1070000 1070000"), callback.events);

        // This answer is expected to reach the game as a cancel.
        Purchase.setAnswerForTest("1090005");
        RecordingCallback cancelled = new RecordingCallback();
        payment.buy("trade-2", order("001"), cancelled);
        idle();
        assertEquals(Arrays.asList("cancel"), cancelled.events);
    }

    @Test
    public void paidOrderGivesThePaymentResult() {
        Purchase.setAnswerForTest(Purchase.PAID);
        payment().buy("trade-3", order("002"), callback);
        idle();
        assertEquals("trade-3", resultValue(callback, "tradeId"));
        assertEquals("chinaMobile", resultValue(callback, "consumer"));
    }

    @Test
    public void unusableDeviceOrPayCodeIsRefused() {
        CmmmPayment payment = payment();
        // Expected outcomes in call order: the blank pay code gives error 0, operator "46001"
        // (CHINA_UNICOM) cancels, and airplane mode cancels.
        payment.buy("t", order(" "), callback);
        sim(TelephonyManager.SIM_STATE_READY, "46001");
        payment.buy("t", order("001"), callback);
        sim(TelephonyManager.SIM_STATE_READY, "46000");
        airplaneMode();
        payment.buy("t", order("001"), callback);
        idle();
        assertEquals(Arrays.asList("error 0 pay code error", "cancel", "cancel"), callback.events);
        // None of these three buys may log an order line.
        assertFalse(logs("Purchase").stream().anyMatch(m -> m.startsWith("order")));
    }

    @Test
    public void pendingOrderBlocksASecondBuyAndCanBeCancelled() {
        CmmmPayment payment = payment();
        RecordingCallback second = new RecordingCallback();
        payment.buy("trade-1", order("001"), callback);
        // A buy made while another is pending is expected to be cancelled; cancelPay then cancels
        // the first.
        payment.buy("trade-2", order("001"), second);
        payment.cancelPay();
        idle();
        assertEquals(Collections.singletonList("cancel"), second.events);
        assertEquals("cancel", callback.events.get(0));
    }
}
