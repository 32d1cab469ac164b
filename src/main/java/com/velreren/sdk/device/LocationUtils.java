/*
 * Location fixes flow from LocationManager into onLocationChanged on the main looper and are
 * forwarded through JavaToGame.sendToGame. The singleton keeps only a started instance.
 * getInstance rebuilds it while mStarted is false, so a call made after the user grants permission
 * registers again, while a started instance is reused.
 */
package com.velreren.sdk.device;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.velreren.bridge.JavaToGame;
import com.velreren.sdk.Code;
import com.velreren.utils.DLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Location updates for the game. The first getInstance made while a location permission is granted
 * starts them, and each fix reaches the game as a device_update_location event.
 */
public class LocationUtils implements LocationListener {
    private static LocationUtils sInstance;
    /**
     * Set only after updates were requested, so it stays false when the permission check returned
     * early.
     */
    private boolean mStarted;

    public static synchronized LocationUtils getInstance(Activity activity) {
        if (sInstance == null || !sInstance.mStarted) {
            sInstance = new LocationUtils(activity);
        }
        return sInstance;
    }

    private LocationUtils(Activity activity) {
        // Either fine or coarse location is enough; the constructor gives up only when both are
        // denied.
        if (activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            DLog.e("LocationUtils", "no location permission");
            return;
        }
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // getProviders(true) lists only enabled providers. With none enabled the loop registers
        // nothing, and mStarted is still set.
        for (String provider : manager.getProviders(true)) {
            // The passive provider hands on the other providers' fixes, which arrive on their own.
            if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                // At most one update per 5000 ms and per 10 metres of movement, delivered on the
                // main thread whatever thread called getInstance.
                manager.requestLocationUpdates(provider, 5000, 10, this, Looper.getMainLooper());
            }
        }
        mStarted = true;
    }

    /**
     * Builds the same event shape as SdkBase.sendEvent for the device module.
     */
    @Override
    public void onLocationChanged(Location location) {
        JSONObject jsonObject = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.putOpt("latitude", location.getLatitude());
            data.putOpt("longitude", location.getLongitude());
            jsonObject.putOpt("module", "device");
            jsonObject.putOpt("sdkName", "JiamiDevice");
            jsonObject.putOpt("eventKey", DeviceConst.EVENT.DEVICE_UPDATE_LOCATION);
            jsonObject.putOpt("code", Code.OK);
            jsonObject.putOpt("data", data);
        } catch (JSONException e) {
            // On a JSONException the partly filled object is still sent.
            e.printStackTrace();
        }
        JavaToGame.sendToGame(jsonObject);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
