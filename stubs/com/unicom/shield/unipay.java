/* Stand-in for the Unicom pay SDK's installer: nothing to install here. */
package com.unicom.shield;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

public class unipay {
    public static void install(Application application, Activity activity) {
        Log.i("unipay", "install");
    }
}
