/*
 * Reads typed values from a JSON configuration object that subclasses supply through getConfig(),
 * which is called again on every lookup with no caching here. Each typed getter comes in two
 * forms: one that passes a fixed default (null, 0, 0L or false) and one that takes the caller's
 * default. If getConfig() returns null, every getter returns its default instead of failing.
 */
package com.velreren.sdk.config;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class EasyConfig {

    /**
     * May return null, which every getter below treats as "no configuration" and answers with its
     * default.
     */
    public abstract JSONObject getConfig();

    public String getConfigString(String key) {
        return getConfigString(key,null);
    }
    public String getConfigString(String key,String defaultValue){
        JSONObject cfg = getConfig();
        if(cfg == null) return defaultValue;
        // optString falls back to the default when the key is absent, and turns non-string values
        // into text, so a stored number 5 comes back as "5".
        return cfg.optString(key,defaultValue);
    }
    public int getConfigInt(String key) {
        return getConfigInt(key,0);
    }

    public int getConfigInt(String key, int defaultValue) {
        JSONObject cfg = getConfig();
        if(cfg == null) return defaultValue;
        // optInt also parses numeric strings, so "42" gives 42, while a value that cannot be read
        // as a number gives the default.
        return cfg.optInt(key,defaultValue);
    }

    public long getConfigLong(String key) {
        return getConfigLong(key,0L);
    }

    public long getConfigLong(String key, long defaultValue) {
        JSONObject cfg = getConfig();
        if(cfg == null) return defaultValue;
        // Same coercion as the int form, but into a long, so values beyond the int range survive.
        return cfg.optLong(key,defaultValue);
    }

    public boolean getConfigBoolean(String key){
        return getConfigBoolean(key,false);
    }

    public boolean getConfigBoolean(String key,boolean defaultValue){
        JSONObject cfg = getConfig();
        if(cfg == null) return defaultValue;
        // optBoolean accepts real booleans and the strings "true" or "false" in any letter case;
        // anything else yields the default.
        return cfg.optBoolean(key,defaultValue);
    }

    public JSONObject getConfigJSON(String key){
        return getConfigJSON(key,null);
    }

    public JSONObject getConfigJSON(String key,JSONObject defaultValue) {
        JSONObject cfg = getConfig();
        if(cfg == null) return defaultValue;
        // Returns the nested object under the key, or null when the key is absent or holds a
        // non-object.
        return cfg.optJSONObject(key);
    }

    public JSONArray getConfigArray(String key){
        return getConfigArray(key,null);
    }

    public JSONArray getConfigArray(String key,JSONArray defaultValue) {
        JSONObject cfg = getConfig();
        if(cfg == null) return defaultValue;
        // Returns the array under the key, or null when the key is absent or holds a non-array.
        return cfg.optJSONArray(key);
    }
}
