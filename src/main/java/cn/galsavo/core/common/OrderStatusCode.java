/*
 * The outcomes that QueryOrderHnadler and SubscribeHandler report for an order or a payment.
 */
package cn.galsavo.core.common;

public enum OrderStatusCode {
    SUCCESS, FAIL, ERR, WAITTOPAY, TIP
}
