/*
 * Stand-in for Alipay's payment SDK (a billing service that can't be had here). It pays nothing:
 * payV2 answers "6001" (not paid) unless a test's own call to setResultStatus says otherwise.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String resultStatus = "6001";

    /**
     * The activity is ignored here, unlike Alipay's PayTask, which uses it to open its payment
     * pages.
     */
    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus the next payments answer ("9000" is paid). */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Log.i("PayTask", "payV2 " + orderInfo);
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", resultStatus);
        result.put("result", "");
        result.put("memo", "9000".equals(resultStatus) ? "" : "未支付");
        return result;
    }
}
