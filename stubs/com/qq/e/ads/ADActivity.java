/* Stand-in for the Tencent ad SDK's screen that shows full-screen ads. */
package com.qq.e.ads;

import android.app.Activity;

public class ADActivity extends Activity {
}
