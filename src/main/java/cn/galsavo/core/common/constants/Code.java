/*
 * Lists seven named codes that carry no fields or behaviour of their own.
 */
package cn.galsavo.core.common.constants;

public enum Code {
    FINISH, FAIL, CANCEL, WAIT2DELIVER, PAYURL, ISWXPAY, OutTradeNo
}
