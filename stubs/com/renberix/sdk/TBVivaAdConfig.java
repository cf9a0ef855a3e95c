/* Stand-in for the mediation SDK's start options. */
package com.renberix.sdk;

public class TBVivaAdConfig {

    public static class Builder {
        public TBVivaAdConfig build() {
            return new TBVivaAdConfig();
        }
    }
}
