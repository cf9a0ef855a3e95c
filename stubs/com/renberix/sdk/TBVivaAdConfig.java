/* Stand-in for the mediation SDK's start options; the app sets no privacy controller. */
package com.renberix.sdk;

public class TBVivaAdConfig {

    public TBVivaCustomController getCustomController() {
        return null;
    }

    public static class Builder {
        public TBVivaAdConfig build() {
            return new TBVivaAdConfig();
        }
    }
}
