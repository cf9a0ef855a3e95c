/*
 * Follows push messages through the app. Starting MainActivity stores the device token the push
 * service gives. The message handler reports a message to analytics and posts a notification whose
 * tap fires a one-shot broadcast. NotificationBroadcast turns a click into a launch of the splash
 * activity with the message fields, and a dismiss into a tracking call. MESSAGE is the shared
 * sample carrying body text and an extra block. Results are read from Robolectric's log,
 * notification and pending-intent shadows.
 */
package com.misarel.gsp.android.notification.umeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;

import com.misarel.AndroidClover.MainActivity;
import com.misarel.android.sigmob.SigmobSplashActivity;
import com.misarel.gsp.android.GspLocalStorage;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPendingIntent;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * The extra block's id, nid, src and extras are the fields the report and the launch intent
     * carry.
     */
    private static final String MESSAGE = "{\"msg_id\":\"m1\",\"task_id\":\"t1\","
            + "\"body\":{\"title\":\"Clover\",\"text\":\"Your crops are ready\"},"
            + "\"extra\":{\"id\":\"7\",\"nid\":\"n7\",\"src\":\"daily\",\"extras\":\"x=1\"}}";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowLog.clear();
    }

    private static List<ShadowLog.LogItem> logs(String tag) {
        return ShadowLog.getLogsForTag(tag);
    }

    @Test
    public void startStoresTheDeviceTokenThePushServiceGives() {
        Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // The first line under the provider's class name holds the token, and it must equal the
        // non-empty value stored under the notification token key.
        String logged = logs(UmengMessageProvider.class.getName()).get(0).msg;
        String stored = GspLocalStorage.getStringValueByKey(app, GspLocalStorage.KEY.vivooppo_notification_token);
        assertTrue(stored.length() > 0);
        assertEquals("Umeng device token: " + stored, logged);
    }

    private List<Notification> notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void messageIsReportedAndShownWithAOneShotTapBroadcast() throws Exception {
        UmengMessHandlerControl.getMessageHandler().dealWithNotificationMessage(app, new UMessage(new JSONObject(MESSAGE)));
        String reported = logs("GspDcAgent").get(0).msg;
        // The report starts with 88 and the msg_id joined to itself as "m1_m1", followed by a map
        // holding src and extras.
        assertTrue(reported, reported.startsWith("88 m1_m1 {") && reported.contains("src=daily") && reported.contains("extras=x=1"));
        Notification notification = notifications().get(0);
        assertEquals("Your crops are ready", notification.extras.getString(Notification.EXTRA_TEXT));
        // The tap must be a broadcast flagged FLAG_ONE_SHOT, so it can be sent once. It targets
        // NotificationBroadcast with the whole message JSON and ACTION_CLICK.
        ShadowPendingIntent tap = shadowOf(notification.contentIntent);
        assertTrue(tap.isBroadcast());
        assertTrue((tap.getFlags() & PendingIntent.FLAG_ONE_SHOT) != 0);
        Intent sent = tap.getSavedIntent();
        assertEquals(NotificationBroadcast.class.getName(), sent.getComponent().getClassName());
        assertEquals(new JSONObject(MESSAGE).toString(), sent.getStringExtra(NotificationBroadcast.EXTRA_KEY_MSG));
        assertEquals(NotificationBroadcast.ACTION_CLICK, sent.getIntExtra(NotificationBroadcast.EXTRA_KEY_ACTION, 0));
    }

    @Test
    public void messageWithoutExtraIsShownButNotReported() throws Exception {
        JSONObject raw = new JSONObject(MESSAGE);
        // With no extra block nothing is reported, but the notification is still posted.
        raw.remove("extra");
        UmengMessHandlerControl.getMessageHandler().dealWithNotificationMessage(app, new UMessage(raw));
        assertTrue(logs("GspDcAgent").isEmpty());
        assertEquals(1, notifications().size());
    }

    /**
     * Calls onReceive directly and returns the activity intent it started, or null when it started
     * none.
     */
    private Intent receive(String message, int action) {
        Intent intent = new Intent().putExtra(NotificationBroadcast.EXTRA_KEY_MSG, message)
                .putExtra(NotificationBroadcast.EXTRA_KEY_ACTION, action);
        new NotificationBroadcast().onReceive(app, intent);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void tapOpensTheLaunchActivityWithTheMessage() throws Exception {
        Intent opened = receive(MESSAGE, NotificationBroadcast.ACTION_CLICK);
        assertEquals(SigmobSplashActivity.class.getName(), opened.getComponent().getClassName());
        // Flags must be exactly CLEAR_TOP and NEW_TASK. The extra fields are copied as extras, and
        // the body text is copied as msg.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, opened.getFlags());
        assertEquals("7", opened.getStringExtra("id"));
        assertEquals("n7", opened.getStringExtra("nid"));
        assertEquals("Your crops are ready", opened.getStringExtra("msg"));
        assertEquals("daily", opened.getStringExtra("src"));
        assertEquals("x=1", opened.getStringExtra("extras"));

        // A message with only msg_id still opens the splash activity, just without msg.
        Intent bare = receive("{\"msg_id\":\"m2\"}", NotificationBroadcast.ACTION_CLICK);
        assertEquals(SigmobSplashActivity.class.getName(), bare.getComponent().getClassName());
        assertFalse(bare.hasExtra("msg"));

        // Text that is not JSON starts no activity.
        assertNull(receive("not json", NotificationBroadcast.ACTION_CLICK));
    }

    @Test
    public void dismissIsTracked() {
        receive(MESSAGE, NotificationBroadcast.ACTION_DISMISS);
        // Dismissal calls trackMsgDismissed with the message's msg_id, the latest UTrack line.
        assertEquals("trackMsgDismissed m1", logs("UTrack").get(logs("UTrack").size() - 1).msg);
    }
}
