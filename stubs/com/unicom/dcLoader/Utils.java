/*
 * Stand-in for the Unicom pay SDK (a billing service, not part of this program). Every payment
 * answers unpaid (result FAILED) unless a test's own call has set another result. Answers are
 * posted on the main looper.
 */
package com.unicom.dcLoader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class Utils {

    public static final int PAID = 1;
    public static final int FAILED = 2;
    public static final int CANCELLED = 3;
    public static final int UNPAID_FLAG = 9001;

    public interface UnipayPayResultListener {
        void PayResult(String payCode, int result, int flag, String message);
    }

    private static final Utils INSTANCE = new Utils();
    private static int answer = FAILED;

    private final Handler main = new Handler(Looper.getMainLooper());

    public static Utils getInstances() {
        return INSTANCE;
    }

    /** Only tests call this: the result later payments answer with. */
    public static void setAnswerForTest(int result) {
        answer = result;
    }

    public void pay(Context context, String payCode, String tradeId, UnipayPayResultListener listener) {
        Log.i("Utils", "pay " + payCode + " " + tradeId);
        int result = answer;
        main.post(() -> listener.PayResult(payCode, result, result == FAILED ? UNPAID_FLAG : 0,
                result == FAILED ? "not paid" : ""));
    }
}
