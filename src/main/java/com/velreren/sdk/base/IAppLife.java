/*
 * Declares the lifecycle callbacks an SDK module receives from the host: application attach and
 * create, each with a Before hook, splash and activity lifecycle, memory and configuration
 * changes, activity results, new intents, window focus and permission results.
 */
package com.velreren.sdk.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

public interface IAppLife {
    //app生命周期
    void onApplicationAttachContextBefore(Context context);

    void onApplicationAttachContext(Context context);

    void onApplicationCreateBefore(Application application);

    void onApplicationCreate(Application application);

    void onApplicationConfigurationChanged(Configuration configuration);

    /**
     * Kept apart from onCreate, so SdkBase stores the splash activity in its own field, separate
     * from the main activity.
     */
    void onSplashCreate(Activity activity);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onRestart(Activity activity);

    void onDestroy(Activity activity);

    void onAttachBaseContext(Application application, Context context);

    void onConfigurationChanged(Configuration configuration);

    void onLowMemory(Context context);

    void onTrimMemory(int level);


    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Activity activity, Intent intent);

    void onWindowFocusChanged(boolean hasFocus);

    void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults);
}
