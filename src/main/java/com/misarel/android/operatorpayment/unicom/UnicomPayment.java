/*
 * Adapts the Unicom carrier billing SDK, whose classes are reached only through reflection, to the
 * OPPayment interface. Setup instantiates the SDK's Application subclass, attaches a context
 * through Application's non-public attach method and then forwards onCreate to it. It runs either
 * with onCreate on a 500 ms timer, from the constructor, or synchronously on the UI thread, from
 * the no-argument initSDK. The shared static isInit flag lets the second form skip its work. buy
 * posts doPayment to the UI thread, which builds a proxy result listener and calls the SDK's pay
 * method reflectively.
 */
package com.misarel.android.operatorpayment.unicom;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.misarel.android.InvokeCallback;
import com.misarel.android.MainActivityHolder;
import com.misarel.android.MetaInfo;
import com.misarel.android.operatorpayment.OPPayment;
import com.misarel.android.operatorpayment.OrderIdGenerator;
import com.misarel.android.platform.AnimalOrder;
import com.misarel.android.platform.PaymentResult;
import com.misarel.android.platform.PlatformType;
import com.misarel.android.platform.model.GoodsMeta;
import com.misarel.android.utils.DeviceStateChecker;
import com.misarel.android.utils.StringUtil;
import com.unicom.shield.unipay;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class UnicomPayment implements OPPayment {

    private static final String TAG = "UnicomPayment";
    /**
     * The constructor path sets this right after scheduling onCreate, before onCreate has run. The
     * no-argument initSDK checks it and sets it only after its own onCreate returns.
     */
    private static boolean isInit = false;
    /**
     * Stays null until loadApplication succeeds. Meanwhile onCreate throws NullPointerException,
     * which both initSDK variants catch.
     */
    private static Application mApplication;
    private Context mContext;

    public UnicomPayment() {
        this(MainActivityHolder.ACTIVITY);
    }

    /**
     * Loads the SDK's Application class through the context's class loader and instantiates it. It
     * then calls attach(Context) reflectively to give it that context. Any failure is only
     * printed, leaving mApplication unchanged.
     */
    public static void loadApplication(Context context) {
        try {
            ClassLoader loader = context.getClassLoader();
            Class clazz = loader.loadClass("com.unicom.dcLoader.UnicomApplication");
            mApplication = (Application) clazz.newInstance();
            Method attach = Application.class.getDeclaredMethod("attach", new Class[]{Context.class});
            attach.setAccessible(true);
            attach.invoke(mApplication, new Object[]{context});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onCreate() {
        mApplication.onCreate();
    }

    public UnicomPayment(Context context) {

        mContext = context;

        // On the CUCCWO platform this constructor does no SDK setup at all.
        if (MainActivityHolder.PLATFORM != PlatformType.CUCCWO) {
            initSDK(MainActivityHolder.ACTIVITY.getApplication(), context);
        }
    }

    public static void customHandle(Context context) {
        // Creates an empty file in the app's files directory if one is not already there. An
        // IOException is only logged, and initialization continues.
        File outFile = new File(context.getFilesDir(), "x900082.dat");
        if (!outFile.exists()) {
            try {
                outFile.createNewFile();
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    public static void initSDK(Application app, Context context) {
        customHandle(context);
        loadApplication(context);

        // onCreate runs on the Timer's background thread 500 ms after loading, not on the UI
        // thread.
        TimerTask tt = new TimerTask() {
            @Override
            public void run() {
                // A failed loadApplication leaves mApplication null; that must not end the app.
                try {
                    onCreate();
                } catch (Exception e) {
                    Log.e(TAG, "init unicom error:" + e.getMessage());
                }
            }
        };

        Timer timer = new Timer();
        timer.schedule(tt, 500l);
        isInit = true;
    }

    public static void initSDK() {

        MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An exception leaves isInit false, so a later call repeats the whole sequence,
                // install included.
                if (!isInit) {
                    try {
                        // unipay.install runs only when the platform is not CUCCWO and the network
                        // operator is not China Unicom.
                        if (MainActivityHolder.PLATFORM != PlatformType.CUCCWO &&
                                MetaInfo.getNetOperatorType() != MetaInfo.NetOperatorType.CHINA_UNICOM) {

                            unipay.install(MainActivityHolder.ACTIVITY.getApplication(), MainActivityHolder.ACTIVITY);
                        }

                        loadApplication(MainActivityHolder.ACTIVITY);
                        onCreate();
                        isInit = true;
                    } catch (Exception e) {
                        Log.e(TAG, "init unicom error:" + e.getMessage());
                    }
                }
            }
        });
    }

    private void doPayment(final AnimalOrder order, final InvokeCallback callback) {

        // Airplane mode, or no ready SIM, ends the purchase as a cancel before any SDK class is
        // touched.
        if (DeviceStateChecker.getInstance().isAirPlaneModeOn()
                || !DeviceStateChecker.getInstance().isAnySimCardAlready()) {
            MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    callback.onCancel();
                }
            });
            return;

        }

        GoodsMeta goodsMeta = order.getGoodsMeta();
        final String payCode = goodsMeta.getPayCode();

        boolean valid = true;
        if (StringUtil.isBlank(payCode)) {
            valid = false;
        }

        if (!valid) {
            MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    callback.onError(0, "param invalid");
                }
            });
            return;
        }

        try {
            // The Unicom SDK is only reachable via reflection, so its result listener is implemented as a proxy.
            final InvocationHandler callbackHandler = new InvocationHandler() {
                @Override
                public Object invoke(Object o, Method method, Object[] args) throws Throwable {

                    // Only PayResult is handled: arguments two to four are read as result code,
                    // flag and message, and the first is ignored. Code 1 reports success, 2
                    // reports an error with flag as its code, 3 a cancel, and any other code
                    // nothing. These callbacks run directly on the SDK's calling thread, not on
                    // the GL thread.
                    if ("PayResult".equals(method.getName())) {

                        final int resultCode = (Integer) args[1];
                        final int flag = (Integer) args[2];
                        final String error = (String) args[3];

                        switch (resultCode) {

                            case 1: {

                                PaymentResult result = PaymentResult.createResult(
                                        order.getTradeId(), order.getTradeId(),
                                        getConsumerName(), null
                                );

                                callback.onSuccess(result.asMap());
                            }
                            break;

                            case 2:
                                callback.onError(flag, error);
                                break;

                            case 3:
                                callback.onCancel();
                                break;

                            default:
                                break;
                        }
                    }

                    return null;
                }
            };

            // The proxy implements the SDK's listener interface, loaded through the activity's
            // class loader, so it can be passed as pay's fourth argument.
            Class<?> callBackClass =
                    Class.forName("com.unicom.dcLoader.Utils$UnipayPayResultListener", true, MainActivityHolder.ACTIVITY.getClassLoader());
            Object iPayCallback =
                    Proxy.newProxyInstance(callBackClass.getClassLoader(),
                            new Class[]{callBackClass},

                            callbackHandler
                    );

            Class<?> UtilsClass = Class.forName("com.unicom.dcLoader.Utils", true, MainActivityHolder.ACTIVITY.getClassLoader());
            Method instance = UtilsClass.getMethod("getInstances");
            // getInstances is static, so it is invoked with a null target.
            Object utils = instance.invoke(null);
            Method method = UtilsClass.getMethod("pay", new Class[]
                    {Context.class, String.class, String.class, callBackClass});

            // The SDK expects only the last three characters of the pay code.
            String realPayCode = payCode.substring(payCode.length() - 3, payCode.length());

            // For example, trade id 12345 becomes 1234500000000, and pay code 90012345001 is sent
            // as 001.
            String realTradeId = order.getTradeId() + "00000000";
            method.invoke(utils, new Object[]{mContext, realPayCode, realTradeId, iPayCallback});
        }catch (Exception e) {
            // Any reflection failure, and a pay code shorter than three characters, ends here and
            // is reported as an error.
            Log.e(TAG, "exitGame:", e);
            MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    callback.onError(0, "unicom pay error");
                }
            });
        }

    }

    @Override
    public String getConsumerName() {
        return "unicom";
    }

    @Override
    public String generateOrderId() {
        return OrderIdGenerator.genOrderId();
    }

    @Override
    public void buy(final String tradeId, final Map<String, Object> params, final InvokeCallback callback) {

        // AnimalOrder reads the pay code from params under uniPayCode.
        final AnimalOrder order = new AnimalOrder(tradeId, params) {
            @Override
            protected String getKeyOfPayCode() {
                return "uniPayCode";
            }
        };

        // doPayment, with its device checks and the reflective pay call, runs on the UI thread.
        MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doPayment(order, callback);
            }
        });
    }
}
