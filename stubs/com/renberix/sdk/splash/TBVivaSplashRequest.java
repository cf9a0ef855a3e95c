/* Stand-in for the mediation SDK's splash request; the stand-in splash shows no title or text. */
package com.renberix.sdk.splash;

import com.renberix.sdk.TBVivaAdRequest;

import java.util.Map;

public class TBVivaSplashRequest extends TBVivaAdRequest {

    public TBVivaSplashRequest(String placementId, String price, Map<String, Object> options) {
        super(placementId, price, options);
    }

    public void setDisableAutoHideAd(boolean disableAutoHideAd) {
    }

    public void setAppTitle(String appTitle) {
    }

    public void setAppDesc(String appDesc) {
    }
}
