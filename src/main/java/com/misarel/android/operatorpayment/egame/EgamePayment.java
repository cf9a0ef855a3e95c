/*
 * Connects the Egame carrier billing SDK to the OPPayment interface. The constructor posts SDK and
 * GameManager initialization to the UI thread. The public buy wraps tradeId and params in an
 * AnimalOrder and hands it to the private buy, which checks the pay code, checks device state on
 * the UI thread and calls GameManager.EGamePay. Every outcome, early rejections included, reaches
 * the InvokeCallback through runOnGLThread. The static exitGame shows the SDK exit dialog, and
 * when the user confirms it finishes the activity and kills the process.
 */
package com.misarel.android.operatorpayment.egame;

import android.util.Log;

import cn.egame.terminal.paysdk.EgameExitListener;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;
import cn.play.egamemanager.GameManager;
import cn.play.egamemanager.SDKInitCallback;

import com.misarel.android.InvokeCallback;
import com.misarel.android.MainActivityHolder;
import com.misarel.android.operatorpayment.OPPayment;
import com.misarel.android.operatorpayment.OrderIdGenerator;
import com.misarel.android.platform.AnimalOrder;
import com.misarel.android.platform.PaymentResult;
import com.misarel.android.platform.PlatformType;
import com.misarel.android.platform.model.GoodsMeta;
import com.misarel.android.utils.DeviceStateChecker;
import com.misarel.android.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class EgamePayment implements OPPayment {

    private static final String TAG = EgamePayment.class.getSimpleName();

    /**
     * Assigned only inside the constructor's UI-thread runnable, so it is null until that runnable
     * runs. buy's runnable uses it, and a purchase posted to the same UI thread after construction
     * runs after that init.
     */
    private GameManager gameManager;

    public EgamePayment() {

        // EgamePay.init runs before GameManager init, both on the UI thread. Success or failure is
        // only logged; nothing records it or blocks later purchases.
        MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EgamePay.init(MainActivityHolder.ACTIVITY);

                gameManager = GameManager.getInstantce();
                gameManager.init(MainActivityHolder.ACTIVITY, new SDKInitCallback() {
                    public void InitSucceed() {
                        Log.d(TAG, "egame init sdk success");
                    }

                    public void InitFailed(int errorCode) {
                        Log.d(TAG, "egame init sdk failed,errorCode:" + errorCode);
                    }
                });
            }
        });
    }

    @Override
    public String getConsumerName() {
        // Used as the consumer name in the PaymentResult built on a successful payment.
        return "chinatelecom";
    }

    private void buy(final AnimalOrder order, final InvokeCallback callback) {

        GoodsMeta goodsMeta = order.getGoodsMeta();
        final String paycode = goodsMeta.getPayCode();

        final String tradeId = order.getTradeId();

        // A blank pay code is rejected before any SDK call, as error code 0. It is posted to the
        // GL thread like every SDK result, so the caller always hears back on that thread.
        if (StringUtil.isBlank(paycode)) {
            MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    callback.onError(0, "paycode cannot be null");
                }
            });
            return;
        }

        Log.d(TAG, "egame paycode " + paycode);
        MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // With airplane mode on, or no SIM ready, the purchase ends as a cancel rather
                // than an error, and the SDK is never called.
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

                EgamePayListener payListener = new EgamePayListener() {
                    @Override
                    public void paySuccess(Map<String, String> arg0) {
                        MainActivityHolder.ACTIVITY.runOnGLThread(
                                new Runnable() {
                                    @Override
                                    public void run() {

                                        // The trade id fills both id slots of the result; the
                                        // SDK's map arg0 is not read.
                                        PaymentResult result = PaymentResult.createResult(
                                                order.getTradeId(), order.getTradeId(),
                                                getConsumerName(), null
                                        );
                                        callback.onSuccess(result.asMap());
                                    }
                                }
                        );
                    }

                    @Override
                    public void payFailed(Map<String, String> arg0, final int errorCode) {
                        Log.d(TAG, "errorCode=" + errorCode);
                        MainActivityHolder.ACTIVITY.runOnGLThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        // The SDK's error code is passed on unchanged, with an
                                        // empty message.
                                        callback.onError(errorCode, "");
                                    }
                                }
                        );
                    }

                    @Override
                    public void payCancel(Map<String, String> arg0) {
                        MainActivityHolder.ACTIVITY.runOnGLThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onCancel();
                                    }
                                }
                        );
                    }
                };

                gameManager.gameConfig.PaySdkUIForCP = 0;
                HashMap<String, String> payParams = new HashMap<String, String>();
                // toolsAlias carries the pay code and cpParams carries the caller's trade id, so
                // both go to the SDK with the request.
                payParams.put("toolsAlias", paycode);
                payParams.put("cpParams", tradeId);
                payParams.put("useSmsPay", "true");

                gameManager.EGamePay(payParams, payListener);
            }
        });

    }

    @Override
    public String generateOrderId() {
        return OrderIdGenerator.genOrderId();
    }

    @Override
    public void buy(final String tradeId, final Map<String, Object> params, final InvokeCallback callback) {

        // AnimalOrder looks up the pay code in params under the key returned here. On every
        // platform that key is ctCustomPayCode.
        final AnimalOrder order = new AnimalOrder(tradeId, params) {
            @Override
            protected String getKeyOfPayCode() {
                return (MainActivityHolder.PLATFORM == PlatformType.CT_189STORE) ?
                        "ctCustomPayCode" : "ctCustomPayCode";
            }
        };
        buy(order, callback);
    }

    public static void moreGame() {

        MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EgamePay.moreGame(MainActivityHolder.ACTIVITY);
            }
        });
    }

    public static void exitGame(final InvokeCallback callback) {

        // On confirm, onSuccess(null) runs on the GL thread first. Only that runnable then posts
        // finish and killProcess back to the UI thread, so the game layer is told before the
        // process ends. On cancel, only onCancel is delivered and the app keeps running.
        MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EgamePay.exit(MainActivityHolder.ACTIVITY, new EgameExitListener() {
                    @Override
                    public void exit() {
                        MainActivityHolder.ACTIVITY.runOnGLThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(null);
                                        MainActivityHolder.ACTIVITY.runOnUiThread(
                                                new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        MainActivityHolder.ACTIVITY.finish();
                                                        android.os.Process.killProcess(android.os.Process.myPid());
                                                    }
                                                }
                                        );
                                    }
                                }
                        );
                    }

                    @Override
                    public void cancel() {
                        MainActivityHolder.ACTIVITY.runOnGLThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onCancel();
                                    }
                                }
                        );
                    }
                });
            }
        });
    }
}
