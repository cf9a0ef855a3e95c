package com.misarel.android.operatorpayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.telephony.TelephonyManager;

import com.misarel.android.BillingTestBase;
import com.misarel.android.MainActivityHolder;
import com.misarel.android.operatorpayment.unicom.UnicomPayment;
import com.misarel.android.platform.PlatformType;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import com.unicom.dcLoader.Utils;

/** initSDK's once-only flag lives for the process, so its test runs first. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class UnicomPaymentTest extends BillingTestBase {

    @After
    public void unpaidAgain() {
        Utils.setAnswerForTest(Utils.FAILED);
    }

    private UnicomPayment cuccwoPayment() {
        MainActivityHolder.PLATFORM = PlatformType.CUCCWO;
        return new UnicomPayment();
    }

    @Test
    public void a_initSdkInstallsAndStartsOnce() {
        UnicomPayment.initSDK();
        UnicomPayment.initSDK();
        assertEquals(Collections.singletonList("install"), logs("unipay"));
        assertEquals(Arrays.asList("attached", "onCreate"), logs("UnicomApplication"));
    }

    @Test
    public void b_constructorCreatesTheSdkApplicationAndItsFile() {
        new UnicomPayment();
        assertTrue(new File(main.getFilesDir(), "x900082.dat").exists());
        assertEquals(Collections.singletonList("attached"), logs("UnicomApplication"));
    }

    @Test
    public void buySendsShortPayCodeAndPaddedTradeIdAndMapsResults() {
        UnicomPayment payment = cuccwoPayment();
        payment.buy("42", params("uniPayCode", "90123456789012345"), callback);
        idle();
        assertEquals(Collections.singletonList("pay 345 4200000000"), logs("Utils"));
        Utils.setAnswerForTest(Utils.PAID);
        payment.buy("43", params("uniPayCode", "90123456789012345"), callback);
        idle();
        Utils.setAnswerForTest(Utils.CANCELLED);
        payment.buy("44", params("uniPayCode", "90123456789012345"), callback);
        idle();
        assertEquals("error " + Utils.UNPAID_FLAG + " not paid", callback.events.get(0));
        assertEquals("43", resultValue(callback, "tradeId"));
        assertEquals("cancel", callback.events.get(2));
    }

    @Test
    public void blankPayCodeOrNoSimIsRefused() {
        UnicomPayment payment = cuccwoPayment();
        payment.buy("1", params("uniPayCode", " "), callback);
        sim(TelephonyManager.SIM_STATE_ABSENT, "");
        payment.buy("1", params("uniPayCode", "123"), callback);
        idle();
        assertEquals(Arrays.asList("error 0 param invalid", "cancel"), callback.events);
    }
}
