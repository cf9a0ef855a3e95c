/*
 * Ad settings loaded once from an asset into a shared instance. loadConfig reads the whole file,
 * parses it as JSON and replaces the platform table and the basic settings; getPlatformConfig and
 * getBasicConfig then read that state. Until a load succeeds, both hold empty defaults, so callers
 * get empty strings and false rather than an error.
 */
package com.misarel.android.sigmob;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The ad settings shipped as an asset: a "Basic" object and, under "Platforms", one entry per
 * platform name with a "default" entry for any other name.
 */
public class SigmobConfig {

    private static final String TAG = "SigmobConfig";

    private static final SigmobConfig INSTANCE = new SigmobConfig();

    /**
     * Stays an empty object when loading fails, so every lookup falls through to an AppConfig of
     * empty strings.
     */
    private JSONObject platforms = new JSONObject();
    /**
     * Default fields are false and null until a load succeeds.
     */
    private BasicConfig basicConfig = new BasicConfig();

    public static class AppConfig {
        public String AppId;
        public String AppKey;
        public String SplashAdId;
    }

    public static class BasicConfig {
        public boolean EnableSplash;
        public String AppTitle;
        public String AppDesc;
    }

    public static SigmobConfig getInstance() {
        return INSTANCE;
    }

    public void loadConfig(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            JSONObject root = new JSONObject(out.toString("UTF-8"));
            // getJSONObject throws when the key is missing; the catch then keeps the earlier
            // basicConfig, although platforms may already have been replaced by this line.
            platforms = root.getJSONObject("Platforms");
            JSONObject basic = root.getJSONObject("Basic");
            basicConfig = new BasicConfig();
            basicConfig.EnableSplash = basic.optBoolean("EnableSplash");
            basicConfig.AppTitle = basic.optString("AppTitle");
            basicConfig.AppDesc = basic.optString("AppDesc");
        } catch (Exception e) {
            Log.e(TAG, "loadConfig " + fileName + " failed", e);
        }
    }

    /** The entry of the platform, or the default entry for an unknown or empty name. */
    public AppConfig getPlatformConfig(String platformName) {
        // A null name is looked up as "", which usually misses and goes on to the "default" entry.
        JSONObject entry = platforms.optJSONObject(platformName == null ? "" : platformName);
        if (entry == null) {
            entry = platforms.optJSONObject("default");
        }
        if (entry == null) {
            entry = new JSONObject();
        }
        AppConfig config = new AppConfig();
        // optString gives "" for a missing key.
        config.AppId = entry.optString("AppId");
        config.AppKey = entry.optString("AppKey");
        config.SplashAdId = entry.optString("SplashAdId");
        return config;
    }

    public BasicConfig getBasicConfig() {
        return basicConfig;
    }
}
