/*
 * Builds a signed order request from the current sign-in access token, the order's name, amount
 * and role level, and the pay type, product code and pay mode; the request is exposed only as JSON
 * through toJson.
 */
package com.normerex.sdk.net;

import com.normerex.sdk.NGSdkManager;
import com.normerex.sdk.domain.Order;

/**
 * 创建订单请求
 */
public final class OrderRequest {

    private final SignedRequest request;

    private OrderRequest(SignedRequest request) {
        this.request = request;
    }

    public static OrderRequest create(Order order, String payType, String productCode, String payMode) {
        // The access token is read when create runs, so a sign-in result must already exist.
        return new OrderRequest(new SignedRequest()
                .put("access_token", NGSdkManager.getInstance().getSignInResult().getAccessToken())
                .put("order_name", order.getOrderName())
                .put("order_money", order.getOrderMoney())
                .put("role_level", order.getRoleLevel())
                .put("pay_type", payType)
                .put("product_code", productCode)
                .put("pay_mode", payMode));
    }

    public String toJson() {
        return request.toJson();
    }
}
