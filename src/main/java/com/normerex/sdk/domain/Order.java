/*
 * Serializable holder for an order's name, amount, role level and available pay platforms; the
 * amount and level are kept as strings and copied unchanged into OrderRequest.
 */
package com.normerex.sdk.domain;

import java.io.Serializable;

/**
 * 游戏下单信息
 */
public class Order implements Serializable {
    private String orderName;
    private String orderMoney;
    private String roleLevel;
    /**
     * 服务器下发的可用支付平台，如"alipay,weixin"
     */
    private String platforms;

    public String getOrderName() {
        return orderName;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    public String getOrderMoney() {
        return orderMoney;
    }

    public void setOrderMoney(String orderMoney) {
        this.orderMoney = orderMoney;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getPlatforms() {
        return platforms;
    }

    /**
     * Stored exactly as given; no parsing or checking happens here.
     */
    public void setPlatforms(String platforms) {
        this.platforms = platforms;
    }
}
