/*
 * Stand-in for vivo's union SDK (sign-in and billing services, not part of this project): the handler of unfinished orders.
 */
package com.vivo.unionsdk.open;

import java.util.List;

public interface MissOrderEventHandler {
    void process(List<OrderResultInfo> orderResultInfos);
}
