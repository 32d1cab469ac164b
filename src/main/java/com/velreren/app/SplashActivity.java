/*
 * Launch screen that gates the game behind a privacy agreement and runtime permissions, may show a
 * splash ad, then starts the game activity by class name and finishes. onCreate either shows the
 * privacy view, where okOnClick continues, or goes to initPermissions. A grant, the denial view
 * with permissionOnClick, and the return from the settings screen each lead back to
 * initPermissions or startGame. startGame(false) diverts to fetchSplashAd when the cached splash
 * arguments are complete, and mListener's callbacks call startGame(true) when the ad ends. Ad
 * events collected in mSplashResult are saved to shared preferences under splashResult before the
 * game starts.
 */
package com.velreren.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.sdk.Code;
import com.velreren.sdk.ad.AdBase;
import com.velreren.sdk.ad.AdConst;
import com.velreren.sdk.ad.AdHelper;
import com.velreren.sdk.ad.AdListener;
import com.velreren.sdk.config.SdkConfig;
import com.velreren.sdk.manager.PermissionManager;
import com.velreren.sdk.manager.SDKManager;
import com.velreren.sdkmanager.R;
import com.velreren.utils.DLog;
import com.velreren.utils.DeviceUtils;
import com.velreren.utils.SimpleCmd;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {
    private static final String GAME_CLASS_NAME = "com.velreren.game.GameActivity";
    private static final String TAG = "SplashActivity";
    private Activity mActivity;
    private Map<String, Boolean> mLaunchPermissionMap;
    private SharedPreferences mSp;
    private JSONObject mSplashArgs;
    private Timer timer;
    /**
     * Request code for runtime permission dialogs; onRequestPermissionsResult ignores any other
     * code.
     */
    private final int REQUEST_LAUNCH_PERMISSIONS_CODE = 100;
    /**
     * Milliseconds to wait before launching the game. onCreate sets it to 0 when cached splash
     * arguments exist or when the privacy view is shown, so the 2000 ms wait applies only on a
     * launch with prior privacy consent and no saved arguments.
     */
    private int delayStartTime = 2000;
    /**
     * Set when the ad is clicked. It keeps onClosed from starting the game and makes onResume
     * start it when the user comes back.
     */
    private boolean mSplashIsClicked = false;
    /**
     * Request code for the app details settings screen opened by permissionOnClick;
     * onActivityResult matches it to re-run initPermissions.
     */
    private int REQUEST_CODE_ASK_PERMISSIONS = 123;
    /**
     * Collects ad callback events as string flags, plus the source arguments, for startGame to
     * save.
     */
    private JSONObject mSplashResult = new JSONObject();
    /**
     * Every callback that records writes its event to mSplashResult. onError, onAward, onSkip and
     * an unclicked onClosed also start the game, while onShowed, onClicked, onOpenWeixin and
     * onSubmitTable only record.
     */
    private AdListener mListener = new AdListener() {
        @Override
        public void onError(int adType, String adId, int positionId, int code, String msg) {
            try {
                // Stores code and message as one string; for example, code 3 with message "no
                // fill" becomes "3, no fill".
                SplashActivity.this.mSplashResult.putOpt("onError", code + ", " + msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SplashActivity.this.startGame(true);
        }

        @Override
        public void onShowed(int adType, String adId, int positionId) {
            try {
                SplashActivity.this.mSplashResult.putOpt("onDisplay", "true");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClicked(int adType, String adId, int positionId) {
            SplashActivity.this.mSplashIsClicked = true;
            try {
                SplashActivity.this.mSplashResult.putOpt("onClick", "true");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClosed(int adType, String adId, int positionId) {
            // After a click, starting the game is left to onResume, which runs when the user
            // returns from whatever the click opened.
            if (!SplashActivity.this.mSplashIsClicked) {
                SplashActivity.this.startGame(true);
            }
        }

        @Override
        public void onAward(int adType, String adId, int positionId) {
            try {
                SplashActivity.this.mSplashResult.putOpt("onComplete", "true");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SplashActivity.this.startGame(true);
        }

        @Override
        public void onSkip(int adType, String adId, int positionId) {
            try {
                SplashActivity.this.mSplashResult.putOpt("onSkip", "true");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SplashActivity.this.startGame(true);
        }

        @Override
        public void onOpenWeixin(int adType, String adId, int positionId) {
            try {
                SplashActivity.this.mSplashResult.putOpt("onOpenWeixin", "true");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSubmitTable(int adType, String adId, int positionId) {
            try {
                SplashActivity.this.mSplashResult.putOpt("onSubmitTable", "true");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SimpleCmd.getInstance().sendCmd("SPLASH_ON_CREATE", this);
        Log.e(TAG, "onCreate: ===============");
        mActivity = this;
        setContentView(R.layout.activity_splash);
        // Hands the splash_ad view to AdHelper before the SDK's onSplashCreate hook runs.
        AdHelper.getInstance().setSplashContainer(findViewById(R.id.splash_ad));
        SDKManager.getInstance().onSplashCreate(this);
        this.mSp = getSharedPreferences("jm_sdk_manager", Context.MODE_PRIVATE);
        try {
            // splashAllArgs is a JSON object saved earlier. A malformed value is caught below and
            // leaves mSplashArgs null, so no ad is fetched and the delay stays at 2000.
            String splashAllArgs = this.mSp.getString("splashAllArgs", "");
            if (splashAllArgs != null && !TextUtils.equals(splashAllArgs, "")) {
                this.mSplashArgs = new JSONObject(splashAllArgs);
                this.delayStartTime = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Immersive sticky full screen with hidden navigation bar
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        // With prior consent, go straight to permissions. Otherwise show the privacy view and wait
        // for okOnClick or exitOnClick.
        if (this.mSp.getBoolean("PRIVACY_AGREE", false)) {
            initPermissions();
            return;
        }
        View privacyView = findViewById(R.id.privacy_view);
        privacyView.setVisibility(View.VISIBLE);
        this.delayStartTime = 0;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SimpleCmd.getInstance().sendCmd("SPLASH_ON_NEW_INTENT", this, intent);
    }

    /**
     * Requests runtime permissions only when both the device and the app's target SDK are at least
     * Android 6.0. Otherwise, or when requestPermissions returns false, it continues to
     * startGame(false), which may fetch the splash ad.
     */
    private void initPermissions() {
        int targetSdkVersion;
        try {
            targetSdkVersion = getPackageManager().getPackageInfo(getPackageName(), 0).applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A lookup failure counts as target SDK 0, which skips the runtime request.
            targetSdkVersion = 0;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && targetSdkVersion >= Build.VERSION_CODES.M) {
            // A true return ends here; the flow continues in onRequestPermissionsResult.
            if (PermissionManager.getInstance().requestPermissions(this, REQUEST_LAUNCH_PERMISSIONS_CODE, false)) {
                return;
            }
            startGame(false);
            return;
        }
        startGame(false);
    }

    /**
     * The cached arguments are usable only when all four keys adId, sdkName, adType and positionId
     * are present; their values are not checked.
     */
    private boolean checkSplashArgs() {
        return this.mSplashArgs != null && this.mSplashArgs.has("adId") && this.mSplashArgs.has("sdkName") && this.mSplashArgs.has("adType") && this.mSplashArgs.has("positionId");
    }

    /**
     * showAd false means the ad has not been tried yet, so it first diverts to fetchSplashAd when
     * checkSplashArgs passes. showAd true, passed by ad callbacks and fallbacks, skips that check
     * and launches the game.
     */
    private void startGame(boolean showAd) {
        DLog.e(TAG, "checkSplashArgs: " + checkSplashArgs());
        if (!showAd && checkSplashArgs()) {
            fetchSplashAd();
            return;
        }
        try {
            // putOpt skips a null value, so without cached arguments the saved JSON has no
            // sourceArgs key.
            this.mSplashResult.putOpt("sourceArgs", this.mSplashArgs);
            DeviceUtils.setSharedPreferencesForKey(this, "splashResult", this.mSplashResult.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // A delayed launch uses a Timer, whose task runs off the main thread, so the launch is
            // posted back with runOnUiThread.
            if (this.delayStartTime > 0) {
                // Cancels an earlier pending launch so repeated calls leave only one scheduled.
                if (this.timer != null) {
                    this.timer.cancel();
                }
                this.timer = new Timer();
                this.timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        SplashActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    SplashActivity.this.timer.cancel();
                                    Class gameActivityClass = Class.forName(SplashActivity.GAME_CLASS_NAME);
                                    Intent intent = new Intent(SplashActivity.this, gameActivityClass);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                    SplashActivity.this.startActivity(intent);
                                    SplashActivity.this.overridePendingTransition(0, 0);
                                    // Same order as the immediate path: start the game activity,
                                    // initialise the SDK, then finish this screen.
                                    SDKManager.getInstance().initSDK(SplashActivity.this);
                                    SplashActivity.this.finish();
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }, this.delayStartTime);
                return;
            }
            // If the game class cannot be loaded, the catch below only logs and this screen stays
            // open.
            Class gameActivityClass = Class.forName(GAME_CLASS_NAME);
            Intent intent = new Intent(this, gameActivityClass);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            overridePendingTransition(0, 0);
            SDKManager.getInstance().initSDK(this);
            finish();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads and shows the ad through the SDK named in the cached arguments, with mListener
     * attached so ad events lead back to startGame(true). An empty name, an unknown SDK or any
     * exception skips the ad and starts the game.
     */
    private void fetchSplashAd() {
        try {
            String sdkName = this.mSplashArgs.optString("sdkName");
            if (sdkName != null && !TextUtils.equals(sdkName, "")) {
                AdBase sdk = (AdBase) SDKManager.getInstance().getSdk(sdkName);
                if (sdk != null) {
                    sdk.setSplashListener(this.mListener);
                    JSONObject resultMap = sdk.doCommand(sdkName, AdConst.CMD.LOAD_AND_SHOW_AD, this.mSplashArgs);
                    // A non-null result whose code is not CMD_NOT_FOUND means the ad is under way
                    // and the listener will call startGame. A null result or CMD_NOT_FOUND goes
                    // straight to the game.
                    if (resultMap != null && resultMap.optInt("code") != Code.CMD_NOT_FOUND) {
                        return;
                    }
                    startGame(true);
                    return;
                }
            }
            DLog.e(TAG, "sdkName: " + sdkName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        startGame(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Covers the click case: once the user returns after clicking the ad, the game starts.
        if (this.mSplashIsClicked) {
            startGame(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back and home keys so they do nothing on this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult:" + requestCode);
        // Only REQUEST_LAUNCH_PERMISSIONS_CODE is handled, matching initPermissions and
        // permissionOnClick. An empty permissions array marks an interrupted request and is ignored.
        if (requestCode == REQUEST_LAUNCH_PERMISSIONS_CODE && permissions != null && permissions.length != 0) {
            if (PermissionManager.getInstance().onRequestPermissionsResult(this, permissions, grantResults)) {
                startGame(true);
                return;
            }
            DLog.i(TAG, "onRequestPermissionsResult:授权失败");
            showPermissionView();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Back from the settings screen, it re-checks permissions whatever the result code.
        if (requestCode == this.REQUEST_CODE_ASK_PERMISSIONS) {
            initPermissions();
        }
    }

    /**
     * Shows the denial view and adds one row per permission entry that has both a title and a
     * content. Entries missing either are skipped, and an empty or null map leaves the view shown
     * with no rows.
     */
    private void showPermissionView() {
        RelativeLayout permissionView = findViewById(R.id.permission_view);
        permissionView.setVisibility(View.VISIBLE);
        Map<String, Map<String, String>> permissionMap = PermissionManager.getInstance().getPermissionInfoMap(this);
        if (permissionMap == null || permissionMap.isEmpty()) {
            return;
        }
        for (Map<String, String> map : permissionMap.values()) {
            if (!map.isEmpty()) {
                String title = map.get("title");
                String content = map.get("content");
                if (title != null && content != null) {
                    LinearLayout viewContent = findViewById(R.id.permission_info_view);
                    LayoutInflater inflater = LayoutInflater.from(this);
                    LinearLayout item = (LinearLayout) inflater.inflate(R.layout.permission_item, null);
                    if (item != null) {
                        ((TextView) item.findViewById(R.id.text_title)).setText(title);
                        ((TextView) item.findViewById(R.id.text_content)).setText(content);
                        viewContent.addView(item);
                    }
                }
            }
        }
    }

    /**
     * Button on the denial view. Clears the rows added by showPermissionView so a later denial
     * doesn't duplicate them. It then asks again while getRequestPermissionAble is false, or opens
     * this app's details settings screen when it is true.
     */
    public void permissionOnClick(View view) {
        RelativeLayout permissionView = findViewById(R.id.permission_view);
        permissionView.setVisibility(View.GONE);
        LinearLayout permissionInfoView = findViewById(R.id.permission_info_view);
        permissionInfoView.removeAllViews();
        if (!PermissionManager.getInstance().getRequestPermissionAble()) {
            if (PermissionManager.getInstance().requestPermissions(this, REQUEST_LAUNCH_PERMISSIONS_CODE, true)) {
                return;
            }
            startGame(false);
            return;
        }
        Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivityForResult(localIntent, this.REQUEST_CODE_ASK_PERMISSIONS);
    }

    /**
     * Persists consent before requesting permissions; commit writes synchronously, so the flag is
     * stored before the flow continues.
     */
    public void okOnClick(View view) {
        SharedPreferences.Editor editor = this.mSp.edit();
        editor.putBoolean("PRIVACY_AGREE", true);
        editor.commit();
        View privacyView = findViewById(R.id.privacy_view);
        privacyView.setVisibility(View.GONE);
        initPermissions();
    }

    /**
     * The positive button only dismisses the dialog; the negative one kills this process, ending
     * the app.
     */
    public void exitOnClick(View view) {
        new AlertDialog.Builder(this).setTitle("确认退出").setMessage("我们严格按照上述协议及政策为您提供服务，如您不同意协议及政策，则无法继续使用我们的产品。").setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).setNegativeButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        }).create().show();
    }

    public boolean openURL(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // Uses the mActivity set in onCreate. Any failure, such as no app to handle the
            // URL, returns false.
            mActivity.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Opens the privacyUrl from the game config; a failed open is ignored because openURL's result
     * is not checked.
     */
    public void yszcOnClick(View view) {
        String url = SdkConfig.getInstance().getGameConfig("privacyUrl");
        openURL(url);
    }

    /**
     * Same as yszcOnClick but with the eulaUrl config value.
     */
    public void fwxyOnClick(View view) {
        String url = SdkConfig.getInstance().getGameConfig("eulaUrl");
        openURL(url);
    }
}
