/*
 * Implements GSPMessageProvider on top of Umeng push. register configures the shared PushAgent:
 * debug off, sound setting 0, the handler from UmengMessHandlerControl, and no notifications while
 * the app is in the foreground. It then registers asynchronously. A successful registration stores
 * the device token in GspLocalStorage; a failure is only logged. onDestroy does nothing.
 */
package com.misarel.gsp.android.notification.umeng;

import android.content.Context;
import android.util.Log;

import com.misarel.gsp.android.GspLocalStorage;
import com.misarel.gsp.android.exception.GspException;
import com.misarel.gsp.android.notification.GSPMessageProvider;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

public class UmengMessageProvider implements GSPMessageProvider {

	private static final String TAG = UmengMessageProvider.class.getName();

	@Override
	public void register(final Context appContext) throws GspException {

		final PushAgent mPushAgent = PushAgent.getInstance(appContext);
		mPushAgent.setDebugMode(false);
		mPushAgent.setNotificationPlaySound(0);
		mPushAgent.setMessageHandler(UmengMessHandlerControl.getMessageHandler());
		mPushAgent.setNotificaitonOnForeground(false);
		mPushAgent.register(new IUmengRegisterCallback() {

			@Override
			public void onSuccess(String deviceToken) {
				Log.i(TAG, "Umeng device token: " + deviceToken);
				// The token is saved under the vivooppo_notification_token key, so readers of that
				// key receive the Umeng token.
				GspLocalStorage.setStringValueByKey(appContext, GspLocalStorage.KEY.vivooppo_notification_token, deviceToken);
			}

			@Override
			public void onFailure(String code, String message) {
				Log.i(TAG, "Umeng register failed: " + code + " " + message);
			}

		});
	}

	@Override
	public void onDestroy(Context appContext) {

	}

}
