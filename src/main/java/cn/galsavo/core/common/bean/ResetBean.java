/*
 * Holds the fields of a password reset request and renders them as a URL-encoded form body with
 * four keys. If encoding throws, for example on a null mobile, new password or verification code,
 * the same four keys are returned with their values unencoded.
 */
package cn.galsavo.core.common.bean;

import java.net.URLEncoder;

public class ResetBean {
	private String mobile;// 用户手机号
	private String new_password;// 新密码
	private String user_id;// 用户ID
	private String ver_code;// 验证码

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getNew_password() {
		return new_password;
	}

	public void setNew_password(String new_password) {
		this.new_password = new_password;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getVer_code() {
		return ver_code;
	}

	public void setVer_code(String ver_code) {
		this.ver_code = ver_code;
	}

	public StringBuffer toFormString() {
		try {
			StringBuffer buffer = new StringBuffer();

			buffer.append("nick_name").append("=")
					.append(URLEncoder.encode(mobile, "utf-8")).append("&");

			buffer.append("new_password").append("=")
					.append(URLEncoder.encode(new_password, "utf-8"))
					.append("&");

			// Only user_id is concatenated with an empty string first, so a null user_id becomes
			// the text "null" while a null in any of the other three fields throws.
			buffer.append("user_id").append("=")
					.append(URLEncoder.encode(user_id + "", "utf-8"))
					.append("&");

			buffer.append("ver_code").append("=")
					.append(URLEncoder.encode(ver_code, "utf-8"));

			return buffer;
		} catch (Exception e) {
			StringBuffer buffer = new StringBuffer("nick_name=" + mobile + "&"
					+ "new_password=" + new_password + "&" + "user_id="
					+ user_id + "&" + "ver_code=" + ver_code);
			return buffer;
		}
	}
}
