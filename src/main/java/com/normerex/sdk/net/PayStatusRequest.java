/*
 * Holds a signed request that carries only app_id and the trade number, and exposes it as JSON;
 * the signer runs again on every toJson call.
 */
package com.normerex.sdk.net;

/**
 * 订单状态查询请求
 */
public final class PayStatusRequest {

    private final SignedRequest request;

    private PayStatusRequest(SignedRequest request) {
        this.request = request;
    }

    /**
     * The trade number is stored as given, with no checks, so a null value goes into the map
     * unchanged.
     */
    public static PayStatusRequest create(String tradeNo) {
        return new PayStatusRequest(new SignedRequest().put("trade_no", tradeNo));
    }

    public String toJson() {
        return request.toJson();
    }
}
