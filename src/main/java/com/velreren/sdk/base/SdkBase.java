/*
 * Gives SDK modules a base that answers the host's lifecycle and command calls. The constructor
 * registers the subclass's permission map with PermissionManager; onApplicationCreate,
 * onSplashCreate and onCreate keep the Application and activities for subclasses, and onDestroy
 * clears the Application and main activity. Unhandled commands get CMD_NOT_FOUND, getConfig looks
 * up settings by getName(), and sendEvent sends results to the game as one JSON object.
 */
package com.velreren.sdk.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.velreren.bridge.JavaToGame;
import com.velreren.sdk.Code;
import com.velreren.sdk.config.EasyConfig;
import com.velreren.sdk.config.SdkConfig;
import com.velreren.sdk.manager.PermissionManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SdkBase extends EasyConfig implements IAppLife, ISdk {

    /**
     * Name and module name come in through the setters; getConfig and sendEvent read them, so they
     * must be set before either is used.
     */
    protected String mName;
    protected String mModuleName;
    protected Application mApp;
    /**
     * Set only by onSplashCreate; onDestroy leaves it as it is.
     */
    protected Activity mSplashActivity;
    protected Activity mActivity;

    /**
     * getPermissions is overridden in subclasses and runs here, inside the base constructor and
     * before the subclass's own field initializers, so an override must not depend on those
     * fields.
     */
    public SdkBase(){
        super();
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

    /**
     * Overrides of these three hooks and of onDestroy must call super to keep the stored fields
     * current.
     */
    @Override
    public void onApplicationCreate(Application application) {
        mApp = application;
    }

    @Override
    public void onSplashCreate(Activity activity) {
        mSplashActivity = activity;
    }

    @Override
    public void onCreate(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onDestroy(Activity activity) {
        mApp =null;
        mActivity = null;
    }

    @Override
    public JSONObject doCommand(String sdkName, String cmd, JSONObject arg) throws JSONException {
        JSONObject result = new JSONObject();
        result.putOpt("code",Code.CMD_NOT_FOUND);
        return result;
    }

    @Override
    public JSONObject getConfig() {
        return SdkConfig.getInstance().getConfig(getName());
    }

    /**
     * putOpt skips a null value, so a null hashMap or errorMsg, or an unset name or module, leaves
     * that key out instead of storing null. A JSONException is only printed and the object built
     * so far is still sent.
     */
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


    /**
     * Empty hook for subclasses; nothing in this class calls it.
     */
    public void initSDK(Context context) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onApplicationAttachContext(Context context) {

    }

    @Override
    public void onApplicationAttachContextBefore(Context context) {

    }

    @Override
    public void onApplicationConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onApplicationCreateBefore(Application application) {

    }

    @Override
    public void onAttachBaseContext(Application context, Context baseContext) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onLowMemory(Context context) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onTrimMemory(int level) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }


}
