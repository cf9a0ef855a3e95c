/* Stand-in for the Unicom pay SDK's application: it only reports its start. */
package com.unicom.dcLoader;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class UnicomApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Log.i("UnicomApplication", "attached");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("UnicomApplication", "onCreate");
    }
}
