/*
 * Forwards the Application lifecycle to the SDKManager singleton. Creation and context attachment
 * call a Before hook ahead of the super call and further hooks after it. The low-memory, trim and
 * configuration callbacks call super first and then forward.
 */
package com.velreren.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.velreren.sdk.manager.SDKManager;

public class JMApplication extends Application {
    @Override
    public void onCreate() {
        SDKManager.getInstance().onApplicationCreateBefore(this);
        super.onCreate();
        SDKManager.getInstance().onApplicationCreate(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Android calls attachBaseContext before onCreate, so these attach hooks run before any
        // create hook.
        SDKManager.getInstance().onApplicationAttachContextBefore(base);
        super.attachBaseContext(base);
        SDKManager.getInstance().onApplicationAttachContext(base);
        SDKManager.getInstance().onAttachBaseContext(this, base);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        SDKManager.getInstance().onLowMemory(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        SDKManager.getInstance().onTrimMemory(level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SDKManager.getInstance().onConfigurationChanged(newConfig);
    }
}
