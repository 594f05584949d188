/*
 * Receives a purchase outcome with its description and the order's outTradeNo.
 */
package cn.galsavo.core.handler;

import cn.galsavo.core.common.OrderStatusCode;

public interface SubscribeHandler {
    void onResult(OrderStatusCode resultCode, String resultDesc, String outTradeNo);
}
