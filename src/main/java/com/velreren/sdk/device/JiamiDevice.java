/*
 * Concrete device layer that replaces the base placeholders with real behaviour. Most methods
 * forward to DeviceUtils along with the current mActivity, and their return values flow back
 * through DeviceBase.doCommand unchanged. openBrowser, camera, getPermissions and requestLocation
 * work directly instead. Every forwarded call depends on mActivity, so these methods are meant to
 * run while an activity is attached.
 */
package com.velreren.sdk.device;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;

import com.velreren.sdk.camera.Camera;
import com.velreren.utils.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

public class JiamiDevice extends DeviceBase {

    @Override
    public boolean isApplicationExist(String appPkg) {
        return DeviceUtils.isApplicationExist(mActivity, appPkg);
    }

    @Override
    public boolean openMarketApp(String appPkg, String marketPkg) {
        return DeviceUtils.openMarketApp(mActivity, appPkg, marketPkg);
    }

    @Override
    public String getVersionName() {
        return DeviceUtils.getVersionName(mActivity);
    }

    @Override
    public int getVersionCode() {
        return DeviceUtils.getVersionCode(mActivity);
    }

    @Override
    public int getOperator() {
        return DeviceUtils.getOperator(mActivity);
    }

    @Override
    public int getApnType() {
        return DeviceUtils.getApnType(mActivity);
    }

    @Override
    public String getDeviceName() {
        return DeviceUtils.getDeviceName();
    }

    @Override
    public String getDeviceInfo() {
        return DeviceUtils.getDeviceInfo(mActivity);
    }

    @Override
    public String getUserDataSavePath(String dirName) {
        // A null or empty dirName selects the overload without a directory name; anything else is
        // passed on as the directory name.
        if (dirName == null || dirName.isEmpty()) {
            return DeviceUtils.getUserDataSavePath(mActivity);
        } else {
            return DeviceUtils.getUserDataSavePath(mActivity, dirName);
        }
    }

    @Override
    public String getUDID() {
        return DeviceUtils.getUDID(mActivity);
    }

    @Override
    public String getIMEI() {

        return DeviceUtils.getIMEI(mActivity);
    }

    @Override
    public String getOAID() {
        return DeviceUtils.getOAID(mActivity);
    }

    @Override
    public String getIDFA() {

        return DeviceUtils.getIDFA(mActivity);
    }

    @Override
    public int getChannelId() {
        return DeviceUtils.getChannelId();
    }

    @Override
    public String getAppName() {
        return DeviceUtils.getAppName(mActivity);
    }

    @Override
    public String getAppPackageName() {
        return DeviceUtils.getAppPackageName(mActivity);
    }

    @Override
    public boolean setOrientation(int orientation) {
        return DeviceUtils.setOrientation(mActivity, orientation);
    }

    @Override
    public boolean callService(String phoneNumber) {
        return DeviceUtils.callService(mActivity, phoneNumber);
    }

    @Override
    public void openBrowser(String url) {
        // Built by hand rather than through DeviceUtils. If mActivity is null this throws
        // NullPointerException. Android throws ActivityNotFoundException when no app can handle
        // the URL, and nothing here catches it.
        Intent browserIntent = new Intent();
        browserIntent.setAction(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(url));
        mActivity.startActivity(browserIntent);
    }

    @Override
    public boolean toast(String text) {
        return DeviceUtils.toast(mActivity, text);
    }

    @Override
    public boolean copyString(String text) {
        return DeviceUtils.copyString(mActivity, text);
    }

    @Override
    public String getPasteString() {
        return DeviceUtils.getPasteString(mActivity);
    }

    @Override
    public String getSharedPreferencesForKey(String key, String deValue) {
        return DeviceUtils.getSharedPreferencesForKey(mActivity, key, deValue);
    }

    @Override
    public void setSharedPreferencesForKey(String key, String value) {
        DeviceUtils.setSharedPreferencesForKey(mActivity, key, value);
    }

    @Override
    public boolean camera(int imageType) {
        Camera.getInstance(mActivity).showCamera(mActivity, imageType);
        // Always true once showCamera returns, so this reports that the camera was asked to open,
        // not that a picture was taken.
        return true;
    }

    @Override
    public Map<String, Boolean> getPermissions() {
        // A fresh map on each call, so callers may change it. It lists READ_PHONE_STATE as the
        // only entry, paired with false.
        Map<String, Boolean> map = new HashMap<>();
        map.put(Manifest.permission.READ_PHONE_STATE, false);
        return map;
    }

    @Override
    public void vibrate(int dt) {
        DeviceUtils.vibrate(mActivity, dt);
    }

    @Override
    public void requestLocation() {
        // Only obtains the LocationUtils instance for this activity; nothing is returned or sent
        // from here.
        LocationUtils.getInstance(mActivity);
    }

    @Override
    public boolean openWechat() {
        return DeviceUtils.openWechat(mActivity);
    }

    @Override
    public void openTableWebView(String webViewUrl) {
        DeviceUtils.openTableWebView(mActivity, webViewUrl);
    }

    @Override
    public String saveTextureToLocal(String pngPath,String fileName) {
        return DeviceUtils.saveTextureToLocal(mActivity,pngPath,fileName);
    }

    @Override
    public void shareImage(Uri uri) {
        DeviceUtils.shareImage(mActivity, uri);
    }
}
