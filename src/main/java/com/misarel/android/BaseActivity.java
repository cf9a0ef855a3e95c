package com.misarel.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class BaseActivity extends Activity {

    private final Handler glHandler = new Handler(Looper.getMainLooper());

    /**
     * The game engine's GL thread is not part of this program, so the runnable is queued on the
     * main looper; it is always posted, never run inline.
     */
    public void runOnGLThread(Runnable runnable) {
        glHandler.post(runnable);
    }
}
