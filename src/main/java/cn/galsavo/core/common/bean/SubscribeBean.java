/*
 * Holds the fields of an order request and turns them into request bodies: a JSON string, a
 * URL-encoded form in a fixed field order signed by one RSA call, and a form assembled from a map
 * whose signature is stripped of line breaks. The goods name and info setters drop spaces on
 * entry. toFormStringWithSign also passes both goods fields through filter before encoding. Both
 * form builders derive excharge_type from pay_channel. Both fall back to an unsigned, unencoded
 * string when any step throws.
 */
package cn.galsavo.core.common.bean;

import android.text.TextUtils;
import android.util.Log;

import cn.galsavo.core.common.constants.PayType;
import cn.galsavo.core.common.tool.RSA;
import cn.galsavo.core.common.tool.Tools;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscribeBean {
    private String user_id;
    private String app_no;
    private String app_trade_no;
    private String goods_name;
    private String goods_info;
    private int count;
    private float sale_price;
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

    public String getApp_trade_no() {
        return app_trade_no;
    }

    public void setApp_trade_no(String app_trade_no) {
        this.app_trade_no = app_trade_no;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        try {
            // A null argument makes replaceAll throw, and the empty catch then leaves the previous
            // goods_name in place. Only the plain space is removed here, so tabs and other
            // whitespace stay until filter runs.
            this.goods_name = goods_name.replaceAll(" ", "");
        } catch (Exception e) {
        }
    }

    public String getGoods_info() {
        return goods_info;
    }

    public void setGoods_info(String goods_info) {
        try {
            // Works like setGoods_name: spaces are dropped, and a null argument leaves the old
            // value unchanged.
            this.goods_info = goods_info.replaceAll(" ", "");
        } catch (Exception e) {
        }
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public float getSale_price() {
        return sale_price;
    }

    public void setSale_price(float sale_price) {
        this.sale_price = sale_price;
    }

    public int getPay_channel() {
        return pay_channel;
    }

    public void setPay_channel(int pay_channel) {
        this.pay_channel = pay_channel;
    }

    @Override
    public String toString() {
        return "SubscribeBean [user_id=" + user_id + ", app_no=" + app_no
                + ", app_trade_no=" + app_trade_no + ", goods_name="
                + goods_name + ", goods_info=" + goods_info + ", count="
                + count + ", sale_price=" + sale_price + ", pay_channel="
                + pay_channel + "]";
    }

    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", user_id);
            jsonObject.put("app_no", app_no);
            jsonObject.put("app_trade_no", app_trade_no);
            jsonObject.put("goods_name", goods_name);
            jsonObject.put("goods_info", goods_info);
            jsonObject.put("count", count);
            jsonObject.put("sale_price", sale_price);
            jsonObject.put("pay_channel", pay_channel);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // Reached only if a put throws. This fallback wraps every value in single quotes,
            // numbers included.
            return "{'user_id':'" + user_id + "','app_no':'" + app_no
                    + "','app_trade_no':'" + app_trade_no + "','goods_name':'"
                    + goods_name + "','goods_info':'" + goods_info
                    + "','count':'" + count + "','sale_price':'" + sale_price
                    + "','pay_channel':'" + pay_channel + "'}";
        }
    }
    
    public StringBuffer toFormString() {
        // excharge_type is 1 only for coupon payment (pay_channel equal to PayType.PAY_COUP, which
        // is 5) and 0 for every other channel. For example, pay_channel 4 gives 0.
        int excharge_type = 0;
        if (pay_channel == PayType.PAY_COUP) {
            excharge_type = 1;
        } else {
            excharge_type = 0;
        }
        
        try {
            StringBuffer sb = new StringBuffer();
            // Fields are written in this fixed order, and each value is URL-encoded as UTF-8. A
            // null string field makes encode throw, which sends control to the fallback below.
            sb.append("user_id").append("=").append(URLEncoder.encode(user_id, "utf-8"));
            sb.append("&");
            sb.append("app_no").append("=").append(URLEncoder.encode(app_no, "utf-8"));
            sb.append("&");
            sb.append("app_trade_no").append("=").append(URLEncoder.encode(app_trade_no, "utf-8"));
            sb.append("&");
            sb.append("goods_name").append("=").append(URLEncoder.encode(goods_name, "utf-8"));
            sb.append("&");
            sb.append("goods_info").append("=").append(URLEncoder.encode(goods_info, "utf-8"));
            sb.append("&");
            sb.append("count").append("=").append(URLEncoder.encode(count + "", "utf-8"));
            sb.append("&");
            sb.append("sale_price").append("=").append(URLEncoder.encode(sale_price + "", "utf-8"));
            sb.append("&");
            sb.append("pay_channel").append("=").append(URLEncoder.encode(pay_channel + "", "utf-8"));
            sb.append("&");
            sb.append("excharge_type").append("=").append(URLEncoder.encode(excharge_type + "", "utf-8"));
            
            // The signature covers the whole unsigned form built so far, so a field appended after
            // this call would not be covered by it.
            String signStr = RSA.encryptWhitSortRSA(sb.toString(), false);
            // An empty or null signature leaves the form unsigned rather than failing. The
            // signature is appended without URL-encoding.
            if(!TextUtils.isEmpty(signStr)) {
                sb.append("&sign");
                sb.append("=");
                sb.append(signStr);
            }
            
            return sb;
        } catch (Exception e) {
            // Any exception while encoding or signing returns this variant, which has the same
            // keys and order but raw values and no sign parameter.
            return new StringBuffer("user_id=" + user_id + "&app_no="
                    + app_no + "&app_trade_no=" + app_trade_no + "&goods_name="
                    + goods_name + "&goods_info=" + goods_info + "&count="
                    + count + "&sale_price=" + sale_price + "&pay_channel="
                    + pay_channel + "&excharge_type=" + excharge_type);
        }
       
    }
    
    public StringBuffer toFormStringWithSign() {
        // Same rule as toFormString: 1 for PayType.PAY_COUP, 0 otherwise.
        int excharge_type = 0;
        if (pay_channel == PayType.PAY_COUP) {
            excharge_type = 1;
        } else {
            excharge_type = 0;
        }
        try {
            // Values go into a map keyed by parameter name, so the order of these puts has no
            // effect. The layout of the resulting text comes from Tools.sort.
            Map<String, String> params = new HashMap<>();
            params.put("app_no",URLEncoder.encode(app_no, "utf-8"));
            params.put("app_trade_no",URLEncoder.encode(app_trade_no, "utf-8"));
            params.put("count",URLEncoder.encode(count + "", "utf-8"));
            params.put("excharge_type",URLEncoder.encode(excharge_type + "", "utf-8"));
            // Goods text is cleaned by filter before encoding, so for names with punctuation the
            // values here differ from those toFormString sends.
            params.put("goods_info",URLEncoder.encode(filter(goods_info), "utf-8"));
            params.put("goods_name",URLEncoder.encode(filter(goods_name), "utf-8"));
            params.put("pay_channel",URLEncoder.encode(String.valueOf(pay_channel), "utf-8"));
            params.put("sale_price",URLEncoder.encode(String.valueOf(sale_price), "utf-8"));
            // String.valueOf turns a null user_id into the text null instead of throwing, unlike
            // the plain encode calls for app_no and app_trade_no above.
            params.put("user_id",URLEncoder.encode(String.valueOf(user_id), "utf-8"));
            
            StringBuffer sb = Tools.sort(params);
            // The same buffer is signed and then extended, so the signature is computed over
            // exactly the text that precedes the sign parameter.
            String signFrom = sb.toString();
            String signStr = RSA.encryptWithRSA(signFrom);
            Log.e("PaySdk","加密内容：" + signFrom);
            Log.e("PaySdk","加密结果：" + signStr);

            if(!TextUtils.isEmpty(signStr)) {
                // Line breaks in the encryption output are removed before the signature is
                // appended, so the form stays on one line.
                String resultStr = signStr.replaceAll("\n", "");
                Log.e("PaySdk","去回车，加密结果：" + resultStr);
                sb.append("&sign");
                sb.append("=");
                sb.append(resultStr);
            }
            
            return sb;
        } catch (Exception e) {
            // As in toFormString, a failure yields the raw, unsigned form. A null goods field
            // reaches this path through filter.
            return new StringBuffer("user_id=" + user_id + "&app_no="
                    + app_no + "&app_trade_no=" + app_trade_no + "&goods_name="
                    + goods_name + "&goods_info=" + goods_info + "&count="
                    + count + "&sale_price=" + sale_price + "&pay_channel="
                    + pay_channel + "&excharge_type=" + excharge_type);
        }
    }
    
    public String filter(String str) {
        // Removes every character in this class (ASCII and full-width punctuation plus any
        // whitespace) and then trims. For example, filter("Gold Pack (x10)!") returns
        // "GoldPackx10". A null argument makes matcher throw.
        String regEx = "[`~!@#$%^&*()\\-+={}':;,\\[\\].<>/?￥%…（）_+|【】‘；：”“’。，、？\\s]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        String dest = m.replaceAll("");
        return dest.trim();
    }
}
