/* Stand-in for the mediation SDK's reward adapter base. */
package com.renberix.sdk.custom;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public abstract class TBVivaCustomRewardAdapter extends TBVivaCustomBaseAdapter {

    /** Set by the host: the user the reward is verified for. */
    public String userId;

    public String getUserId() {
        return userId;
    }

    public abstract void showAd(Activity activity, HashMap<String, String> extras, Map<String, Object> localParams);

    public Map<String, Object> getRewardExtraOption() {
        return null;
    }

    public void callVideoAdRewardWithData(boolean reward, Map<String, Object> data) {
        report("callVideoAdRewardWithData", reward, data);
    }

    public void callVideoAdPlayComplete() {
        report("callVideoAdPlayComplete");
    }
}
