/*
 * Base device layer that answers string commands and emits device events. Each command name
 * arriving in doCommand is mapped to an overridable method, and the method's return is wrapped as
 * {"code": ..., "result": {"value": ...}}. The defaults here return neutral placeholders (false,
 * "", 0 or fixed text) until a subclass overrides them. Events go out through sendEvent: network
 * changes from a receiver live between onCreate and onDestroy, the "SUBMIT_TABLE" SimpleCmd, and
 * the onExit, onCamera and onConfigurationChanged hooks. onCreate and onDestroy must be paired on
 * the same activity.
 */
package com.velreren.sdk.device;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.velreren.sdk.Code;
import com.velreren.sdk.base.IDevice;
import com.velreren.sdk.base.SdkBase;
import com.velreren.sdk.device.DeviceConst.CMD;
import com.velreren.sdk.device.DeviceConst.EVENT;
import com.velreren.utils.DLog;
import com.velreren.utils.SimpleCmd;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DeviceBase extends SdkBase implements IDevice {

    /**
     * Reports the current network type on every connectivity broadcast, using getApnType() so a
     * subclass override decides the reported value.
     */
    private BroadcastReceiver mNetChange = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                int apnType = getApnType();
                DLog.e("NetWorkType: " + apnType);
                int code = Code.OK;
                JSONObject param = new JSONObject();
                try {
                    // If this put throws, the event still goes out, but with Code.FAIL and
                    // whatever param holds.
                    param.putOpt("apnType", apnType);
                } catch (JSONException e) {
                    e.printStackTrace();
                    code = Code.FAIL;
                }

                sendEvent(EVENT.DEVICE_NETWORK_CHANGE, code, param, "");
            }
        }
    };

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);

        // Android requires the matching unregisterReceiver in onDestroy. Unregistering a receiver
        // that was never registered throws IllegalArgumentException, so onDestroy assumes onCreate
        // ran first.
        activity.registerReceiver(mNetChange, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Routes the SimpleCmd named "SUBMIT_TABLE" to onSubmitTable(), which emits
        // DEVICE_SUBMIT_TABLE. The arguments passed with the command are ignored.
        SimpleCmd.getInstance().registerCmd("SUBMIT_TABLE", new SimpleCmd.SimpleCmdListener() {
            @Override
            public void onCmd(Object... objects) {
                onSubmitTable();
            }
        });
    }

    @Override
    public void onDestroy(Activity activity) {
        // Unregistered before the superclass teardown, mirroring the order in onCreate.
        activity.unregisterReceiver(mNetChange);
        super.onDestroy(activity);
    }

    @Override
    public JSONObject doCommand(String sdkName, String cmd, JSONObject param) {
        JSONObject result = new JSONObject();
        int code = Code.OK;
        JSONObject value = new JSONObject();
        // Every return lands under "value": with the base defaults, getVersionCode gives {"code":
        // Code.OK, "result": {"value": 10000}}.
        String key = "value";
        try {
            switch (cmd) {
                case CMD.IS_APPLICATION_EXIST:
                    value = new JSONObject();
                    value.putOpt(key, isApplicationExist(param.optString("appPkg")));
                    break;
                case CMD.OPEN_MARKET_APP:
                    value = new JSONObject();
                    value.putOpt(key, openMarketApp(param.optString("appPkg"), param.optString("marketPkg")));
                    break;
                case CMD.GET_VERSION_NAME:
                    value = new JSONObject();
                    value.putOpt(key, getVersionName());
                    break;
                case CMD.GET_VERSION_CODE:
                    value = new JSONObject();
                    value.putOpt(key, getVersionCode());
                    break;
                case CMD.GET_OPERATOR:
                    value = new JSONObject();
                    value.putOpt(key, getOperator());
                    break;
                case CMD.GET_APN_TYPE:
                    value = new JSONObject();
                    value.putOpt(key, getApnType());
                    break;
                case CMD.GET_DEVICE_NAME:
                    value = new JSONObject();
                    value.putOpt(key, getDeviceName());
                    break;
                case CMD.GET_DEVICE_INFO:
                    value = new JSONObject();
                    value.putOpt(key, getDeviceInfo());
                    break;
                case CMD.GET_USER_DATA_SAVE_PATH:
                    value = new JSONObject();
                    value.putOpt(key, getUserDataSavePath(param.optString("dirName")));
                    break;
                case CMD.GET_UDID:
                    value = new JSONObject();
                    value.putOpt(key, getUDID());
                    break;
                case CMD.GET_IMEI:
                    value = new JSONObject();
                    value.putOpt(key, getIMEI());
                    break;
                case CMD.GET_OAID:
                    value = new JSONObject();
                    value.putOpt(key, getOAID());
                    break;
                case CMD.GET_IDFA:
                    value = new JSONObject();
                    value.putOpt(key, getIDFA());
                    break;
                case CMD.GET_CHANNELID:
                    value = new JSONObject();
                    value.putOpt(key, getChannelId());
                    break;
                case CMD.GET_APP_NAME:
                    value = new JSONObject();
                    value.putOpt(key, getAppName());
                    break;
                case CMD.GET_APP_PACKAGE_NAME:
                    value = new JSONObject();
                    value.putOpt(key, getAppPackageName());
                    break;
                case CMD.SET_ORIENTATION:
                    value = new JSONObject();
                    value.putOpt(key, setOrientation(param.optInt("orientation")));
                    break;
                case CMD.CALL_SERVICE:
                    value = new JSONObject();
                    value.putOpt(key, callService(param.optString("phoneNumber")));
                    break;
                case CMD.CAMERA:
                    value = new JSONObject();
                    value.putOpt(key, camera(param.optInt("imageType")));
                    break;
                case CMD.OPEN_BROWSER:
                    // openBrowser returns nothing, so result stays an empty object. VIBRATE,
                    // OPEN_TABLE_WEB_VIEW, SHARE_IMAGE, REQUESTLOCATION and
                    // SET_SHARED_PREFERENCES_FOR_KEY behave the same way.
                    openBrowser(param.optString("url"));
                    break;
                case CMD.TOAST:
                    value = new JSONObject();
                    value.putOpt(key, toast(param.optString("msg")));
                    break;
                case CMD.COPY_STRING:
                    value = new JSONObject();
                    value.putOpt(key, copyString(param.optString("text")));
                    break;
                case CMD.GET_PASTE_STRING:
                    value = new JSONObject();
                    value.putOpt(key, getPasteString());
                    break;
                case CMD.GET_SHARED_PREFERENCES_FOR_KEY:
                    value = new JSONObject();
                    // "deValue" is the caller's fallback, passed through to the preference lookup;
                    // if the param omits it, the fallback becomes "".
                    value.putOpt(key, getSharedPreferencesForKey(param.optString("key"), param.optString("deValue")));
                    break;
                case CMD.SET_SHARED_PREFERENCES_FOR_KEY:
                    setSharedPreferencesForKey(param.optString("key"), param.optString("value"));
                    value = new JSONObject();
                    break;
                case CMD.VIBRATE:
                    vibrate(param.optInt("dt"));
                    break;
                case CMD.OPEN_WECHAT:
                    value = new JSONObject();
                    value.putOpt(key, openWechat());
                    break;
                case CMD.OPEN_TABLE_WEB_VIEW:
                    openTableWebView(param.optString("tableUrl"));
                    break;
                case CMD.SHARE_IMAGE:
                    // A missing "path" parses as an empty Uri rather than null.
                    shareImage(Uri.parse(param.optString("path")));
                    break;
                case CMD.REQUESTLOCATION:
                    requestLocation();
                    break;
                case CMD.SAVE_IMG_TO_LOCAL:
                    value = new JSONObject();
                    value.putOpt(key, saveTextureToLocal(param.optString("pngPath"),param.optString("fileName")));
                    break;
                default:
                    // Unknown commands still produce a result, holding the untouched empty value
                    // object.
                    code = Code.CMD_NOT_FOUND;
            }
            // The code is 200 for every known command, even when the command itself reported
            // false.
            result.putOpt("code", code);
            result.putOpt("result", value);

        } catch (JSONException e) {
            // A failed put leaves result partly filled, possibly without "code". Exceptions other
            // than JSONException from the command methods are not caught and reach the caller.
            e.printStackTrace();
        }

        return result;
    }

    public void onExit() {
        sendEvent(EVENT.DEVICE_EXIT, Code.OK, new JSONObject(), "");
    }

    public void onCamera(String path) {
        JSONObject result = new JSONObject();
        try {
            // putOpt skips null values, so a null path sends {} instead of {"filePath": null}.
            result.putOpt("filePath", path);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent(EVENT.DEVICE_CAMERA, Code.OK, result, "");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics metrics = new DisplayMetrics();
        if (mActivity != null) {
            // Real metrics include system bar areas. If mActivity is null, the metrics stay zero
            // and the event reports a 0 x 0 screen.
            mActivity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        }
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        JSONObject result = new JSONObject();
        try {
            result.putOpt("screenWidth", screenWidth);
            result.putOpt("screenHeight", screenHeight);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent(EVENT.DEVICE_ON_CONFIGURATION_CHANGE, Code.OK, result, "");
    }

    public void onSubmitTable() {
        sendEvent(EVENT.DEVICE_SUBMIT_TABLE, Code.OK, new JSONObject(), "");
    }

    /**
     * Base default: reports every package as absent until overridden.
     */
    public boolean isApplicationExist(String appPkg) {
        return false;
    }

    public boolean openMarketApp(String appPkg, String marketPkg) {
        return false;
    }

    public String getVersionName() {
        // Fixed placeholder values stand in for the real app version until a subclass overrides
        // them.
        return "1.0";
    }

    public int getVersionCode() {
        return 10000;
    }

    public int getOperator() {
        return 0;
    }

    @Override
    public int getApnType() {
        // Also the value the network-change event reports when this method is not overridden.
        return 1;
    }

    @Override
    public String getDeviceName() {
        // Fixed placeholder text returned in place of a real device name.
        return "默认设备名称";
    }

    @Override
    public String getDeviceInfo() {
        // Placeholder with three "|"-separated fields.
        return "默认设备名称|系统|分辨率";
    }

    public String getUserDataSavePath(String dirName) {
        return "";
    }

    public String getUDID() {
        return "";
    }

    public String getIMEI() {
        return "";
    }

    public String getOAID() {
        return "";
    }

    public String getIDFA() {
        return "";
    }

    public int getChannelId() {
        // Fixed placeholder channel id used when no subclass supplies one.
        return 999;
    }

    public String getAppName() {
        return "";
    }

    public boolean setOrientation(int orientation) {
        return false;
    }

    public boolean callService(String phoneNumber) {
        return false;
    }

    public void openBrowser(String url) {
    }

    public boolean toast(String text) {
        return false;
    }

    public boolean copyString(String text) {
        return false;
    }

    public String getPasteString() {
        return "";
    }

    public String getSharedPreferencesForKey(String key, String deValue) {
        // Echoes the caller's fallback, so reads behave as if no value were stored.
        return deValue;
    }

    /**
     * No-op by default, so values set through doCommand are not kept unless a subclass stores
     * them.
     */
    public void setSharedPreferencesForKey(String key, String value) {

    }

    public boolean camera(int imageType) {
        // Returning false reports that no camera was opened, so no DEVICE_CAMERA event should be
        // expected.
        return false;
    }

    public void vibrate(int dt) {
    }

    public void requestLocation() {
    }

    public boolean openWechat() {
        return false;
    }

    public void openTableWebView(String webViewUrl) {
    }

    @Override
    public String saveTextureToLocal(String pngPath,String fileName) {
        return "";
    }

    public void shareImage(Uri uri) {
    }


}
