/*
 * Maps push-notification commands, given by name, onto IPush methods, and turns push results into
 * events passed to sendEvent. doCommand runs the matching method and puts its return value under
 * "value" in a result object, which it adds with a status code to what the superclass doCommand
 * returned. The on* methods go the other way, packing asynchronous results into JSON events named
 * in PushConst. Every IPush method here returns false or an empty token, so a subclass reports
 * failure for anything it does not override.
 */
package com.velreren.sdk.push;

import android.text.TextUtils;

import com.velreren.sdk.Code;
import com.velreren.sdk.base.IPush;
import com.velreren.sdk.base.SdkBase;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PushBase extends SdkBase implements IPush {
    /**
     * Reports the outcome of a session-tagged operation; the caller matches the event to its
     * request by the "session" number, which is the sequence passed to the operation.
     */
    public void onCallback(int sequence, int code, String desc){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("session", sequence);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent(PushConst.EVENT.EVENT_CALLBACK, code, jsonObject, desc);
    }

    /**
     * Uses the same event name as onCallback, and is told apart only by the extra "listStr" key;
     * putOpt skips a null value, so a null listStr leaves the key out entirely.
     */
    public void onQueryTags(int sequence, int code, String desc, String listStr){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("session", sequence);
            jsonObject.putOpt("listStr", listStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent(PushConst.EVENT.EVENT_CALLBACK, code, jsonObject, desc);
    }

    /**
     * Built for a tapped notification; the long ids are boxed into the JSON as numbers, and a null
     * title or content is omitted by putOpt.
     */
    public void onClickedResult(long msgId, String title, String content, long actionType, long pushChannel, String customContentStr){
        JSONObject jsonObject = new JSONObject();
        JSONObject customContent = null;
        try {
            // Custom content is added only when it parses as a JSON object; invalid JSON leaves
            // it out and the other fields are still sent.
            if (!TextUtils.isEmpty(customContentStr)) {
                try {
                    customContent = new JSONObject(customContentStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            jsonObject.putOpt("msgId", msgId);
            jsonObject.putOpt("title", title);
            jsonObject.putOpt("content", content);
            jsonObject.putOpt("actionType", actionType);
            jsonObject.putOpt("pushChannel", pushChannel);
            if (customContent != null) {
                jsonObject.putOpt("customContent", customContent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Click events always carry Code.OK and an empty description, whatever fields could be
        // filled.
        sendEvent(PushConst.EVENT.EVENT_CLICKED_RESULT, Code.OK, jsonObject, "");
    }

    /**
     * Adds "code" and "result" to the superclass reply. For "getToken" with no override, result
     * becomes {"value": ""} and code stays Code.OK. A null command throws from the string switch,
     * and params must be non-null for any case that reads it.
     */
    @Override
    public JSONObject doCommand(String sdkName, String command, JSONObject params) throws JSONException {
        JSONObject object = super.doCommand(sdkName, command, params);
        JSONObject jsonObject = new JSONObject();

        int code = Code.OK;
        switch (command){
            case PushConst.CMD.IS_NOTIFICATION_ENABLED:
                jsonObject.putOpt("value", isNotificationEnabled());
                break;
            case PushConst.CMD.OPEN_NOTIFICATION_SETTING:
                jsonObject.putOpt("value", openNotificationSetting());
                break;
            case PushConst.CMD.GET_TOKEN:
                jsonObject.putOpt("value", getToken());
                break;
            case PushConst.CMD.UPSERT_ACCOUNTS:
                // A missing "session" reads as 0 and a missing "uid" as an empty string, so absent
                // params still reach the method rather than failing here.
                jsonObject.putOpt("value", upsertAccounts(params.optInt("session"), params.optString("uid")));
                break;
            case PushConst.CMD.DEL_ACCOUNTS:
                jsonObject.putOpt("value", delAccounts(params.optInt("session"), params.optString("uid")));
                break;
            case PushConst.CMD.CLEAR_AND_APPEND_TAGS:
                jsonObject.putOpt("value", clearAndAppendTags(params.optInt("session"), params.optString("listStr")));
                break;
            case PushConst.CMD.APPEND_TAGS:
                jsonObject.putOpt("value", appendTags(params.optInt("session"), params.optString("listStr")));
                break;
            case PushConst.CMD.DEL_TAGS:
                jsonObject.putOpt("value", delTags(params.optInt("session"), params.optString("listStr")));
                break;
            case PushConst.CMD.CLEAR_TAGS:
                jsonObject.putOpt("value", clearTags(params.optInt("session")));
                break;
            case PushConst.CMD.QUERY_TAGS:
                jsonObject.putOpt("value", queryTags(params.optInt("session")));
                break;
            case PushConst.CMD.UPSERT_ATTRIBUTES:
                // optJSONObject yields null when "map" is absent or not an object, and that null
                // is passed straight to the method.
                jsonObject.putOpt("value", upsertAttributes(params.optInt("session"), params.optJSONObject("map")));
                break;
            case PushConst.CMD.DEL_ATTRIBUTES:
                jsonObject.putOpt("value", delAttributes(params.optInt("session"), params.optString("listStr")));
                break;
            case PushConst.CMD.CLEAR_ATTRIBUTES:
                jsonObject.putOpt("value", clearAttributes(params.optInt("session")));
                break;
            case PushConst.CMD.CLEAR_AND_APPEND_ATTRIBUTES:
                jsonObject.putOpt("value", clearAndAppendAttributes(params.optInt("session"), params.optJSONObject("map")));
                break;
            case PushConst.CMD.CANCEL_ALL_NOTIFICATION:
                jsonObject.putOpt("value", cancelAllNotification());
                break;
            case PushConst.CMD.ADD_LOCAL_PUSH:
                // The "content" param is handed to the third argument, which the method names
                // subTitle; a missing "timestamp" becomes 0.
                jsonObject.putOpt("value", addLocalPush(params.optInt("timestamp"), params.optString("title"), params.optString("content")));
                break;
            case PushConst.CMD.CLEAR_LOCAL_PUSH:
                jsonObject.putOpt("value", clearLocalPush());
                break;
            // An unknown command still returns a reply, with an empty result object, so callers
            // must check "code" rather than the presence of "value".
            default:
                // unknown command
                code = Code.CMD_NOT_FOUND;
                break;
        }
        object.putOpt("code", code);
        object.putOpt("result", jsonObject);

        return object;
    }

    /**
     * Each default below reports failure, and doCommand wraps that false as the "value" of an
     * otherwise successful reply.
     */
    @Override
    public boolean isNotificationEnabled() {
        return false;
    }

    @Override
    public boolean openNotificationSetting() {
        return false;
    }

    /**
     * An empty string, not null, so doCommand always writes a "value" key for this command.
     */
    @Override
    public String getToken() {
        return "";
    }

    @Override
    public boolean upsertAccounts(int session, String uid) {
        return false;
    }

    @Override
    public boolean delAccounts(int session, String uid) {
        return false;
    }

    @Override
    public boolean clearAndAppendTags(int session, String listStr) {
        return false;
    }

    @Override
    public boolean appendTags(int session, String listStr) {
        return false;
    }

    @Override
    public boolean delTags(int session, String listStr) {
        return false;
    }

    @Override
    public boolean clearTags(int session) {
        return false;
    }

    @Override
    public boolean queryTags(int session) {
        return false;
    }

    @Override
    public boolean upsertAttributes(int session, JSONObject map) {
        return false;
    }

    @Override
    public boolean delAttributes(int session, String listStr) {
        return false;
    }

    @Override
    public boolean clearAttributes(int session) {
        return false;
    }

    @Override
    public boolean clearAndAppendAttributes(int session, JSONObject map) {
        return false;
    }

    @Override
    public boolean cancelAllNotification() {
        return false;
    }

    @Override
    public boolean addLocalPush(int timestamp, String title, String subTitle) {
        return false;
    }

    @Override
    public boolean clearLocalPush() {
        return false;
    }
}
