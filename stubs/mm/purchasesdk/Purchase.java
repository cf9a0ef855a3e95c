/*
 * Stand-in for the China Mobile MM purchase SDK (a billing service, not part of this program).
 * Init succeeds; every order answers unpaid (status UNPAID) unless a test's own call has set
 * another answer. Answers are posted on the main looper.
 */
package mm.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;

public class Purchase {

    private static final String TAG = "Purchase";
    public static final String INIT_OK = "1010000";
    public static final String UNPAID = "1070000";
    public static final String PAID = "1030000";

    private static final Purchase INSTANCE = new Purchase();
    private static String answer = UNPAID;
    private static int orders;

    private final Handler main = new Handler(Looper.getMainLooper());
    private String appId;

    public static Purchase getInstance() {
        return INSTANCE;
    }

    /** Only tests call this: the status later orders answer with (null: unpaid again). */
    public static void setAnswerForTest(String status) {
        answer = status == null ? UNPAID : status;
    }

    public void setAppInfo(String appId, String appKey) {
        this.appId = appId;
    }

    public void init(Context context, OnPurchaseListener listener) {
        Log.i(TAG, "init " + appId);
        main.post(() -> listener.onInitFinish(INIT_OK));
    }

    public void order(Context context, String payCode, int quantity, String extraData, boolean nextBill, OnPurchaseListener listener) {
        Log.i(TAG, "order " + payCode + " " + quantity + " " + extraData);
        String status = answer;
        HashMap<String, Object> result = new HashMap<>();
        if (PAID.equals(status)) {
            result.put("TradeID", "MM" + System.currentTimeMillis() + (orders++));
        }
        main.post(() -> listener.onBillingFinish(status, result));
    }
}
