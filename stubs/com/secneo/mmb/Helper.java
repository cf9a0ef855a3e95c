/* Stand-in for the MM SDK's protection installer: nothing to install here. */
package com.secneo.mmb;

import android.app.Application;
import android.util.Log;

public class Helper {
    public static void install(Application application) {
        Log.i("Helper", "install " + application.getPackageName());
    }
}
