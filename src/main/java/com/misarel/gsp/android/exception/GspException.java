package com.misarel.gsp.android.exception;

/** A platform service could not be set up. */
public class GspException extends Exception {
}
