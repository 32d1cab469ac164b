/*
 * Names of the pay commands and of the pay result event that PayBase exchanges.
 */
package com.velreren.sdk.pay;

public interface PayConst {

    interface CMD {
        String NEW_ORDER_ID = "newOrderId";
        String PAY = "pay";
    }

    interface EVENT {
        String PAY_RESULT = "pay_result";
    }
}
