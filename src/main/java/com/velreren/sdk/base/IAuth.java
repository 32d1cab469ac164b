/*
 * Declares login, logout, auth info and real-name calls; the two isSupport methods tell callers
 * which real-name calls are available.
 */
package com.velreren.sdk.base;

import org.json.JSONObject;

public interface IAuth {

    //开启系统自带实名认证提示框
    boolean openRealNameAlert();

    //获取实名状态
    void requestRealNameInfo();

    void login(int authType);

    boolean logout();

    JSONObject getAuthInfo();

    //是否支持requestRealNameInfo接口
    boolean isSupportRealName();

    //是否支持系统自带实名认证提示框接口
    boolean isSupportOpenRealNameAlert();
}
