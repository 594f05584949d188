/*
 * Holds the fields of a registration request that carries a verification code and a user id, and
 * renders them as a URL-encoded form body. toFormString writes mobile, password, app_no, ver_code
 * and user_id in that order, then the invite code and the five device ids only when each is
 * non-empty. When building throws, an unencoded fallback string is returned instead.
 */
package cn.galsavo.core.common.bean;

import android.text.TextUtils;

import java.net.URLEncoder;

public class RegistBean {
	private String mobile;// 用户手机号
	private String password;// 用户密码
	private String app_no;// 应用编号
	private String ver_code;// 验证码
	private String user_id;// 用户ID
	private String invite_code;// 邀请码(可选参数)
	private String device_id1;// 设备ID1
	private String device_id2;// 设备ID2
	private String device_id3;// 设备ID3
	private String device_id4;// 设备ID4
	private String device_id5;// 设备ID5

	public String getInvite_code() {
		return invite_code;
	}

	public void setInvite_code(String invite_code) {
		this.invite_code = invite_code;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getApp_no() {
		return app_no;
	}

	public void setApp_no(String app_no) {
		this.app_no = app_no;
	}

	public String getVer_code() {
		return ver_code;
	}

	public void setVer_code(String ver_code) {
		this.ver_code = ver_code;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getDevice_id1() {
		return device_id1;
	}

	public void setDevice_id1(String device_id1) {
		this.device_id1 = device_id1;
	}

	public String getDevice_id2() {
		return device_id2;
	}

	public void setDevice_id2(String device_id2) {
		this.device_id2 = device_id2;
	}

	public String getDevice_id3() {
		return device_id3;
	}

	public void setDevice_id3(String device_id3) {
		this.device_id3 = device_id3;
	}

	public String getDevice_id4() {
		return device_id4;
	}

	public void setDevice_id4(String device_id4) {
		this.device_id4 = device_id4;
	}

	public String getDevice_id5() {
		return device_id5;
	}

	public void setDevice_id5(String device_id5) {
		this.device_id5 = device_id5;
	}

	/**
	 * Example: mobile 123, password pw, app_no 9, ver_code 4321, a null user_id and invite code IC
	 * give mobile=123&password=pw&app_no=9&ver_code=4321&user_id=null&invite_code=IC.
	 */
	public StringBuffer toFormString() {
		try {
			StringBuffer buffer = new StringBuffer();

			buffer.append("mobile").append("=")
					.append(URLEncoder.encode(mobile, "utf-8")).append("&");

			buffer.append("password").append("=")
					.append(URLEncoder.encode(password, "utf-8")).append("&");

			// A null app_no, ver_code or user_id becomes the text "null". A null mobile or
			// password throws.
			buffer.append("app_no").append("=")
					.append(URLEncoder.encode(app_no + "", "utf-8"))
					.append("&");

			buffer.append("ver_code").append("=")
					.append(URLEncoder.encode(ver_code + "", "utf-8"))
					.append("&");

			buffer.append("user_id").append("=")
					.append(URLEncoder.encode(user_id + "", "utf-8"));

			// The invite code is added only when set and, unlike the device ids, it is
			// URL-encoded.
			if (!TextUtils.isEmpty(invite_code)) {
				buffer.append("&invite_code").append("=")
						.append(URLEncoder.encode(invite_code, "utf-8"));
			}

			// Each device id is appended raw with a leading ampersand, so those present keep the
			// order device_id1 to device_id5.
			if (!TextUtils.isEmpty(device_id1)) {
				buffer.append("&device_id1").append("=").append(device_id1);
			}

			if (!TextUtils.isEmpty(device_id2)) {
				buffer.append("&device_id2").append("=").append(device_id2);
			}

			if (!TextUtils.isEmpty(device_id3)) {
				buffer.append("&device_id3").append("=").append(device_id3);
			}

			if (!TextUtils.isEmpty(device_id4)) {
				buffer.append("&device_id4").append("=").append(device_id4);
			}

			if (!TextUtils.isEmpty(device_id5)) {
				buffer.append("&device_id5").append("=").append(device_id5);
			}

			return buffer;
		} catch (Exception e) {
			// The fallback lists the five leading fields unencoded, in the same order as above,
			// and leaves out the invite code and the device ids.
			StringBuffer buffer = new StringBuffer("mobile=" + mobile + "&"
					+ "password=" + password + "&" + "app_no=" + app_no + "&"
					+ "ver_code=" + ver_code + "&" + "user_id=" + user_id);
			return buffer;
		}
	}

}
