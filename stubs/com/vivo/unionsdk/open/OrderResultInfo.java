/*
 * Stand-in for vivo's union SDK (sign-in and billing services, not part of this project): the result of one order.
 */
package com.vivo.unionsdk.open;

public class OrderResultInfo {
    private final String cpOrderNumber;
    private final String transNo;

    public OrderResultInfo(String cpOrderNumber, String transNo) {
        this.cpOrderNumber = cpOrderNumber;
        this.transNo = transNo;
    }

    /**
     * The game's own order number.
     */
    public String getCpOrderNumber() {
        return cpOrderNumber;
    }

    /**
     * The billing service's order number.
     */
    public String getTransNo() {
        return transNo;
    }
}
