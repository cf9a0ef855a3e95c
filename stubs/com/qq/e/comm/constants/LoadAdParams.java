/* Stand-in for the Tencent ad SDK's extra load parameters. */
package com.qq.e.comm.constants;

import java.util.Map;

public class LoadAdParams {

    private Map<String, String> passThroughInfo;

    public void setPassThroughInfo(Map<String, String> passThroughInfo) {
        this.passThroughInfo = passThroughInfo;
    }

    @Override
    public String toString() {
        return String.valueOf(passThroughInfo);
    }
}
