/*
 * Checks how the carrier payment wrapper boots the carrier SDK, builds its pay requests and turns
 * the SDK's answers into callback events. The SDK classes report their actions through log tags.
 * Tests run in name order: the a_ test runs first while the process-wide once-only guard of
 * initSDK is still unset. The c_ test runs last because it clears the static mApplication by
 * reflection. Utils is set back to its FAILED answer after each test, so only tests that set PAID
 * or CANCELLED see those answers.
 */
package com.misarel.android.operatorpayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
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
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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
        // PLATFORM is a static switch; the buy tests rely on it being CUCCWO when the payment is
        // built.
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
        // Because a_ already set the guard, only the constructor's own work shows here: the SDK
        // application is attached but not created, and its data file appears in the files
        // directory.
        new UnicomPayment();
        assertTrue(new File(main.getFilesDir(), "x900082.dat").exists());
        assertEquals(Collections.singletonList("attached"), logs("UnicomApplication"));
    }

    @Test
    public void buySendsShortPayCodeAndPaddedTradeIdAndMapsResults() {
        UnicomPayment payment = cuccwoPayment();
        payment.buy("42", params("uniPayCode", "90123456789012345"), callback);
        idle();
        // The 17-character code "90123456789012345" is sent as its last three characters "345".
        // Trade id "42" is padded with zeros to ten characters, "4200000000".
        assertEquals(Collections.singletonList("pay 345 4200000000"), logs("Utils"));
        // The FAILED, PAID and CANCELLED answers map in that order to an error carrying
        // UNPAID_FLAG and "not paid", a result whose tradeId is 43, and a cancel.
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
        // A whitespace-only code gives "param invalid" and a missing SIM gives cancel. The
        // two-character code "12" with a ready SIM gives "unicom pay error".
        payment.buy("1", params("uniPayCode", " "), callback);
        sim(TelephonyManager.SIM_STATE_ABSENT, "");
        payment.buy("1", params("uniPayCode", "123"), callback);
        idle();
        sim(TelephonyManager.SIM_STATE_READY, "46001");
        payment.buy("1", params("uniPayCode", "12"), callback);
        idle();
        assertEquals(Arrays.asList("error 0 param invalid", "cancel", "error 0 unicom pay error"), callback.events);
    }

    @Test
    public void c_failedSdkLoadDoesNotEndTheApp() throws Exception {
        // Clearing the static application makes initSDK build a new one instead of reusing what
        // earlier tests left.
        Field application = UnicomPayment.class.getDeclaredField("mApplication");
        application.setAccessible(true);
        application.set(null, null);
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Uncaught exceptions from any thread are collected instead of ending the process, so a
        // crash on a loader thread becomes an assertion failure.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        // A class loader with a null parent delegates only to the bootstrap loader, so none of the
        // app's or SDK's classes can be found through this context.
        Context withoutSdk = new ContextWrapper(main) {
            @Override
            public ClassLoader getClassLoader() {
                return new ClassLoader(null) {
                };
            }
        };
        try {
            UnicomPayment.initSDK(main.getApplication(), withoutSdk);
            // The load may finish on another thread, so the test waits 1.5 s; the finally block
            // restores the old handler even if initSDK throws.
            Thread.sleep(1500);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // An empty list means the failed SDK load was absorbed without an uncaught exception.
        assertEquals(Collections.emptyList(), uncaught);
    }
}
