/*
 * Command names that AuthBase.doCommand switches on, and event names that its on* helpers pass to
 * sendEvent.
 */
package com.velreren.sdk.auth;

public interface AuthConst {
    /**
     * 登录  登出  账号信息
     */
    interface CMD {
        //当前帐号信息
        String GET_AUTH_INFO = "getAuthInfo";

        //登出
        String LOGOUT = "logout";

        //是否支持实名认证
        String IS_SUPPORT_REALNAME = "isSupportRealName";

        //请求实名信息
        String REQUEST_REALNAME_INFO = "requestRealNameInfo";

        //是否支持打开实名弹窗
        String IS_SUPPORT_OPEN_REALNAME_ALERT = "isSupportOpenRealNameAlert";

        //打开实名弹窗
        String OPEN_REALNAME_ALERT = "openRealNameAlert";

        /**
         * This command reads the integer "authType" from its param.
         */
        String LOGIN = "login";
    }

    /**
     * 事件
     */
    interface EVENT {
        /**
         * Each event is sent by one AuthBase helper; for example, AUTH_EXIT comes from onExitGame
         * with null data.
         */
        String AUTH_LOGIN_RESULT = "auth_login_result";
        String AUTH_LOGOUT_RESULT = "auth_logout_result";
        String AUTH_CHANGE_ACCOUNT = "auth_change_account";
        String AUTH_EXIT = "auth_exit";
        String AUTH_REAL_NAME_INFO = "auth_real_name_info";

    }
}
