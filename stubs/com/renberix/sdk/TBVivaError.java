/* Stand-in for the mediation SDK's error; the codes are this stand-in's own. */
package com.renberix.sdk;

public class TBVivaError {

    public static final int ERROR_INIT = 600000;
    public static final int ERROR_PLACEMENT_EMPTY = 600001;
    public static final int ERROR_NOT_READY = 600002;

    private final int errorCode;
    private final String message;

    public TBVivaError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
