/*
 * Runs the carrier payment class under Robolectric against the game SDK classes and reads back
 * what they log. Each test builds a payment, then either buys or answers the exit prompt. It then
 * runs the main looper so queued work finishes, and checks the SDK log lines and the events on the
 * shared callback. The SDK's paid flag is static, so it is cleared after every test; otherwise one
 * test's paid answer would carry into the next.
 */
package com.misarel.android.operatorpayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;

import com.misarel.android.BillingTestBase;
import com.misarel.android.RecordingCallback;
import com.misarel.android.operatorpayment.egame.EgamePayment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;

import cn.play.egamemanager.GameManager;

@RunWith(RobolectricTestRunner.class)
public class EgamePaymentTest extends BillingTestBase {

    @After
    public void unpaidAgain() {
        GameManager.setPaidForTest(false);
    }

    /**
     * idle() runs right after construction so anything the constructor queued has finished before
     * a test acts and reads the logs.
     */
    private EgamePayment payment() {
        EgamePayment payment = new EgamePayment();
        idle();
        return payment;
    }

    @Test
    public void buySendsToolsAliasAndTradeIdAndAnswersUnpaid() {
        // The SIM must be ready for the request to reach the SDK; blankPayCodeOrNoSimIsRefused
        // shows the same buy ends in cancel with no SIM.
        sim(TelephonyManager.SIM_STATE_READY, "46003");
        payment().buy("trade-1", params("ctCustomPayCode", "TOOL9"), callback);
        idle();
        // The first GameManager line is the request: the ctCustomPayCode value travels as
        // toolsAlias and the trade id as cpParams.
        String sent = logs("GameManager").get(0);
        assertTrue(sent, sent.contains("toolsAlias=TOOL9") && sent.contains("cpParams=trade-1")
                && sent.contains("useSmsPay=true"));
        // While the paid flag is false the SDK answers UNPAID, which reaches the callback as an
        // error with that code and an empty message.
        assertEquals(Arrays.asList("error " + GameManager.UNPAID + " "), callback.events);
    }

    @Test
    public void paidBuyGivesTheTradeId() {
        GameManager.setPaidForTest(true);
        payment().buy("trade-2", params("ctCustomPayCode", "TOOL9"), callback);
        idle();
        assertEquals("trade-2", resultValue(callback, "tradeId"));
    }

    @Test
    public void blankPayCodeOrNoSimIsRefused() {
        EgamePayment payment = payment();
        // A blank code is refused with error 0 before any SIM check. The second buy has a valid
        // code but no SIM and ends as a plain cancel, so the events list follows call order.
        payment.buy("t", params("ctCustomPayCode", ""), callback);
        sim(TelephonyManager.SIM_STATE_ABSENT, "");
        payment.buy("t", params("ctCustomPayCode", "TOOL9"), callback);
        idle();
        assertEquals(Arrays.asList("error 0 paycode cannot be null", "cancel"), callback.events);
    }

    /**
     * Opens the exit confirmation, clicks the chosen button on the newest dialog and idles so the
     * answer lands on the callback.
     */
    private void answerExit(int button) {
        EgamePayment.exitGame(callback);
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        prompt.getButton(button).performClick();
        idle();
    }

    @Test
    public void exitPromptConfirmFinishesTheGame() {
        answerExit(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Collections.singletonList("success null"), callback.events);
        assertTrue(main.isFinishing());
    }

    @Test
    public void exitPromptCancelKeepsTheGame() {
        answerExit(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Collections.singletonList("cancel"), callback.events);
        assertTrue(!main.isFinishing());
    }

    @Test
    public void moreGameReachesTheSdk() {
        EgamePayment.moreGame();
        // moreGame logs to the EgamePay tag at once, with no looper step needed.
        assertEquals(Collections.singletonList("moreGame"), logs("EgamePay"));
    }
}
