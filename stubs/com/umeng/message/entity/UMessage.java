/* Stand-in for the Umeng push message: the raw JSON the push server sent. */
package com.umeng.message.entity;

import org.json.JSONObject;

public class UMessage {

    public final String message_id;
    public final String task_id;
    private final JSONObject raw;

    public UMessage(JSONObject raw) {
        this.raw = raw;
        this.message_id = raw.optString("msg_id");
        this.task_id = raw.optString("task_id");
    }

    public JSONObject getRaw() {
        return raw;
    }
}
