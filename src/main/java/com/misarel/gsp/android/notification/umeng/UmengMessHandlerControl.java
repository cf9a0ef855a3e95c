/*
 * Holds one shared UmengMessageHandler, which UmengMessageProvider installs on the push agent. For
 * each incoming notification it reports receipt to GspDcAgent with the message's src and extras,
 * then lets the library show it. Clicks are routed through a one-shot broadcast to
 * NotificationBroadcast rather than the library default. Dismissals keep the library's default
 * intent.
 */
package com.misarel.gsp.android.notification.umeng;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.misarel.gsp.android.dc.GspDcAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UmengMessHandlerControl {

	private static String TAG = UmengMessHandlerControl.class.getName();

	private static UmengMessageHandler messageHandler = new UmengMessageHandler() {

		/**
		 * 拦截通知消息处理，上报收到通知
		 */
		@Override
		public void dealWithNotificationMessage(Context context, UMessage msg) {
			Log.i(TAG, "lyf:" + msg.getRaw().toString());
			// Any failed lookup jumps to the catch, so that notification is not reported; it is
			// still shown after the try.
			try {
				String notificationId = msg.getRaw().getString("msg_id");
				Log.i(TAG, "lyf:" + notificationId);
				JSONObject extraObj = msg.getRaw().getJSONObject("extra");
				Log.i(TAG, "lyf extra:" + extraObj);
				Map<String, String> additions = new HashMap<String, String>();
				String nid = msg.getRaw().getString("msg_id");
				additions.put("src", extraObj.getString("src"));
				additions.put("extras", extraObj.getString("extras"));
				// Both parts of the id come from msg_id, so msg_id "abc" is reported as "abc_abc".
				GspDcAgent.getInstance().dcReceiveNotification_88(notificationId + "_" + nid, additions);
			} catch (Exception e) {
				Log.i(TAG, e.getMessage());
				e.printStackTrace();
			}
			// Runs outside the try, so display never depends on reporting succeeding.
			super.dealWithNotificationMessage(context, msg);
		}

		/**
		 * 拦截消失处理
		 */
		@Override
		public PendingIntent getDismissPendingIntent(Context context, UMessage msg) {
			// Keeps the library's default dismiss handling unchanged.
			return super.getDismissPendingIntent(context, msg);
		}

		/**
		 * 拦截点击处理
		 */
		@Override
		public PendingIntent getClickPendingIntent(Context context, UMessage msg) {

			Intent intent = new Intent();
			intent.setClass(context, NotificationBroadcast.class);
			// The raw JSON travels as a string; NotificationBroadcast re-parses it into a
			// UMessage.
			intent.putExtra(NotificationBroadcast.EXTRA_KEY_MSG, msg.getRaw().toString());
			intent.putExtra(NotificationBroadcast.EXTRA_KEY_ACTION, NotificationBroadcast.ACTION_CLICK);

			intent.putExtra("MESSAGE_ID", msg.message_id);
			intent.putExtra("TASK_ID", msg.task_id);

			// The request code is the current time truncated to int, so successive notifications
			// usually get distinct PendingIntents instead of overwriting each other's extras;
			// FLAG_ONE_SHOT allows each to fire once.
			return PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_ONE_SHOT);

		}
	};

	public static UmengMessageHandler getMessageHandler() {
		return messageHandler;
	}

}
