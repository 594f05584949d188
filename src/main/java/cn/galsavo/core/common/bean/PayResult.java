/*
 * Reads the status out of a payment's raw result map. A null map leaves the status null.
 */
package cn.galsavo.core.common.bean;

import java.util.Map;

/**
 * The result of Alipay's PayTask.payV2, whose "resultStatus" is "9000" when the order is paid.
 */
public class PayResult {
    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            // A map without the resultStatus key also leaves the status null.
            resultStatus = rawResult.get("resultStatus");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
