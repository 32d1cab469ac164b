/*
 * Declares payment: newOrderId builds a local order id, which pay then takes with the item and
 * price.
 */
package com.velreren.sdk.base;

public interface IPay {

    //用于生成本地订单号
    String newOrderId(int payType, int uid, int gid, int channelId);


    //goodsName:商品名称
    boolean pay(int payType, int uid, int jfid, int price, String goodsName, String goodsDesc, String orderId);

}
