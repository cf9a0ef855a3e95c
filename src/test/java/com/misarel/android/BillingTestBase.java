/*
 * Base for billing tests. Before each test, it starts MainActivity and sets a ready SIM whose
 * operator "46000" MetaInfo maps to CHINA_MOBILE. It then clears the log, so that logs() sees only
 * the test's own lines.
 */
package com.misarel.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.misarel.AndroidClover.MainActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** The game's activity running, a ready SIM card and the game's callback. */
public abstract class BillingTestBase {

    protected MainActivity main;
    /**
     * JUnit creates a test instance per test method, so each test starts with an empty callback.
     */
    protected RecordingCallback callback = new RecordingCallback();

    @Before
    public void startGame() {
        main = Robolectric.setupActivity(MainActivity.class);
        sim(TelephonyManager.SIM_STATE_READY, "46000");
        // Cleared after setup so startup logging never shows up in a test's checks.
        ShadowLog.clear();
    }

    protected void sim(int state, String operator) {
        TelephonyManager tm = main.getSystemService(TelephonyManager.class);
        // DeviceStateChecker.isSimCardAlready needs both a ready state and a matching operator.
        shadowOf(tm).setSimState(state);
        shadowOf(tm).setSimOperator(operator);
    }

    protected void airplaneMode() {
        // Makes DeviceStateChecker.isAirPlaneModeOn return true.
        Settings.Global.putInt(main.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Map<String, Object> params(String key, String payCode) {
        Map<String, Object> params = new HashMap<>();
        params.put(key, payCode);
        return params;
    }

    protected static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    protected static Object resultValue(RecordingCallback callback, String key) {
        // Reads the first success result as a map, so it throws when no success was recorded.
        return ((Map<?, ?>) callback.results.get(0)).get(key);
    }
}
