/*
 * Module objects are created by reflection from the modules array of assets/sdk_config.json and
 * kept in a LinkedHashMap keyed by sdk name, so every forwarder visits them in config order.
 * onApplicationAttachContextBefore is the entry point because it loads the modules; a forwarder
 * called before it finds an empty map and does nothing. Later calls just loop over the map, and
 * onApplicationCreate also starts MiitSdk after all modules have had their callback. getSdk and
 * getISdk read the same map and return null for an unknown name.
 */
package com.velreren.sdk.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.velreren.miit.MiitSdk;
import com.velreren.sdk.base.ISdk;
import com.velreren.sdk.base.SdkBase;
import com.velreren.sdk.config.SdkConfig;
import com.velreren.utils.DLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Creates the modules that the SDK config lists, registers each under its sdk name and forwards
 * the application's and activities' lifecycle to all of them.
 */
public class SDKManager {
    private static final String TAG = "SDKManager";
    private static final String CONFIG_FILE = "sdk_config.json";
    private static SDKManager sInstance;
    /**
     * Keeps the config's insertion order. A repeated sdkName replaces the earlier module object
     * but keeps the first entry's position.
     */
    private final Map<String, SdkBase> mSdks = new LinkedHashMap<>();

    public static synchronized SDKManager getInstance() {
        if (sInstance == null) {
            sInstance = new SDKManager();
        }
        return sInstance;
    }

    public SdkBase getSdk(String sdkName) {
        return mSdks.get(sdkName);
    }

    public ISdk getISdk(String sdkName) {
        return mSdks.get(sdkName);
    }

    /**
     * Reads the config asset and creates each listed module by its class name.
     */
    private void loadModules(Context context) {
        // Clearing first means a second load rebuilds the registry instead of adding to it.
        mSdks.clear();
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            // The whole asset is buffered in 4096-byte chunks because SdkConfig.init takes the raw
            // bytes.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            SdkConfig.getInstance().init(out.toByteArray());
            JSONArray modules = SdkConfig.getInstance().getConfigs().optJSONArray("modules");
            // A config without a modules array loads no modules, though SdkConfig is still
            // initialised.
            for (int i = 0; modules != null && i < modules.length(); i++) {
                JSONObject module = modules.getJSONObject(i);
                // Each className needs an accessible no-argument constructor and must extend
                // SdkBase; otherwise the exception ends the loop.
                SdkBase sdk = (SdkBase) Class.forName(module.getString("className")).newInstance();
                sdk.setName(module.getString("sdkName"));
                sdk.setModuleName(module.getString("module"));
                mSdks.put(sdk.getName(), sdk);
                DLog.i(TAG, "module " + sdk.getModuleName() + ": " + sdk.getName());
            }
        } catch (Exception e) {
            // Any failure stops loading at that entry. Modules already put stay registered, the
            // rest of the list is skipped, and only this log line records it.
            DLog.e(TAG, "sdk modules load fail: " + e);
        }
    }

    /**
     * Not triggered by loadModules; the app calls it separately, and it reaches only the modules
     * loaded by then.
     */
    public void initSDK(Context context) {
        for (SdkBase sdk : mSdks.values()) {
            sdk.initSDK(context);
        }
    }

    public void onApplicationAttachContextBefore(Context context) {
        loadModules(context);
        for (SdkBase sdk : mSdks.values()) {
            sdk.onApplicationAttachContextBefore(context);
        }
    }

    public void onApplicationAttachContext(Context context) {
        for (SdkBase sdk : mSdks.values()) {
            sdk.onApplicationAttachContext(context);
        }
    }

    public void onAttachBaseContext(Application application, Context context) {
        for (SdkBase sdk : mSdks.values()) {
            sdk.onAttachBaseContext(application, context);
        }
    }

    public void onApplicationCreateBefore(Application application) {
        for (SdkBase sdk : mSdks.values()) {
            sdk.onApplicationCreateBefore(application);
        }
    }

    public void onApplicationCreate(Application application) {
        for (SdkBase sdk : mSdks.values()) {
            sdk.onApplicationCreate(application);
        }
        // MiitSdk starts only after every module's onApplicationCreate; DeviceUtils.getOAID reads
        // from it later.
        MiitSdk.initMiit(application);
    }

    public void onLowMemory(Context context) {
        for (SdkBase sdk : mSdks.values()) {
            sdk.onLowMemory(context);
        }
    }

    public void onTrimMemory(int level) {
        for (SdkBase sdk : mSdks.values()) {
            sdk.onTrimMemory(level);
        }
    }

    public void onConfigurationChanged(Configuration configuration) {
        for (SdkBase sdk : mSdks.values()) {
            sdk.onConfigurationChanged(configuration);
        }
    }

    public void onSplashCreate(Activity activity) {
        for (SdkBase sdk : mSdks.values()) {
            sdk.onSplashCreate(activity);
        }
    }

    public void onCreate(Activity activity) {
        for (SdkBase sdk : mSdks.values()) {
            sdk.onCreate(activity);
        }
    }

    public void onStart(Activity activity) {
        for (SdkBase sdk : mSdks.values()) {
            sdk.onStart(activity);
        }
    }

    public void onResume(Activity activity) {
        for (SdkBase sdk : mSdks.values()) {
            sdk.onResume(activity);
        }
    }

    public void onPause(Activity activity) {
        for (SdkBase sdk : mSdks.values()) {
            sdk.onPause(activity);
        }
    }

    public void onStop(Activity activity) {
        for (SdkBase sdk : mSdks.values()) {
            sdk.onStop(activity);
        }
    }

    public void onDestroy(Activity activity) {
        for (SdkBase sdk : mSdks.values()) {
            sdk.onDestroy(activity);
        }
    }

    /**
     * Every module receives each result, whatever requestCode it carries.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (SdkBase sdk : mSdks.values()) {
            sdk.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        for (SdkBase sdk : mSdks.values()) {
            sdk.onNewIntent(activity, intent);
        }
    }
}
