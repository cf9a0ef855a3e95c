/* Stand-in for the mediation SDK's bid price. */
package com.renberix.sdk.models;

public class BidPrice {

    private final String price;

    public BidPrice(String price) {
        this.price = price;
    }

    @Override
    public String toString() {
        return price;
    }
}
