package com.misarel.android;

/**
 * Result of a call from the game's script bridge; the bridge hands in its own implementation.
 */
public interface InvokeCallback {

    void onSuccess(Object result);

    void onError(int code, String message);

    void onCancel();
}
