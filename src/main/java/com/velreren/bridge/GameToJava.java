/*
 * Receives commands from game script as a JSON string, reads sdkName, cmd and args, and hands them
 * to the ISdk that SDKManager holds under that name. The sdk's JSON reply is returned as text, or
 * a bare {"code": N} status when there is none. It also returns SdkConfig's game_config entry as
 * text.
 */
package com.velreren.bridge;

import android.util.Log;

import com.velreren.sdk.Code;
import com.velreren.sdk.base.ISdk;
import com.velreren.sdk.config.SdkConfig;
import com.velreren.sdk.manager.SDKManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GameToJava {
    private static final String SDK_NAME = "sdkName";
    private static final String CMD_NAME = "cmd";
    private static final String ARGS = "args";

    /**
     * Parsed request of the command in progress. It is set when parsing succeeds and reset to null
     * before doCommand returns, so getArgs sees it only during a call, such as from inside
     * sdk.doCommand.
     */
    private static JSONObject sArgs;

    public static JSONObject getArgs() {
        return sArgs;
    }

    public static String getGameConfig() {
        return SdkConfig.getInstance().getConfig("game_config").toString();
    }

    /**
     * Returns the same text as getGameConfig; the String argument is ignored.
     */
    public static String getGameConfigU3D(String noUse) {
        return SdkConfig.getInstance().getConfig("game_config").toString();
    }

    public static String doCommand(String json) {
        Log.i("GameToJava", "########doCommand json = " + json);
        // SDK_NOT_FOUND means no sdk is registered under sdkName, and FAIL means unparsable JSON.
        int code = Code.OK;
        JSONObject retJson = null;
        try {
            sArgs = new JSONObject(json);
            // optString yields an empty string when the key is missing, so a missing name falls
            // through to the SDK lookup.
            final String sdkName = sArgs.optString(SDK_NAME);
            final String cmd = sArgs.optString(CMD_NAME);
            // optJSONObject gives null when args is absent or not an object, so the sdk always
            // receives a non-null object.
            JSONObject args = sArgs.optJSONObject(ARGS);
            if (args == null) {
                args = new JSONObject();
            }
            ISdk sdk = SDKManager.getInstance().getISdk(sdkName);
            if (sdk != null) {
                retJson = sdk.doCommand(sdkName, cmd, args);
            } else {
                code = Code.SDK_NOT_FOUND;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            code = Code.FAIL;
        }
        // Reached when parsing failed, no sdk matched, or the sdk returned null. In that last case
        // the reply is {"code":200}, because code was never changed from OK.
        if(retJson == null){
            retJson = new JSONObject();
            try {
                retJson.putOpt("code", code);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.i("GameToJava", "ret: " + retJson);
        sArgs = null;
        return retJson.toString();
    }
}
