/* Stand-in for the mediation SDK's logger: writes to android.util.Log. */
package com.renberix.sdk.common.logger;

import android.util.Log;

import java.util.function.Supplier;

public final class LogFactory {

    public static final class Logger {
        public void d(String tag, Supplier<String> message) {
            Log.d(tag, message.get());
        }

        public void i(String tag, Supplier<String> message) {
            Log.i(tag, message.get());
        }

        public void e(String tag, Supplier<String> message) {
            Log.e(tag, message.get());
        }
    }

    private static final Logger LOGGER = new Logger();

    private LogFactory() {
    }

    public static Logger getLogger() {
        return LOGGER;
    }

    public static Logger getDebugger() {
        return LOGGER;
    }
}
