package com.misarel.android.operatorpayment;

import com.misarel.android.InvokeCallback;

import java.util.Map;

/**
 * A carrier's payment. The game creates the one of its platform and calls buy; results come back
 * on the GL thread.
 */
public interface OPPayment {

    String getConsumerName();

    String generateOrderId();

    void buy(String tradeId, Map<String, Object> params, InvokeCallback callback);
}
