/* Stand-in for the mediation SDK's auto-load listener. */
package com.renberix.sdk.base;

import com.renberix.sdk.TBVivaError;

public interface TBVivaAutoAdLoadListener {
    void onAutoAdLoadSuccess(String placementId);

    void onAutoAdLoadFail(TBVivaError error, String placementId);
}
