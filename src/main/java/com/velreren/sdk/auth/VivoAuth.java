/*
 * Connects VivoUnionSDK to the AuthBase command and event model. login records the type, marks a
 * pending login and either initializes the SDK, which then logs in because of that mark, or logs
 * in directly. Login results come back only through the account callback registered in onCreate,
 * which updates status and user id before firing events. Launch intents from the splash activity
 * arrive through SimpleCmd listeners registered in the constructor; gameCenterLogic checks them
 * and latches launchFromCenter. doCommand serves four extra commands and passes all others to
 * AuthBase.
 */
package com.velreren.sdk.auth;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.velreren.sdk.Code;
import com.velreren.utils.SimpleCmd;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VivoAuth extends AuthBase {
    private static final String TAG = VivoAuth.class.getSimpleName();
    private boolean isInitCallback = false;
    /**
     * This flag is set only by gameCenterLogic and, once true, is never reset.
     */
    private boolean launchFromCenter = false;
    /**
     * Each handler sets mAuthStatus before onLoginResult so that the event snapshot shows the new
     * status.
     */
    private VivoAccountCallback mAccountCallback = new VivoAccountCallback() {
        @Override
        public void onVivoAccountLogin(String ssoid, String openid, String authtoken) {
            mAuthStatus = AuthStatus.LoginSuccess;
            // From this point, openid is the user id seen by getUUID and by every auth-info
            // snapshot.
            mUserId = openid;
            Log.e(TAG, "onVivoAccountLogin");
            onLoginResult(Code.LOGIN_SUCCESS, "登录成功");
            // The openid is also broadcast through SimpleCmd to any listener registered for this
            // name.
            SimpleCmd.getInstance().sendCmd("AUTH_LOGIN_SUCCESS", openid);
        }

        @Override
        public void onVivoAccountLogout(int code) {
            // An SDK-side logout is reported as a failed login. mUserId keeps its last value, so
            // the snapshot still carries it.
            mAuthStatus = AuthStatus.LoginFail;
            onLoginResult(Code.LOGIN_FAIL, "需要重新登录");
        }

        @Override
        public void onVivoAccountLoginCancel() {
            mAuthStatus = AuthStatus.LoginFail;
            onLoginResult(Code.LOGIN_FAIL, "用户取消登录");
        }
    };

    public VivoAuth() {
        // params[0] must be an Activity; its launch intent is checked for a game-center start.
        SimpleCmd.getInstance().registerCmd("SPLASH_ON_CREATE", new SimpleCmd.SimpleCmdListener() {
            @Override
            public void onCmd(Object[] params) {
                Activity activity = (Activity) params[0];
                VivoAuth.this.onNewIntent(activity, activity.getIntent());
            }
        });

        // params[0] must be an Activity and params[1] the new Intent.
        SimpleCmd.getInstance().registerCmd("SPLASH_ON_NEW_INTENT", new SimpleCmd.SimpleCmdListener() {
            @Override
            public void onCmd(Object[] params) {
                Activity activity = (Activity) params[0];
                VivoAuth.this.onNewIntent(activity, (Intent) params[1]);
            }
        });
    }

    @Override
    public void onApplicationCreate(Application app) {
        super.onApplicationCreate(app);
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        // Login outcomes reach this class only through this callback, so it must be registered
        // before any login runs.
        VivoUnionSDK.registerAccountCallback(mActivity, mAccountCallback);

    }

    @Override
    public JSONObject doCommand(String sdkName, String command, JSONObject param) {
        JSONObject cmdResult = new JSONObject();
        try {
            JSONObject data = null;
            // Unhandled commands leave data null and are delegated to super.
            switch (command) {
                // A value of true means only that the jump was posted to the UI thread.
                case VivoAConst.CMD.OPEN_GAME_CENTER:
                    data = new JSONObject();
                    data.putOpt("value", openGameCenter());
                    break;
                case VivoAConst.CMD.IS_LAUNCH_FROM_CENTER:
                    data = new JSONObject();
                    data.putOpt("value", isLaunchFromCenter());
                    break;
                case VivoAConst.CMD.SHOW_EXIT_ALERT:
                    data = new JSONObject();
                    data.putOpt("value", showExitAlert());
                    break;
                case VivoAConst.CMD.UPLOAD_PLAYER_INFO:
                    // The level, nickname and uid are read from the "playerInfo" object. The
                    // reply's result is an empty object with Code.OK.
                    JSONObject playerInfo = param.optJSONObject("playerInfo");
                    String roleId = playerInfo.optString("uid");
                    this.uploadPlayerInfo(playerInfo.optString("level"),
                            playerInfo.optString("nickname"), roleId);
                    data = new JSONObject();
                    break;

            }
            if(data!=null){
                cmdResult.putOpt("code", Code.OK);
                cmdResult.putOpt("result", data);
            }else{
                // AuthBase commands run through the base dispatch, which calls this class's
                // overrides such as login and requestRealNameInfo.
                cmdResult = super.doCommand(sdkName, command, param);
            }
        } catch (JSONException e) {
            // On a JSON error, the returned envelope may be empty or only partly filled.
            e.printStackTrace();
        }
        return cmdResult;
    }

    @Override
    public void login(int authType) {
        Log.i(TAG, "login");
        // The base records only mAuthType; the SDK login below is the same for every type.
        super.login(authType);
        // This is set before initSdk so that a successful init goes on to doLogin.
        mIsWaitAuth = true;
        // Every other status, including Initing and LoginSuccess, goes straight to doLogin.
        if (mAuthStatus == AuthStatus.NotInit || mAuthStatus == AuthStatus.InitFail) {
            initSdk();
        } else {
            doLogin();
        }
    }

    /**
     * 判断是否开启实名
     */
    @Override
    public boolean isSupportRealName() {
        return true;
    }

    @Override
    public boolean isSupportOpenRealNameAlert() {
        return false;
    }

    @Override
    public void requestRealNameInfo() {
        VivoUnionSDK.getRealNameInfo(mActivity, new VivoRealNameInfoCallback() {
            //获取实名信息成功
            @Override
            public void onGetRealNameInfoSucc(boolean isRealName, int age) {
                // Example: age 17 gives isAdult false and age 18 gives true. isEndGame is always
                // false here.
                boolean isAdult = age >= 18;
                JSONObject data = getRealInfoData(age, isAdult, isRealName, false);
                onRealNameInfo(Code.OK, data, "");
            }

            //获取实名信息失败
            @Override
            public void onGetRealNameInfoFailed() {
                Log.i("Authorize", "getPlayerCertificationInfo result == fail");
                // Even on failure, the event carries a full payload of zeros and false values.
                JSONObject data = getRealInfoData(0, false, false, false);
                onRealNameInfo(Code.FAIL, data, "获取实名信息失败");
            }
        });
    }

    public boolean openGameCenter() {
        Log.i(TAG, "openGameCenter:");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //跳转到vivo游戏中心
                Intent intent = new Intent();
                // This builds a deep-link URI that names this app's package twice, once as the
                // target and once in the source tag.
                intent.setData(Uri.parse("vivogame://game.vivo.com/openjump?j_type=1&pkgName="
                        + mSplashActivity.getPackageName() + "&t_from=Privilege_" + mSplashActivity.getPackageName()));
                mSplashActivity.startActivity(intent);
            }
        });
        return true;
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        super.onNewIntent(activity, intent);
        // Every new intent is checked, but once launchFromCenter is latched the rest are ignored.
        gameCenterLogic(intent);
    }

    /**
     * 不初始化的时候需要游戏主动的去初始化
     */
    @Override
    public void initSDK(Context context) {
        Log.i(TAG, "initSDK");
        // The guard stops a second init while one is running or after one has succeeded.
        if (mAuthStatus == AuthStatus.NotInit || mAuthStatus == AuthStatus.InitFail) {
            initSdk();
        }
    }

    private void initSdk() {
        // A missing config leaves the status at InitFail, so a later login or initSDK tries again.
        Log.i("GameToJava", "initSdk");
        // Because this method runs synchronously, Initing lasts only until it returns or fails.
        mAuthStatus = AuthStatus.Initing;
        JSONObject configData = this.getConfig();
        if (configData == null) {
            Log.e("GameToJava", "initSdk: 参数配置不存在");
            mAuthStatus = AuthStatus.InitFail;
            return;
        }
        Log.i("GameToJava", "appId " + configData.optString("appId"));
        // If "appId" is missing from the config, optString passes "".
        VivoUnionSDK.initSdk(mApp, configData.optString("appId"), false);
        mAuthStatus = AuthStatus.InitSuccess;
        // Only a pending login triggers the automatic login; calling initSDK from the game on its
        // own does not.
        if (mIsWaitAuth) {
            doLogin();
        }
    }

    private void doLogin() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The status is set on the UI thread just before the SDK call, and the outcome
                // arrives through mAccountCallback.
                mAuthStatus = AuthStatus.Logining;
                VivoUnionSDK.login(mActivity);
            }
        });
    }

    private boolean showExitAlert() {
        // Returns false until initialization has succeeded; true means only that the dialog was
        // posted.
        if (mAuthStatus == AuthStatus.NotInit ||
                mAuthStatus == AuthStatus.Initing ||
                mAuthStatus == AuthStatus.InitFail) {
            return false;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VivoUnionSDK.exit(mActivity, new VivoExitCallback() {
                    @Override
                    public void onExitConfirm() {
                        // Confirming sends AUTH_EXIT; cancelling sends no event at all.
                        onExitGame();
                    }

                    @Override
                    public void onExitCancel() {

                    }
                });
            }
        });
        return true;
    }

    /**
     * Builds the payload shape shared by both real-name callbacks.
     */
    private JSONObject getRealInfoData(int age, boolean isAdult, boolean isRealName, boolean isEndGame) {
        JSONObject data = new JSONObject();
        try {
            data.putOpt("age", age);
            data.putOpt("isAdult", isAdult);
            data.putOpt("isRealName", isRealName);
            data.putOpt("isEndGame", isEndGame);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    private void gameCenterLogic(Intent intent) {
        if (!launchFromCenter && intent != null) {
            // The launch is treated as from the game center only when the "fromPackage" extra
            // equals the fixed package name checked below.
            String from = intent.getStringExtra("fromPackage");
            //非空判断
            if (!TextUtils.isEmpty(from) && from.equals("com.vivo.game")) {
                launchFromCenter = true;
            }
        }
    }

    @Override
    public Map<String, Boolean> getPermissions() {
        // Phone-state and storage permissions are flagged true and both location permissions
        // false; the caller of getPermissions decides what the flags mean.
        Map<String, Boolean> permissions = new HashMap<>();
        permissions.put(Manifest.permission.READ_PHONE_STATE, true);
        permissions.put(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        permissions.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        permissions.put(Manifest.permission.ACCESS_COARSE_LOCATION, false);
        permissions.put(Manifest.permission.ACCESS_FINE_LOCATION, false);
        return permissions;
    }

    public boolean isLaunchFromCenter() {
        return launchFromCenter;
    }

    private void uploadPlayerInfo(String level, String roleName, String roleId) {
        // The arguments are reordered here: the constructor takes roleId, level and roleName, then
        // two empty strings.
        VivoRoleInfo info = new VivoRoleInfo(roleId, level, roleName, "", "");
        VivoUnionSDK.reportRoleInfo(info);
    }

}
