/* Stand-in for the mediation SDK's reward ad request. */
package com.renberix.sdk.reward;

import com.renberix.sdk.TBVivaAdRequest;

import java.util.Map;

public class TBVivaRewardRequest extends TBVivaAdRequest {
    public TBVivaRewardRequest(String placementId, String price, Map<String, Object> options) {
        super(placementId, price, options);
    }
}
