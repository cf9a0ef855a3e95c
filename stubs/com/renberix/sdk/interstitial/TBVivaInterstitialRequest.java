/* Stand-in for the mediation SDK's interstitial request. */
package com.renberix.sdk.interstitial;

import com.renberix.sdk.TBVivaAdRequest;

import java.util.Map;

public class TBVivaInterstitialRequest extends TBVivaAdRequest {
    public TBVivaInterstitialRequest(String placementId, String price, Map<String, Object> options) {
        super(placementId, price, options);
    }
}
