/*
 * Stand-in for the eGame manager (a billing service, not part of this program). Init succeeds;
 * every payment answers unpaid (payFailed with UNPAID) unless a test's own call has set it to
 * pay. Answers are posted on the main looper.
 */
package cn.play.egamemanager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;

import cn.egame.terminal.paysdk.EgamePayListener;

public class GameManager {

    public static final int UNPAID = -200;

    public static class GameConfig {
        public int PaySdkUIForCP;
    }

    private static final GameManager INSTANCE = new GameManager();
    private static boolean paid;

    public final GameConfig gameConfig = new GameConfig();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static GameManager getInstantce() {
        return INSTANCE;
    }

    /** Only tests call this. */
    public static void setPaidForTest(boolean pay) {
        paid = pay;
    }

    public void init(Activity activity, SDKInitCallback callback) {
        main.post(callback::InitSucceed);
    }

    public void EGamePay(HashMap<String, String> params, EgamePayListener listener) {
        Log.i("GameManager", "EGamePay " + params);
        boolean pay = paid;
        main.post(() -> {
            if (pay) {
                listener.paySuccess(params);
            } else {
                listener.payFailed(params, UNPAID);
            }
        });
    }
}
