/*
 * Builds a Robolectric activity and clears the log before each test. Helpers let subclasses run
 * posted main-looper work, build parameter maps from key-value pairs and read back the messages
 * logged under a tag.
 */
package com.renberix.vivagd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.renberix.sdk.custom.TBVivaCustomBaseAdapter;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** The mediation host's side: an activity, the values it hands over and the reports it gets. */
public abstract class GdtTestBase {

    protected Activity activity;

    @Before
    public void startHost() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Clearing here means reports() holds only the current test's messages.
        ShadowLog.clear();
    }

    protected static void idle() {
        // Callbacks posted to the main looper run only when this drains it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Arguments alternate key, value: map("a", 1) gives {a=1}. An odd count throws
     * ArrayIndexOutOfBoundsException when it reads the missing last value.
     */
    protected static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    protected static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    /** The adapter's call* reports, in order. */
    protected static List<String> reports() {
        return logs(TBVivaCustomBaseAdapter.TAG);
    }

    protected static String lastReport() {
        List<String> reports = reports();
        // Throws IndexOutOfBoundsException when nothing has been reported yet.
        return reports.get(reports.size() - 1);
    }
}
