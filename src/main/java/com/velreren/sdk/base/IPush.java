package com.velreren.sdk.base;

import org.json.JSONObject;

/**
 * Contract for push modules; most calls return a boolean and take an int argument alongside the
 * value.
 */
public interface IPush {

    //获取用户android注册Id
    String getToken();

    //添加标签
    boolean appendTags(int arg,String string);

    //删除标签
    boolean delTags(int arg, String string);

    // 获取标签绑定列表
    boolean queryTags(int arg);

    //清除标签
    boolean clearTags(int arg);

    //重置并添加标签(覆盖之前的)
    boolean clearAndAppendTags(int arg, String string);

    //设置别名
    boolean upsertAccounts(int arg, String string);

    //删除别名
    boolean delAccounts(int arg, String string);

    // 添加属性
    boolean upsertAttributes(int arg,JSONObject object);

    // 删除属性
    boolean delAttributes(int arg,String string);

    // 清除属性
    boolean clearAttributes(int arg);

    // 重置并设置属性
    boolean clearAndAppendAttributes(int arg,JSONObject object);

    // 取消所有通知
    boolean cancelAllNotification();

    // 打开通知
    boolean openNotificationSetting();

    // 通知是否打开
    boolean isNotificationEnabled();

    // 添加本地推送
    boolean addLocalPush( int arg,String title,String brief);

    // 清除本地推送
    boolean clearLocalPush();

}
