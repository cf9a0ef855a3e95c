/*
 * Stand-in for the mediation SDK's bidding outcome handed to an adapter: whether it won, the
 * prices, why it lost and the network id of the winner (bidType).
 */
package com.renberix.sdk.models;

public class TBVivaBidResult {

    public enum LoseReason {
        OTHER, LOW_FLOOR_PRICE, TIMEOUT, BID_FAIL, NO_FILL
    }

    public boolean isWin;
    public String winEcpm;
    public String lossEcpm;
    public LoseReason loseReason;
    public int bidType;

    /** 1 when the winner is the adapter's own network, 2 when another network won. */
    public static int getBidType(int networkId, int bidType) {
        return networkId == bidType ? 1 : 2;
    }
}
