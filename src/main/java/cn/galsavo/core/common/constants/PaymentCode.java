/*
 * Holds two string codes naming the Alipay and WeChat payment channels.
 */
package cn.galsavo.core.common.constants;

public class PaymentCode {
	public static final String ALIPAY = "ALI_PAY";
	public static final String WEIXIN = "WEIXIN_PAY";
}
