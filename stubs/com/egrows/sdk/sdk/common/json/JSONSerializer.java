/* Stand-in for the mediation SDK's JSON writer: org.json does the work. */
package com.egrows.sdk.sdk.common.json;

import org.json.JSONObject;

import java.util.Map;

public final class JSONSerializer {

    private JSONSerializer() {
    }

    public static String Serialize(Map<String, Object> map) {
        return new JSONObject(map).toString();
    }
}
