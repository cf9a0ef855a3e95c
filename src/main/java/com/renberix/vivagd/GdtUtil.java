package com.renberix.vivagd;

import com.qq.e.comm.constants.LoadAdParams;
import com.renberix.sdk.common.logger.LogFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Helpers the GDT adapters share.
 */
public final class GdtUtil {

    private static final String TAG = "vivagd.GdtUtil";

    private GdtUtil() {
    }

    /**
     * LoadAdParams carrying the extras' "passThroughInfo" map to the SDK, each value as text.
     * Returns null when the extras hold no such non-empty map.
     */
    public static LoadAdParams getLoadAdParams(Class<?> adapterClass, Map<String, Object> extras) {
        Object info = extras == null ? null : extras.get("passThroughInfo");
        if (!(info instanceof Map) || ((Map<?, ?>) info).isEmpty()) {
            return null;
        }
        Map<String, String> passThroughInfo = new HashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) info).entrySet()) {
            passThroughInfo.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
        }
        LoadAdParams params = new LoadAdParams();
        params.setPassThroughInfo(passThroughInfo);
        LogFactory.getLogger().d(TAG, () -> adapterClass.getSimpleName() + " passThroughInfo: " + passThroughInfo);
        return params;
    }
}
