/*
 * Declares ads addressed by type, sdkId and position: show with a JSON config, toggle visibility,
 * or clear them.
 */
package com.velreren.sdk.base;

import org.json.JSONObject;

public interface IAd {

    //加载并展示广告
    void loadAndShowAd(int type, String sdkId, int position, JSONObject config);

    //关闭广告
    void clearAd(int type, String sdkId, int position);


    //清理所有广告
    void clearAllAd();

    //设置广告可见性
    void setAdVisible(int type, String sdkId, int position, boolean visible);

}
