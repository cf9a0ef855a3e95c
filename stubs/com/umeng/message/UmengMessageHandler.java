/*
 * Stand-in for Umeng's message handler: a notification message is posted as an Android
 * notification with the message body's title and text and the handler's click and dismiss
 * PendingIntents.
 */
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class UmengMessageHandler {

    private static final String CHANNEL = "push";

    public void dealWithNotificationMessage(Context context, UMessage msg) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Push", NotificationManager.IMPORTANCE_DEFAULT));
        JSONObject body = msg.getRaw().optJSONObject("body");
        Notification notification = new Notification.Builder(context, CHANNEL)
                .setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContentTitle(body == null ? null : body.optString("title"))
                .setContentText(body == null ? null : body.optString("text"))
                .setContentIntent(getClickPendingIntent(context, msg))
                .setDeleteIntent(getDismissPendingIntent(context, msg))
                .setAutoCancel(true)
                .build();
        manager.notify(msg.message_id.hashCode(), notification);
    }

    /** Opens the app. */
    public PendingIntent getClickPendingIntent(Context context, UMessage msg) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /** No dismiss tracking in this stand-in. */
    public PendingIntent getDismissPendingIntent(Context context, UMessage msg) {
        return null;
    }
}
