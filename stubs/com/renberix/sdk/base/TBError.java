/* Stand-in for the mediation SDK's adapter error templates; the codes are this stand-in's own. */
package com.renberix.sdk.base;

public class TBError {

    public static final TBError ERROR_ADN_INIT = new TBError(700100, "adn init failed");
    public static final TBError ERROR_ADN_LOAD = new TBError(700200, "adn load failed");
    public static final TBError ERROR_ADN_SHOW = new TBError(700300, "adn show failed");
    public static final TBError ERROR_ADN_NOT_READY = new TBError(700400, "adn ad not ready");
    public static final TBError ERROR_SHOW_REPEAT = new TBError(700500, "ad already shown");

    private final int errorCode;
    private String message;
    private int internalCode;
    private String internalMsg;

    private TBError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public TBError copy() {
        TBError copy = new TBError(errorCode, message);
        copy.internalCode = internalCode;
        copy.internalMsg = internalMsg;
        return copy;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getInternalCode() {
        return internalCode;
    }

    public void setInternalCode(int internalCode) {
        this.internalCode = internalCode;
    }

    /** The internal code as text, "" while none is set. */
    public String getExtraErrorCode() {
        return internalCode == 0 ? "" : String.valueOf(internalCode);
    }

    public void setInternalMsg(String internalMsg) {
        this.internalMsg = internalMsg;
    }
}
