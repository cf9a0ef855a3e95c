package com.misarel.android.platform;

import com.misarel.android.platform.model.GoodsMeta;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * An order the game places: its trade id and params. Each payment names the param that holds
 * its pay code; "extendInfo" holds a JSON string of extra values.
 */
public abstract class AnimalOrder {

    public static final String KEY_EXTEND_INFO = "extendInfo";

    private final String tradeId;
    private final Map<String, Object> params;

    public AnimalOrder(String tradeId, Map<String, Object> params) {
        this.tradeId = tradeId;
        this.params = params;
    }

    public String getTradeId() {
        return tradeId;
    }

    /** Read when called, so the key of the payment's current setting is used. */
    public GoodsMeta getGoodsMeta() {
        return new GoodsMeta(getParam(getKeyOfPayCode()));
    }

    public String getExtendInfo() {
        return getParam(KEY_EXTEND_INFO);
    }

    /** The extend info as JSON; empty when there is none or it is not JSON. */
    public JSONObject getExtendInfoHelper() {
        try {
            return new JSONObject(getExtendInfo());
        } catch (JSONException | NullPointerException e) {
            return new JSONObject();
        }
    }

    private String getParam(String key) {
        Object value = params == null ? null : params.get(key);
        return value == null ? null : String.valueOf(value);
    }

    protected abstract String getKeyOfPayCode();
}
