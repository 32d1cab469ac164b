package com.velreren.sdk.device;

/**
 * Groups the string names used on the wire: EVENT holds the names passed to sendEvent, and CMD
 * holds the command strings that DeviceBase.doCommand switches on.
 */
public interface DeviceConst {
    /**
     * Event names are sent as their string values, so receivers must match these exact strings.
     */
    interface EVENT {
        String DEVICE_NETWORK_CHANGE = "device_network_change";
        String DEVICE_EXIT = "device_exit";
        String DEVICE_CAMERA = "device_camera";
        /**
         * The value ends in "changed" even though the constant name says "CHANGE".
         */
        String DEVICE_ON_CONFIGURATION_CHANGE = "device_on_configuration_changed";
        String DEVICE_SUBMIT_TABLE = "device_submit_table";
        /**
         * Sent by LocationUtils, not by DeviceBase.
         */
        String DEVICE_UPDATE_LOCATION = "device_update_location";
    }

    /**
     * Callers send the string value, not the constant name. A string not listed here reaches the
     * default branch and gets Code.CMD_NOT_FOUND.
     */
    interface CMD {
        String IS_APPLICATION_EXIST = "isApplicationExist";
        String OPEN_MARKET_APP = "openMarketApp";
        String GET_VERSION_NAME = "getVersionName";
        String GET_VERSION_CODE = "getVersionCode";
        String GET_OPERATOR = "getOperator";
        String GET_APN_TYPE = "getApnType";
        String GET_DEVICE_NAME = "getDeviceName";
        String GET_DEVICE_INFO = "getDeviceInfo";
        String GET_USER_DATA_SAVE_PATH = "getUserDataSavePath";
        String GET_UDID = "getUDID";
        String GET_IMEI = "getIMEI";
        String GET_OAID = "getOAID";
        String GET_IDFA = "getIDFA";
        String GET_CHANNELID = "getChannelId";
        String GET_APP_NAME = "getAppName";
        String GET_APP_PACKAGE_NAME = "getAppPackageName";
        String SET_ORIENTATION = "setOrientation";
        String CALL_SERVICE = "callService";
        String CAMERA = "camera";
        String VIBRATE = "vibrate";
        String OPEN_BROWSER = "openBrowser";
        String TOAST = "toast";
        String COPY_STRING = "copyString";
        String GET_PASTE_STRING = "getPasteString";
        String GET_SHARED_PREFERENCES_FOR_KEY = "getSharedPreferencesForKey";
        String SET_SHARED_PREFERENCES_FOR_KEY = "setSharedPreferencesForKey";
        String REQUESTLOCATION = "requestLocation";
        String OPEN_WECHAT = "openWechat";
        String OPEN_TABLE_WEB_VIEW = "openTableWebView";
        String SHARE_IMAGE = "shareImage";
        /**
         * The wire name is "saveTextureToLocal", not the constant's name.
         */
        String SAVE_IMG_TO_LOCAL = "saveTextureToLocal";
    }
}
