/*
 * Cocos2d-x host activity. On a root launch it shows a splash overlay for two seconds and installs
 * the JavaToGame bridge, which runs script on the GL thread. It stacks five full-screen containers
 * that are handed to AdHelper. Every lifecycle callback is forwarded to SDKManager.
 */
package com.velreren.game;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.velreren.bridge.IJavaToGame;
import com.velreren.bridge.JavaToGame;
import com.velreren.sdk.ad.AdHelper;
import com.velreren.sdk.manager.SDKManager;
import com.velreren.vivoad.R;

import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class GameActivity extends Cocos2dxActivity{
    /**
     * Splash overlay added by setSplash and removed by the timer task.
     */
    private ViewGroup splashView;
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this instance is not the first activity in its task, everything below is skipped:
        // no splash, SDK setup, bridge or ad containers.
        if(!isTaskRoot()) {
            return;
        }
        setSplash();

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            builder.detectFileUriExposure();
        }

        getGLSurfaceView().requestFocus();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        SDKManager.getInstance().onCreate(this);

        // Installs the receiver that JavaToGame.sendToGame uses, so messages sent before this
        // point are only logged.
        JavaToGame.setJavaToGame(new IJavaToGame() {
            @Override
            public void sendToGame(final String json) {
                // The script engine is driven from the GL thread, so the evaluation is posted
                // there whichever thread sendToGame is called on.
                runOnGLThread(new Runnable(){
                    @Override
                    public void run() {
                        // Escape for embedding in a single-quoted JS string literal
                        String escaped = json.replace("\\", "\\\\").replace("'", "\\'");
                        // Backslashes are doubled before quotes are escaped, so the backslashes
                        // added for quotes are not doubled again. For example {"m":"it's"} becomes
                        // handleEventJson('{"m":"it\'s"}').
                        Cocos2dxJavascriptJavaBridge.evalString("G.MiddleMgr.handleEventJson('" + escaped + "')");
                    }
                });
            }
        });

        // Each container fills the frame and starts empty. Children added later draw above earlier
        // ones, so the five containers sit above the splash view added in setSplash, with the
        // native template container on top.
        RelativeLayout bannerContainer = new RelativeLayout(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mFrameLayout.addView(bannerContainer, params);
        AdHelper.getInstance().setBannerContainer(bannerContainer);

        RelativeLayout splashContainer = new RelativeLayout(this);
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mFrameLayout.addView(splashContainer, params2);
        AdHelper.getInstance().setSplashContainer(splashContainer);

        RelativeLayout nativeContainer = new RelativeLayout(this);
        FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mFrameLayout.addView(nativeContainer, params3);
        AdHelper.getInstance().setNativeContainer(nativeContainer);

        RelativeLayout nativeBannerContainer = new RelativeLayout(this);
        FrameLayout.LayoutParams params4 = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mFrameLayout.addView(nativeBannerContainer, params4);
        AdHelper.getInstance().setNativeBannerContainer(nativeBannerContainer);

        RelativeLayout nativeTemplateContainer = new RelativeLayout(this);
        FrameLayout.LayoutParams params5 = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mFrameLayout.addView(nativeTemplateContainer, params5);
        AdHelper.getInstance().setNativeTemplateContainer(nativeTemplateContainer);

        Log.i("GameActivity", "########onCreate");
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        // Uses an RGB565 colour buffer with no alpha channel and a 16-bit depth buffer.
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Request an 8-bit stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKManager.getInstance().onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDKManager.getInstance().onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKManager.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKManager.getInstance().onStop(this);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        // Here and in onStart the SDK is notified before the superclass call; the other callbacks
        // notify it after.
        SDKManager.getInstance().onConfigurationChanged(config);
        super.onConfigurationChanged(config);
    }

    @Override
    protected void onStart() {
        SDKManager.getInstance().onStart(this);
        super.onStart();
    }

    private void setSplash() {
        // Added to the frame before the ad containers, so the splash sits beneath them and above
        // the GL view.
        splashView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_splash, null);
        mFrameLayout.addView(splashView);
        // Cancels any earlier timer so only one removal task is pending at a time.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's background thread, and views may only be changed
                // on the UI thread, so the removal is posted there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mFrameLayout.removeView(splashView);
                    }
                });
            }
        };
        // Delay is 1000 * 2 = 2000 ms.
        timer.schedule(timerTask, 1000 * 2);
    }
}
