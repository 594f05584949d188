/*
 * Receives an order query's outcome as an OrderStatusCode plus a message.
 */
package cn.galsavo.core.handler;

import cn.galsavo.core.common.OrderStatusCode;

public interface QueryOrderHnadler {
    void onResult(OrderStatusCode status, String message);
}
