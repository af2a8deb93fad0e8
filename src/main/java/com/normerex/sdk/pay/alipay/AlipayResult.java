/*
 * Parses the result string from Alipay and keeps only the resultStatus value; the other fields are
 * ignored.
 */
package com.normerex.sdk.pay.alipay;

/**
 * 支付宝返回结果：resultStatus={..};memo={..};result={..}
 */
public final class AlipayResult {

    private String resultStatus;

    public AlipayResult(String rawResult) {
        if (rawResult == null) {
            // A null result leaves resultStatus null, and so does a string with no matching part.
            return;
        }
        for (String part : rawResult.split(";")) {
            // For "resultStatus={123};memo={}", the first part gives "123": the prefix and the
            // closing brace are cut off.
            if (part.startsWith("resultStatus={") && part.endsWith("}")) {
                resultStatus = part.substring("resultStatus={".length(), part.length() - 1);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
