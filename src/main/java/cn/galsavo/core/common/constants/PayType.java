/*
 * Assigns integer codes to payment channels and answers whether a code is supported or counts as
 * WeChat pay.
 */
package cn.galsavo.core.common.constants;

public class PayType {
	/**
	 * 阿里支付
	 */
	public static final int PAY_ALI = 0;
	/**
	 * 银联支付代码
	 */
	public static final int PAY_UNION = 2;
	/**
	 * 微信支付
	 */
	public static final int PAY_WX_H5 = 3;
	/**
	 * 微信支付
	 */
	public static final int PAY_WX = 3;
	/**
	 * 熊猫币
	 */
	public static final int PAY_PANDA = 4;
    /**
     * 代金券
     */
    public static final int PAY_COUP = 5;
	
	/**
	 * 判断是否是支持的支付方式
	 * 
	 * @param pay_type
	 * @return
	 */
	public static boolean isSupportPayType(int pay_type) {
		// Returns true only for 0, 3 and 4. Union (2) and coupon (5) give false.
		if (pay_type == PAY_ALI || pay_type == PAY_WX_H5
				|| pay_type == PAY_WX || pay_type == PAY_PANDA) {
			return true;
		}
		return false;
	}
	
	/**
	 * 是否是微信支付
	 * @param payType
	 * @return
	 */
	public static boolean isWXPayType(int payType) {
		// PAY_WX_H5 and PAY_WX share the value 3, so the H5 code also counts as WeChat here.
		if (payType == PAY_WX) {
			return true;
		}
		return false;
	}
}
