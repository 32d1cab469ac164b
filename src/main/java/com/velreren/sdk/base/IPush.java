/*
 * Declares push-service calls: the device token, tags, account aliases and attributes,
 * notification settings, and adding or clearing local pushes.
 */
package com.velreren.sdk.base;

import org.json.JSONObject;

public interface IPush {

    //获取用户android注册Id
    String getToken();

    //添加标签
    boolean appendTags(int session, String listStr);

    //删除标签
    boolean delTags(int session, String listStr);

    // 获取标签绑定列表
    boolean queryTags(int session);

    //清除标签
    boolean clearTags(int session);

    //重置并添加标签(覆盖之前的)
    boolean clearAndAppendTags(int session, String listStr);

    //设置别名
    boolean upsertAccounts(int session, String uid);

    //删除别名
    boolean delAccounts(int session, String uid);

    // 添加属性
    boolean upsertAttributes(int session, JSONObject map);

    // 删除属性
    boolean delAttributes(int session, String listStr);

    // 清除属性
    boolean clearAttributes(int session);

    // 重置并设置属性
    boolean clearAndAppendAttributes(int session, JSONObject map);

    // 取消所有通知
    boolean cancelAllNotification();

    // 打开通知
    boolean openNotificationSetting();

    // 通知是否打开
    boolean isNotificationEnabled();

    // 添加本地推送
    boolean addLocalPush(int timestamp, String title, String brief);

    // 清除本地推送
    boolean clearLocalPush();

}
