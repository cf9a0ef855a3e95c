package com.misarel.android.platform;

import java.util.HashMap;
import java.util.Map;

/**
 * A paid order as the game receives it: the carrier's order id, the game's trade id, the
 * carrier's name and the carrier's own result values, if any.
 */
public class PaymentResult {

    private final Map<String, Object> values = new HashMap<>();

    public static PaymentResult createResult(String orderId, String tradeId, String consumerName, Map<String, Object> extra) {
        PaymentResult result = new PaymentResult();
        result.values.put("orderId", orderId);
        result.values.put("tradeId", tradeId);
        result.values.put("consumer", consumerName);
        if (extra != null) {
            result.values.put("extra", new HashMap<>(extra));
        }
        return result;
    }

    public Map<String, Object> asMap() {
        return new HashMap<>(values);
    }
}
