/* Stand-in for the mediation SDK's banner adapter base. */
package com.renberix.sdk.custom;

import android.view.View;

public abstract class TBVivaCustomBannerAdapter extends TBVivaCustomBaseAdapter {

    public abstract View getBannerView();

    public void callBannerAdShow() {
        report("callBannerAdShow");
    }

    public void callBannerAdClick() {
        report("callBannerAdClick");
    }

    public void callBannerAdClosed() {
        report("callBannerAdClosed");
    }
}
