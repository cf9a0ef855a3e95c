/*
 * Handles the broadcast that carries a push message's raw JSON and an action code.
 * UmengMessHandlerControl builds the click broadcast with ACTION_CLICK. On click, the app's launch
 * activity is started, with selected JSON fields copied into its extras. On dismiss, the dismissal
 * is reported through UTrack. Parse and lookup failures are logged and swallowed, so the receiver
 * never throws.
 */
package com.misarel.gsp.android.notification.umeng;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.umeng.message.NotificationProxyBroadcastReceiver;
import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接收通知的点击与消失事件：点击时启动应用并附带消息内容，消失时上报给友盟。
 */
public class NotificationBroadcast extends NotificationProxyBroadcastReceiver {

	private static final String TAG = NotificationBroadcast.class.getName();

	public static final String EXTRA_KEY_MSG = "MSG";

	public static final String EXTRA_KEY_ACTION = "ACTION";

	public static final int ACTION_CLICK = 10;

	public static final int ACTION_DISMISS = 11;

	/**
	 * Default for a missing action extra; it matches neither case, so only the parse runs.
	 */
	public static final int EXTRA_ACTION_NOT_EXIST = -1;

	@Override
	public void onReceive(Context context, Intent intent) {
		android.util.Log.i(TAG, "\nlyf onReceive notification");

		String message = intent.getStringExtra(EXTRA_KEY_MSG);
		int action = intent.getIntExtra(EXTRA_KEY_ACTION, EXTRA_ACTION_NOT_EXIST);
		try {
			// If the message string is not valid JSON, a JSONException is thrown here and caught
			// below, so neither branch runs.
			UMessage msg = new UMessage(new JSONObject(message));

			switch (action) {
			case ACTION_CLICK: {

				UTrack.getInstance(context).setClearPrevMessage(true);

				Intent launchAppIntent = context.getPackageManager().getLaunchIntentForPackage(context.getApplicationInfo().packageName);

				// A missing key (body.text or extra id, nid, src, extras) jumps to the catch
				// before putExtras, so the app still launches, just without extras.
				try {
					JSONObject body = msg.getRaw().getJSONObject("body");
					JSONObject extra = msg.getRaw().getJSONObject("extra");
					Bundle bundle = new Bundle();
					bundle.putString("id", extra.getString("id"));
					bundle.putString("nid", extra.getString("nid"));
					bundle.putString("msg", body.getString("text"));
					bundle.putString("src", extra.getString("src"));
					bundle.putString("extras", extra.getString("extras"));
					Log.i(TAG, "lyf bundle nid=" + bundle.getString("nid") + ";msg=" + bundle.getString("msg") + ";src=" + bundle.getString("src") + ";extras=" + bundle.getString("extras"));
					launchAppIntent.putExtras(bundle);
				} catch (Exception e) {
					Log.i(TAG, "accour error:" + e.getMessage());
					e.printStackTrace();
				}
				// NEW_TASK is required when starting an activity from a receiver's context;
				// CLEAR_TOP finishes activities above an existing instance instead of stacking a
				// new one.
				launchAppIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(launchAppIntent);
				break;
			}
			case ACTION_DISMISS: {
				Log.i(TAG, "lyf dismiss notification");
				UTrack.getInstance(context).setClearPrevMessage(true);
				UTrack.getInstance(context).trackMsgDismissed(msg);
				break;
			}
			}
		} catch (JSONException e) {
			android.util.Log.i(TAG, e.getMessage());
			e.printStackTrace();
		} catch (Exception e) {
			android.util.Log.i(TAG, e.getMessage());
			e.printStackTrace();
		}

	}
}
