/* Stand-in for the Umeng push receiver base that notification taps and dismissals reach. */
package com.umeng.message;

import android.content.BroadcastReceiver;

public abstract class NotificationProxyBroadcastReceiver extends BroadcastReceiver {
}
