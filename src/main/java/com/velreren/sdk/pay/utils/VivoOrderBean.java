/*
 * An immutable order holder that bundles the order strings with a RoleInfoBean. Nothing here
 * validates or formats them, and the amount is kept as a string exactly as passed.
 */
package com.velreren.sdk.pay.utils;

/**
 * One order as it is signed and handed to the billing SDK.
 */
public class VivoOrderBean {
    private final String cpOrderNumber;
    private final String extInfo;
    private final String notifyUrl;
    private final String orderAmount;
    private final String productName;
    private final String productDesc;
    /**
     * Holds the caller's RoleInfoBean reference. Since that class has only final fields and
     * getters, the order's role data cannot change afterwards.
     */
    private final RoleInfoBean roleInfoBean;

    /**
     * Six strings and the role, stored in the given order.
     */
    public VivoOrderBean(String cpOrderNumber, String extInfo, String notifyUrl, String orderAmount, String productName, String productDesc, RoleInfoBean roleInfoBean) {
        this.cpOrderNumber = cpOrderNumber;
        this.extInfo = extInfo;
        this.notifyUrl = notifyUrl;
        this.orderAmount = orderAmount;
        this.productName = productName;
        this.productDesc = productDesc;
        this.roleInfoBean = roleInfoBean;
    }

    public String getCpOrderNumber() {
        return cpOrderNumber;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public RoleInfoBean getRoleInfoBean() {
        return roleInfoBean;
    }
}
