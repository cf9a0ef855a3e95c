/*
 * Immutable holder of an order's pay code, which is null when the order has none.
 */
package com.misarel.android.platform.model;

public class GoodsMeta {

    private final String payCode;

    public GoodsMeta(String payCode) {
        this.payCode = payCode;
    }

    public String getPayCode() {
        return payCode;
    }
}
