package com.misarel.android;

import java.util.ArrayList;
import java.util.List;

/** The game's side of a call: keeps each answer as text, in order. */
public class RecordingCallback implements InvokeCallback {

    public final List<String> events = new ArrayList<>();
    public final List<Object> results = new ArrayList<>();

    @Override
    public void onSuccess(Object result) {
        results.add(result);
        events.add("success " + result);
    }

    @Override
    public void onError(int code, String message) {
        events.add("error " + code + " " + message);
    }

    @Override
    public void onCancel() {
        events.add("cancel");
    }
}
