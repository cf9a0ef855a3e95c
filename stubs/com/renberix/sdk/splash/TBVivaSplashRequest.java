/* Stand-in for the mediation SDK's splash request. */
package com.renberix.sdk.splash;

import com.renberix.sdk.TBVivaAdRequest;

import java.util.Map;

public class TBVivaSplashRequest extends TBVivaAdRequest {

    private boolean disableAutoHideAd;
    private String appTitle;
    private String appDesc;

    public TBVivaSplashRequest(String placementId, String price, Map<String, Object> options) {
        super(placementId, price, options);
    }

    public void setDisableAutoHideAd(boolean disableAutoHideAd) {
        this.disableAutoHideAd = disableAutoHideAd;
    }

    public void setAppTitle(String appTitle) {
        this.appTitle = appTitle;
    }

    public void setAppDesc(String appDesc) {
        this.appDesc = appDesc;
    }
}
