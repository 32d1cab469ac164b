package com.velreren.sdk.base;

import android.net.Uri;

/**
 * Contract for device, app-info and system-utility calls made by the game side.
 */
public interface IDevice {


    String getIMEI();

    String getOAID();

    String getIDFA();

    int getChannelId();

    int getOperator();

    String getUDID();

    int getVersionCode();

    String getVersionName();

    String getDeviceInfo();

    String getDeviceName();

    String getAppPackageName();

    String getAppName();


    boolean copyString(String string);

    String getPasteString();

    /**
     * Stores a string value under a key; read it back with getSharedPreferencesForKey.
     */
    void setSharedPreferencesForKey(String key,String string);

    /**
     * Returns defValue when no value is stored for the key.
     */
    String getSharedPreferencesForKey(String keys,String defValue );

    void vibrate( int arg);

    boolean setOrientation( int arg);

    void requestLocation();

    void openBrowser(String url);

    //打开内置网页
    void openTableWebView( String url);

    void shareImage( Uri uri);

    //保存图片到本地
    String saveTextureToLocal( String string,String string2);

    //相册为 1  拍照为 2
    boolean camera( int arg);

    String getUserDataSavePath( String path);

    int getApnType();

    boolean toast(String string);

    boolean openWechat();

    boolean isApplicationExist(String pkg);

    boolean callService(String ServiceUri);

    boolean openMarketApp(String packageName, String url);

}
