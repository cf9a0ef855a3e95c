/* Stand-in: what the mediation SDK's ad requests share. */
package com.renberix.sdk;

import java.util.Map;

public class TBVivaAdRequest {

    private final String placementId;
    private final String price;

    public TBVivaAdRequest(String placementId, String price, Map<String, Object> options) {
        this.placementId = placementId;
        this.price = price;
    }

    public String getPlacementId() {
        return placementId;
    }

    String getPrice() {
        return price;
    }
}
