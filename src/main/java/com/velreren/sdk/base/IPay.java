package com.velreren.sdk.base;

/**
 * Contract for payment modules; newOrderId supplies the orderId passed to pay.
 */
public interface IPay {

    //用于生成本地订单号
    String newOrderId(int price,int arg1, int arg2, int arg3);


    //product:商品名称
    boolean pay(int price,int productId,int arg2, int arg3,String orderId,String product,String data);

}
