/* Stand-in for the error an adapter reports to the mediation SDK. */
package com.renberix.sdk.base;

public class TBVivaAdapterError {

    private final int errorCode;
    private final String extraErrorCode;
    private final String message;

    public TBVivaAdapterError(int errorCode, String message) {
        this(errorCode, "", message);
    }

    public TBVivaAdapterError(int errorCode, String extraErrorCode, String message) {
        this.errorCode = errorCode;
        this.extraErrorCode = extraErrorCode;
        this.message = message;
    }

    @Override
    public String toString() {
        return errorCode + "/" + extraErrorCode + " " + message;
    }
}
