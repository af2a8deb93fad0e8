/*
 * Plain holder of a trade number, an integer status code and a status message; the code stays 0
 * until setStatusCode is called.
 */
package com.normerex.sdk.domain;

/**
 * 支付结果，回调给游戏
 */
public class PayResult {
    private String tradeNo;
    private int statusCode;
    private String statusMsg;

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }
}
