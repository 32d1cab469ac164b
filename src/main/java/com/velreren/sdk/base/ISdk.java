/*
 * Declares the entry point of an SDK module: named commands with JSON arguments in and a JSON
 * result out.
 */
package com.velreren.sdk.base;

import org.json.JSONException;
import org.json.JSONObject;

public interface ISdk {
    JSONObject doCommand(String sdkName, String cmd, JSONObject arg
    )throws JSONException;

    String getName();

    String getModuleName();
}
