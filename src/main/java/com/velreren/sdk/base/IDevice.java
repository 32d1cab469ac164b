/*
 * Declares one device-service object for the host: identifiers, channel and operator, app version
 * and name, clipboard, key-value storage, vibration, orientation, location, browser and web view,
 * image sharing and saving, camera or gallery picking, network type, toasts, and opening other
 * apps, app markets or a phone number.
 */
package com.velreren.sdk.base;

import android.net.Uri;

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


    boolean copyString(String text);

    String getPasteString();

    void setSharedPreferencesForKey(String key, String value);

    String getSharedPreferencesForKey(String key, String defValue);

    void vibrate(int dt);

    boolean setOrientation(int orientation);

    void requestLocation();

    void openBrowser(String url);

    //打开内置网页
    void openTableWebView(String webViewUrl);

    void shareImage(Uri uri);

    //保存图片到本地
    String saveTextureToLocal(String pngPath, String fileName);

    //相册为 1  拍照为 2
    boolean camera(int imageType);

    String getUserDataSavePath(String dirName);

    int getApnType();

    boolean toast(String text);

    boolean openWechat();

    boolean isApplicationExist(String appPkg);

    boolean callService(String phoneNumber);

    boolean openMarketApp(String appPkg, String marketPkg);

}
