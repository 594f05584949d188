/*
 * Wraps a mobile number and renders it as a one-field form, with the value URL-encoded as UTF-8
 * under the key nick_name.
 */
package cn.galsavo.core.common.bean;

import java.net.URLEncoder;

public class VerRegBean {
    private String mobile;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
    
    public StringBuffer toFormString() {
        try {
            return new StringBuffer().append("nick_name")
                        .append("=").append(URLEncoder.encode(mobile, "utf-8"));
        } catch (Exception e) {
            return new StringBuffer("mobile=" + mobile);
        }
    }
}
