/* Stand-in for the mediation SDK's splash listener. */
package com.renberix.sdk.splash;

import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.models.AdInfo;

public interface TBVivaSplashListener {
    void onSplashAdClicked(AdInfo adInfo);

    void onSplashAdFailToLoad(TBVivaError error, String placementId);

    void onSplashAdSuccessLoad(String placementId);

    void onSplashAdFailToPresent(TBVivaError error, String placementId);

    void onSplashAdSuccessPresent(AdInfo adInfo);

    void onSplashClosed(AdInfo adInfo);
}
