/*
 * Holds the fields of a login request and renders them as a URL-encoded form body through
 * toFormString. mobile, password, login_type and app_no are written first, joined by ampersands.
 * Each of the five device ids follows only when it is non-empty. Any exception while building,
 * such as a null mobile or password reaching URLEncoder, yields an unencoded fallback string
 * instead.
 */
package cn.galsavo.core.common.bean;

import android.text.TextUtils;

import java.net.URLEncoder;

public class LoginBean {
	private String mobile;// 用户手机号
	private String password;// 用户密码
	private int login_type;// 登录类型
	private String app_no;// 应用编号
	private String device_id1;// 设备ID1
	private String device_id2;// 设备ID2
	private String device_id3;// 设备ID3
	private String device_id4;// 设备ID4
	private String device_id5;// 设备ID5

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

	public int getLogin_type() {
		return login_type;
	}

	public void setLogin_type(int login_type) {
		this.login_type = login_type;
	}

	public String getApp_no() {
		return app_no;
	}

	public void setApp_no(String app_no) {
		this.app_no = app_no;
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
	 * Example: mobile 123, password p&q, login_type 2, app_no 5 and device_id1 d1 give
	 * mobile=123&password=p%26q&login_type=2&app_no=5&device_id1=d1.
	 */
	public StringBuffer toFormString() {
		try {
			StringBuffer buffer = new StringBuffer();

			buffer.append("mobile").append("=")
					.append(URLEncoder.encode(mobile, "utf-8")).append("&");

			buffer.append("password").append("=")
					.append(URLEncoder.encode(password, "utf-8")).append("&");

			// The int becomes text by concatenation before encoding; digits and a minus sign pass
			// through unchanged.
			buffer.append("login_type").append("=")
					.append(URLEncoder.encode(login_type + "", "utf-8"))
					.append("&");

			// A null app_no becomes the text "null".
			buffer.append("app_no").append("=")
					.append(URLEncoder.encode(app_no + "", "utf-8"));

			// Null or empty device ids are skipped entirely, so the body never carries a device id
			// key with an empty value.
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
			// The fallback writes the four leading fields unencoded and leaves out every device
			// id.
			StringBuffer buffer = new StringBuffer("mobile=" + mobile + "&"
					+ "password=" + password + "&" + "login_type=" + login_type
					+ "&" + "app_no=" + app_no);
			return buffer;
		}
	}
}
