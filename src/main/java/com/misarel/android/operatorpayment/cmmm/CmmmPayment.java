/*
 * Connects game purchase requests to the Purchase SDK from mm.purchasesdk and reports each outcome
 * to an InvokeCallback on the GL thread. The first construction, buy or cancelPay runs SDK setup
 * on the UI thread, registers this object as the SDK listener and reads a channel id from a
 * bundled XML file. buy wraps the parameters in an AnimalOrder and runs doPayment on the UI
 * thread, which checks device state, init state, an in-progress guard and the pay code before
 * placing the order. The SDK callbacks post messages to a main-looper handler that sets
 * smsPurchaseInited and clears orderInProcess, while purchaseCallback and tradeId carry the
 * pending order through to onBillingFinish.
 */
package com.misarel.android.operatorpayment.cmmm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.misarel.android.InvokeCallback;
import com.misarel.android.MainActivityHolder;
import com.misarel.android.MetaInfo;
import com.misarel.android.operatorpayment.OPPayment;
import com.misarel.android.operatorpayment.OrderIdGenerator;
import com.misarel.android.operatorpayment.iap.R;
import com.misarel.android.platform.AnimalOrder;
import com.misarel.android.platform.PaymentResult;
import com.misarel.android.platform.model.GoodsMeta;
import com.misarel.android.utils.DeviceStateChecker;
import com.misarel.android.utils.StringUtil;
import com.secneo.mmb.Helper;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class CmmmPayment implements OPPayment ,OnPurchaseListener{

    private static final String TAG = "CmmmPayment";
    
	/**
	 * While an order is in process, a new one is rejected only within this many milliseconds of
	 * the last order. For example, an order at t blocks a second at t+4000 but not one at t+12000.
	 */
	private static final long TIMEOUT = 10000;// 10秒超时时间

	private static final String CHANNEL_FILE = "mmiap.xml";
	private String channelId;

	/**
	 * Message codes for the handler below; INIT_FINISH_FAILED has no case there, so it changes no
	 * state.
	 */
	public static final int INIT_FINISH_SUCCESS = 10000;
	public static final int INIT_FINISH_FAILED = 10001;
	public static final int BILL_FINISH = 10002;

	/**
	 * Set only on the main thread after a success status in onInitFinish; until then doPayment
	 * fails every order.
	 */
	private boolean smsPurchaseInited;

	/**
	 * Cleared by BILL_FINISH, cancelPay, a failed order call or an unfinished init;
	 * processTimestamp lets a stale flag expire after TIMEOUT.
	 */
	private boolean orderInProcess;
	private long processTimestamp;
	private InvokeCallback purchaseCallback;

	/**
	 * Static and shared by all instances, so isInit reports whether any instance was ever
	 * constructed, not whether the SDK init succeeded.
	 */
	private static Context mContext;
	private String tradeId;
	private CmmmPaycodeType paycodeType;
	private boolean sdkHasInited = false;
	private static Purchase smsPurchase;

	/**
	 * Runs on the main looper, so the flag writes triggered by SDK callbacks happen on the main
	 * thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(final Message message) {
			super.handleMessage(message);
			Log.d(TAG, "handleMessage " + message.what);
			switch (message.what) {
			case INIT_FINISH_SUCCESS:
				smsPurchaseInited = true;
				break;
			case BILL_FINISH:
				orderInProcess = false;
				break;
			}
		}
	};

	public static boolean isInit() {
		return null != mContext;
	}

	public CmmmPayment() {
		this(MainActivityHolder.ACTIVITY);
	}

	public CmmmPayment(final Context context) {
		mContext = context;
		if (!sdkHasInited) {
			initMMSDK();
		}
	}

	private CmmmPaycodeType getDefaultPaycodeType() {
		CmmmPaycodeType ret = CmmmPaycodeType.DEFAULT;
		return ret;
	}

	/**
	 * SDK setup is posted to the UI thread, while the channel id is read at once on the caller's
	 * thread, so it can be ready before the SDK. A setup exception is only logged and sdkHasInited
	 * is still set, so setup is not retried.
	 */
	private void initMMSDK() {
		// Inside the Runnable, this would be the Runnable, so the instance is captured here to act
		// as the SDK listener.
		final CmmmPayment thiz = this;
		MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
			public void run() {
				Log.i(TAG, "installProtectedCode");
				Helper.install(MainActivityHolder.ACTIVITY.getApplication());

				smsPurchase = Purchase.getInstance();

				paycodeType = getDefaultPaycodeType();
				try {
					smsPurchase.setAppInfo(paycodeType.getAppid(),paycodeType.getAppkey());
					Log.d(TAG,"appid:"+paycodeType.getAppid());
					smsPurchase.init(mContext,thiz);
				} catch (Exception e) {
					Log.e(TAG,"cmcc init failed! appid:"+paycodeType.getAppid());
				}
				sdkHasInited = true;
			}
		});
		channelId = loadChannelID(mContext);
		Log.d(TAG, "init IAPPayment:channelId=" + channelId);
	}

	/**
	 * 读取apk包的资源文件
	 *
	 * @param context
	 *            上下文对象
	 * @param fileName
	 *            相对路径的文件名
	 * @return 文件内容。读取失败返回null
	 */
	public static String getResFileContent(final Context context, final String fileName) {
		try {
			// Loads through the class loader of the context's class, so fileName is a class-path
			// resource, not an Android asset; a missing resource returns null.
			InputStream is = context.getClass().getClassLoader().getResourceAsStream(fileName);
			if (null == is) {
				return null;
			}
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
			StringBuilder builder = new StringBuilder();
			while (bufferedReader.ready()) {
				// readLine drops line endings, so the lines are joined with no separator, which is
				// enough for the XML parse that follows.
				builder.append(bufferedReader.readLine());
			}
			bufferedReader.close();
			return builder.toString();
		} catch (Exception e) {
			Log.e(TAG, "getResFileContent exception", e);
		}
		return null;
	}

	public String getChannelId() {
		return channelId;
	}

	/**
	 * @param context
	 *            上下文对象
	 * @return 渠道号
	 */
	public static String loadChannelID(final Context context) {
		String channleStr = getResFileContent(context, CHANNEL_FILE);
		if (null == channleStr) {
			return null;
		}
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			byte[] data = channleStr.getBytes();
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			parser.setInput(bais, "utf-8");
			int eventType = parser.getEventType();
			String result = null;
			// Each channel element overwrites result, so the last one wins; with none, null is
			// returned.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tag = parser.getName();
					if ("channel".equals(tag)) {
						result = parser.nextText();
					}
					break;
				}
				eventType = parser.next();
			}
			bais.close();
			return result;
		} catch (Exception e) {
			Log.e(TAG, "loadChannelID exception", e);
		}
		return null;
	}

	/**
	 * Each rejection below returns before purchaseCallback is set, and reports to the given
	 * callback on the GL thread.
	 */
	private void doPayment(final AnimalOrder order,
			final InvokeCallback callback) {
		// Airplane mode or no ready SIM of the CHINA_MOBILE operator type is reported as a cancel,
		// not an error.
		if (DeviceStateChecker.getInstance().isAirPlaneModeOn()
				|| !DeviceStateChecker.getInstance().isSimCardAlready(
						MetaInfo.NetOperatorType.CHINA_MOBILE)) {
			MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
				public void run() {
					callback.onCancel();
				}
			});
			return;
		}
		final InvokeCallback currentCallback = callback;
		if (!smsPurchaseInited) { // 初始化未完成，计费失败
			orderInProcess = false;
			Toast.makeText(MainActivityHolder.ACTIVITY,
					R.string.animal_tip_pay_fail_try_other_ways,
					Toast.LENGTH_SHORT).show();
			MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
				public void run() {
					currentCallback.onError(0, "SMSPurchase init not completed yet.");
				}
			});
			return;
		}

		final long curTime = System.currentTimeMillis();
		if (orderInProcess && (curTime - processTimestamp) < TIMEOUT) {
			Toast.makeText(mContext, R.string.animal_tip_pay_in_process,Toast.LENGTH_LONG).show();
			MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
				public void run() {
					callback.onCancel();
				}
			});
			return;
		}

		GoodsMeta goodsMeta = order.getGoodsMeta();
		if (StringUtil.isBlank(goodsMeta.getPayCode())) {
			MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
				public void run() {
					currentCallback.onError(0, "pay code error");
				}
			});
			return;
		}
		
		tradeId = order.getTradeId();
		
		// Recorded before the order call so that onBillingFinish finds the callback and tradeId
		// for this order.
		orderInProcess = true;
		processTimestamp = curTime; // 记录订单时间
		purchaseCallback = callback;
		int quantity = 1;
		String extraData = null;
		if(order.getExtendInfo() != null) {
			extraData = order.getExtendInfoHelper().optString("ext",null);
		}
		// The ext value is cut to its first 16 characters, e.g. a 20-character value keeps only
		// its first 16.
		if(extraData != null && extraData.length() > 16){
			extraData = extraData.substring(0, 16);
		}
		try {
			// The product code is the app id followed by the pay code; the quantity is always 1
			// and this object receives the billing result.
			smsPurchase.order(mContext, paycodeType.getAppid()+goodsMeta.getPayCode(), quantity, extraData, false, this);
		} catch (Exception e) {
			Log.e(TAG, "smsPurchase.order() error", e);
			orderInProcess = false;
			MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
				public void run() {
					currentCallback.onError(0, "smsPurchase.order() error");
				}
			});
		}
	}
	
	/**
	 * BILL_FINISH is posted first, so orderInProcess is cleared even when no callback is stored.
	 */
	@Override
	public void onBillingFinish(final String status, final HashMap<String, Object> map) {
		Log.d(TAG, "onBillingFinish, status code = " + status);
		handler.obtainMessage(BILL_FINISH).sendToTarget();

		if (null != purchaseCallback) {
		    // Three statuses count as success here; 1090005 maps to onCancel and any other status
		    // becomes onError with the status parsed as its integer code.
		    boolean orderSuccess = "1030000".equalsIgnoreCase(status)
		            || "1020000".equalsIgnoreCase(status)
		            || "1090003".equalsIgnoreCase(status);
			if (orderSuccess) {
				MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
					public void run() {
						String orderId = (String)map.get("TradeID");
						// Combines the SDK's TradeID with the tradeId field as read when the
						// runnable runs, plus the full SDK result map.
						PaymentResult result = PaymentResult.createResult(orderId, tradeId, getConsumerName(), map);
						purchaseCallback.onSuccess(result.asMap());
					}
				});
			} else {
				Log.e(TAG, "onBillingFinish failed:" + status+":"+status);
				if("1090005".equals(status)){
					MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
						public void run() {
							purchaseCallback.onCancel();
						}
					});
				
				}else{
					MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
						public void run() {
							purchaseCallback.onError(Integer.valueOf(status), status);
						}
					});
				}
			    		
			}
		}

	}

	@Override
	public void onInitFinish(String status) {
		Log.d(TAG, "Init finish, status code = " + status);
		// Any status other than 1010000 leaves smsPurchaseInited false, so doPayment keeps failing
		// orders.
		if ("1010000".equalsIgnoreCase(status)) {
			handler.obtainMessage(INIT_FINISH_SUCCESS).sendToTarget();
			Log.d(TAG,"isSmsPurchaseInited:"+status);
		} else {
			handler.obtainMessage(INIT_FINISH_FAILED).sendToTarget();
			Log.i(TAG,"smsPurchaseInitFailed:"+status);
		}
	}

	@Override
	public String getConsumerName() {
		return "chinaMobile";
	}

	@Override
	public String generateOrderId() {
		return OrderIdGenerator.genOrderId();
	}

	/**
	 * The order is built on the caller's thread, and doPayment runs on the UI thread because it
	 * may show Toasts.
	 */
	@Override
	public void buy(String tradeId, Map<String, Object> params,
			final InvokeCallback callback) {
		if(!sdkHasInited) {
			initMMSDK();
		}
		// Tells AnimalOrder which params key holds the pay code; paycodeType is set by the
		// UI-thread setup and read when the key is needed.
		final AnimalOrder order = new AnimalOrder(tradeId, params){
			protected String getKeyOfPayCode() {
				return paycodeType.getPaycodeKey();
			}
		};
		
		final InvokeCallback currentCallback = callback;
		MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	doPayment(order, currentCallback);
            }
        });
	}

	/**
	 * These listener methods are required by OnPurchaseListener and are left empty.
	 */
	@Override
	public void onAfterApply() {
	}

	@Override
	public void onAfterDownload() {
	}

	@Override
	public void onBeforeApply() {
	}

	@Override
	public void onBeforeDownload() {
	}

	@Override
	public void onQueryFinish(String countryCode, HashMap<String, Object> map) {
	}

	@Override
	public void onUnsubscribeFinish(String markCode) {
	}

	/**
	 * Acts only when init succeeded and an order is pending: it reports a cancel through the
	 * stored callback and clears the in-progress flag so a new order may start.
	 */
	public void cancelPay() {
		if(!sdkHasInited) {
			initMMSDK();
		}
		if (smsPurchaseInited && orderInProcess) {
			MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
				public void run() {
					purchaseCallback.onCancel();
				}
			});
			orderInProcess = false;
		}
	}
}
