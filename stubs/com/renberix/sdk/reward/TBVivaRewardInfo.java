/* Stand-in for the mediation SDK's reward outcome. */
package com.renberix.sdk.reward;

public class TBVivaRewardInfo {

    private final boolean reward;

    public TBVivaRewardInfo(boolean reward) {
        this.reward = reward;
    }

    public boolean isReward() {
        return reward;
    }
}
