/*
 * Holds user, app, count and pay-channel fields and renders them as form bodies. toFormString
 * gives an unsigned URL-encoded form in a fixed order. toFormStringWithSign lays the encoded
 * values out with Tools.sort and appends an RSA signature of that text. Both return a raw,
 * unencoded form if any step throws.
 */
package cn.galsavo.core.common.bean;

import android.text.TextUtils;

import cn.galsavo.core.common.tool.RSA;
import cn.galsavo.core.common.tool.Tools;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class SubscribePandaBean {
    private String user_id;
    private String app_no;
    private int count;
    private int pay_channel;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getApp_no() {
        return app_no;
    }

    public void setApp_no(String app_no) {
        this.app_no = app_no;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getPay_channel() {
        return pay_channel;
    }

    public void setPay_channel(int pay_channel) {
        this.pay_channel = pay_channel;
    }
    
    public StringBuffer toFormString() {
        try {
            StringBuffer sb = new StringBuffer();
            // Fixed order is user_id, app_no, count, pay_channel, and this variant never adds a
            // sign parameter.
            sb.append("user_id").append("=").append(URLEncoder.encode(user_id, "utf-8"));
            sb.append("&");
            sb.append("app_no").append("=").append(URLEncoder.encode(app_no, "utf-8"));
            sb.append("&");
            sb.append("count").append("=").append(URLEncoder.encode(count + "", "utf-8"));
            sb.append("&");
            sb.append("pay_channel").append("=").append(URLEncoder.encode(pay_channel + "", "utf-8"));
            
            return sb;
        } catch (Exception e) {
            // Any encoding exception, such as one from a null user_id or app_no, returns these
            // same four keys with unencoded values.
            return new StringBuffer("user_id=" + user_id + "&app_no="
                    + app_no + "&count=" + count + "&pay_channel="
                    + pay_channel);
        }
    }
    
    public StringBuffer toFormStringWithSign() {
        try {
            // The order of the puts is irrelevant to the HashMap, because Tools.sort decides the
            // layout. Unlike SubscribeBean, user_id is encoded directly, so a null value sends
            // control to the fallback.
            Map<String, String> params = new HashMap<>();
            params.put("app_no",URLEncoder.encode(app_no, "utf-8"));
            params.put("count",URLEncoder.encode(String.valueOf(count), "utf-8"));
            params.put("pay_channel",URLEncoder.encode(String.valueOf(pay_channel), "utf-8"));
            params.put("user_id",URLEncoder.encode(user_id, "utf-8"));
            
            StringBuffer sb = Tools.sort(params);
            String signStr = RSA.encryptWithRSA(sb.toString());
            // Line breaks in the signature are kept here, unlike in
            // SubscribeBean.toFormStringWithSign. An empty signature leaves the form unsigned.
            if(!TextUtils.isEmpty(signStr)) {
                sb.append("&sign");
                sb.append("=");
                sb.append(signStr);
            }
            
            return sb;
        } catch (Exception e) {
            return new StringBuffer("user_id=" + user_id + "&app_no="
                    + app_no + "&count=" + count + "&pay_channel="
                    + pay_channel);
        }
    }
}
