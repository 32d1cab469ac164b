/*
 * Holds the SDK's configuration as one process-wide JSON object, created lazily through
 * getInstance(). init() must run before getConfigs(), which throws otherwise. The lookup methods
 * getConfig(key), getConfig(section, key) and getGameConfig() instead return null or "" while
 * nothing is loaded. Those lookups read one named section, or one key inside a section.
 */
package com.velreren.sdk.config;

import com.velreren.utils.DLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkConfig {
    private static final String TAG = SdkConfig.class.getSimpleName();
    /**
     * Stays null until init() parses successfully, and keeps its previous value if a later init()
     * fails.
     */
    private JSONObject mConfigs;
    private static SdkConfig sInstance;

    private SdkConfig() {
    }

    public static SdkConfig getInstance() {
        if (sInstance == null) {
            sInstance = new SdkConfig();
        }
        return sInstance;
    }

    public void init(byte[] cfgStr) {
        try {
            // The bytes are decoded with the platform default charset. Malformed JSON is caught
            // below, so the call never throws JSONException to the caller.
            mConfigs = new JSONObject(new String(cfgStr));
            DLog.e(TAG, "sdk config load success: " + mConfigs.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            DLog.e(TAG, "sdk config load fail: " + e.getMessage());
        }

    }

    private byte[] decode(byte[] bytes) {
        byte[] bytes1 = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            bytes1[i] = (byte) (bytes[i] + 1);
        }
        return bytes1;
    }

    public JSONObject getConfigs() {
        if (mConfigs == null) {
            // Fails loudly so a missing init() shows up at the first read rather than as a null
            // deep in the caller.
            throw new RuntimeException("You must call SdkConfig.getInstance().init()");
        }
        return mConfigs;
    }


    public JSONObject getConfig(String key) {
        if (mConfigs != null) {
            // Null both before init() and when the section is missing or is not an object.
            return mConfigs.optJSONObject(key);
        } else {
            return null;
        }
    }

    public String getConfig(String section, String key) {
        if (mConfigs != null) {
            JSONObject config = mConfigs.optJSONObject(section);
            if (config != null) {
                return config.optString(key);
            }
        }
        // Covers both "not initialized" and "section missing". optString above likewise gives ""
        // for a missing key, so callers cannot tell these cases apart.
        return "";
    }


    public String getGameConfig(String key) {
        // Reads a key from the "game_config" section, e.g. getGameConfig("x") returns
        // mConfigs.game_config.x as text.
        return getConfig("game_config", key);
    }
}
