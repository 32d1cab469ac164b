/*
 * Base class for account-login adapters. It routes command strings from the game to the login,
 * logout, account-info and real-name handlers. Each reply is a JSON envelope whose "code" and
 * "result" keys are added on top of the one SdkBase builds. Results that arrive later are sent as
 * events through sendEvent, and each login, logout or account-change event carries a fresh
 * getAuthInfo snapshot. The base methods only record the account type or report that a feature is
 * unsupported. Subclasses override them to call a real SDK and update the shared status and user
 * fields before firing events.
 */
package com.velreren.sdk.auth;

import com.velreren.sdk.Code;
import com.velreren.sdk.base.IAuth;
import com.velreren.sdk.base.SdkBase;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AuthBase extends SdkBase implements IAuth {
    /**
     * 帐号类型
     */
    enum AuthType {
        /**
         * Index -1 is what login falls back to for any code outside 0 to 6.
         */
        UNKNOW(-1),
        GUEST(0),
        TENCENT_GUEST(1),
        WECHAT(2),
        QQ(3),
        NORMAL(4),
        CHANGBA(5),
        ACCOUNT(6);

        /**
         * This index is the number reported as "authType" in getAuthInfo, and login maps incoming
         * ints to the constant with the same index.
         */
        private int index = 0;

        private AuthType(int n) {
            index = n;
        }

        public int getIndex() {
            return index;
        }

    }

    /**
     * 初始化  帐号登陆  帐号状态
     */
    public enum AuthStatus {
        /**
         * These indexes are reported as "authStatus" in getAuthInfo; subclasses move the status
         * through them as init and login progress.
         */
        NotInit(0), Initing(1), InitSuccess(2), InitFail(3),
        Logining(4), LoginSuccess(5), LoginFail(6);

        private int index = 0;

        private AuthStatus(int n) {
            index = n;
        }

        public int getIndex() {
            return index;
        }
    }

    protected AuthType mAuthType = AuthType.GUEST;
    protected AuthStatus mAuthStatus = AuthStatus.NotInit;
    /**
     * Reported as "isWaitAuth"; AuthBase never changes it, and subclasses set it when a login
     * request is waiting on initialization.
     */
    protected boolean mIsWaitAuth = false;//验证标识

    /**
     * When this is null or empty, getUUID returns "".
     */
    public String mUserId = null;
    protected String mNickname = null;
    protected String mHeadUrl = null;

    @Override
    public JSONObject doCommand(String sdkName, String command, JSONObject param) throws JSONException {
        JSONObject data = new JSONObject();
        // SdkBase builds the base envelope; the putOpt calls below replace any "code" or "result"
        // keys it already holds.
        JSONObject cmdResult = super.doCommand(sdkName, command, param);
        int code = Code.OK;
        switch (command) {
            case AuthConst.CMD.LOGIN:
                // A missing authType reads as 0 and so becomes GUEST. The login outcome comes
                // later as an event, so this reply's result stays an empty object.
                login(param.optInt("authType"));
                break;
            case AuthConst.CMD.LOGOUT:
                data.putOpt("value", logout());
                break;
            case AuthConst.CMD.GET_AUTH_INFO:
                // The account snapshot replaces the empty object and becomes the "result".
                data = getAuthInfo();
                break;
            case AuthConst.CMD.IS_SUPPORT_REALNAME:
                data.putOpt("value", isSupportRealName());
                break;
            case AuthConst.CMD.REQUEST_REALNAME_INFO:
                // The real-name data arrives through onRealNameInfo as an event, not in this
                // reply.
                requestRealNameInfo();
                break;
            case AuthConst.CMD.IS_SUPPORT_OPEN_REALNAME_ALERT:
                data.putOpt("value", isSupportOpenRealNameAlert());
                break;
            case AuthConst.CMD.OPEN_REALNAME_ALERT:
                data.putOpt("value", openRealNameAlert());
                break;

            default:
                // An unknown command still returns an envelope, with CMD_NOT_FOUND and an empty
                // result.
                code = Code.CMD_NOT_FOUND;//未知命令
                break;
        }

        cmdResult.putOpt("code", code);
        cmdResult.putOpt("result", data);
        return cmdResult;
    }

    /**
     * 设置帐号类型
     */
    @Override
    public void login(int authType) {
        // Only the type is recorded here. For example, 3 maps to QQ, while 7 or -1 map to UNKNOW.
        // Subclasses start the actual login.
        switch (authType) {
            case 0:
                mAuthType = AuthType.GUEST;
                break;
            case 1:
                mAuthType = AuthType.TENCENT_GUEST;
                break;
            case 2:
                mAuthType = AuthType.WECHAT;
                break;
            case 3:
                mAuthType = AuthType.QQ;
                break;
            case 4:
                mAuthType = AuthType.NORMAL;
                break;
            case 5:
                mAuthType = AuthType.CHANGBA;
                break;
            case 6:
                mAuthType = AuthType.ACCOUNT;
                break;
            default:
                mAuthType = AuthType.UNKNOW;
        }
    }

    /**
     * 退出登录
     */
    @Override
    public boolean logout() {
        // The default returns false and sends no logout event.
        return false;
    }

    /**
     * 获取账号信息
     */
    @Override
    public JSONObject getAuthInfo() {
        // putOpt skips null values, so "userId", "nickname" and "headUrl" are left out while
        // unset. "uuid" is still written, as "" when there is no user id.
        JSONObject result = new JSONObject();
        try {
            result.putOpt("sdkName", mName);
            result.putOpt("authType", mAuthType.getIndex());
            result.putOpt("authStatus", mAuthStatus.getIndex());
            result.putOpt("isWaitAuth", mIsWaitAuth);
            result.putOpt("uuid", getUUID());
            result.putOpt("userId", mUserId);
            result.putOpt("nickname", mNickname);
            result.putOpt("headUrl", mHeadUrl);

        } catch (JSONException e) {
            // On a JSON error, whatever was filled before the failure is still returned.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 是否支持实名认证
     */
    @Override
    public boolean isSupportRealName() {
        return false;
    }

    /**
     * 请求实名信息
     */
    @Override
    public void requestRealNameInfo() {
        // The default fails at once, inside the call, with an empty data object.
        onRealNameInfo(Code.FAIL, new JSONObject(), "不支持实名认证");

    }

    /**
     * 是否支持打开实名弹窗
     */
    @Override
    public boolean isSupportOpenRealNameAlert() {
        return false;
    }

    /**
     * 打开实名弹窗
     */
    @Override
    public boolean openRealNameAlert() {
        return false;
    }

    /**
     * Each of the next three helpers takes its snapshot at call time, so callers must update
     * mAuthStatus and mUserId first.
     */
    public void onLoginResult(int code, String msg) {
        sendEvent(AuthConst.EVENT.AUTH_LOGIN_RESULT, code, getAuthInfo(), msg);
    }

    public void onLogoutResult(int code, String msg) {
        sendEvent(AuthConst.EVENT.AUTH_LOGOUT_RESULT, code, getAuthInfo(), msg);
    }

    public void onChangeAccount(int code, String msg) {
        sendEvent(AuthConst.EVENT.AUTH_CHANGE_ACCOUNT, code, getAuthInfo(), msg);
    }

    public void onExitGame() {
        // The exit event always reports Code.OK and carries no data.
        sendEvent(AuthConst.EVENT.AUTH_EXIT, Code.OK, null, "");
    }

    public void onRealNameInfo(int code, JSONObject result, String msg) {
        sendEvent(AuthConst.EVENT.AUTH_REAL_NAME_INFO, code, result, msg);
    }

    /**
     * 获取UUID前缀
     */
    public String getUUIDPrefix() {
        return getConfigString("uuidPrefix");
    }

    /**
     * 生成UUID
     */
    public String getUUID() {
        // Example: prefix "p_" and mUserId "123" give "p_123". A null or empty user id gives ""
        // whatever the prefix is.
        String prefix = getUUIDPrefix();
        if (mUserId == null || mUserId.isEmpty()) {
            return "";
        } else {
            return prefix + mUserId;
        }
    }
}
