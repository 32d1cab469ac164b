/*
 * Gives SDK modules without lifecycle hooks the same naming, permission registration and event
 * reporting as SdkBase, but no config lookup and no stored Application or activity. The
 * constructor hands getPermissions() to PermissionManager, and sendEvent sends results to the game
 * as one JSON object.
 */
package com.velreren.sdk.base;

import com.velreren.bridge.JavaToGame;
import com.velreren.sdk.manager.PermissionManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SdkNoLife implements ISdk {

    /**
     * Private, so subclasses reach them only through getName and getModuleName; sendEvent puts
     * both into every event.
     */
    private String mName;
    private String mModuleName;

    public SdkNoLife(){
        PermissionManager.getInstance().addPermissions(getPermissions());
    }

    @Override
    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    @Override
    public String getModuleName() {
        return mModuleName;
    }

    public void setModuleName(String moduleName) {
        mModuleName = moduleName;
    }

    public void sendEvent(final String eventKey, final int code, final JSONObject hashMap, final String errorMsg){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("module",getModuleName());
            jsonObject.putOpt("sdkName",getName());
            jsonObject.putOpt("eventKey",eventKey);
            jsonObject.putOpt("code",code);
            jsonObject.putOpt("data",hashMap);
            jsonObject.putOpt("errorMsg",errorMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JavaToGame.sendToGame(jsonObject);
    }

    public Map<String, Boolean> getPermissions(){
        return null;
    }

}
