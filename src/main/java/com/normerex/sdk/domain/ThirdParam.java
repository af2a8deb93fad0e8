/*
 * Collects optional reporting fields through setters and turns them into a map with snake_case
 * keys. Only fields set to a non-null value appear, so the same object can carry any subset of
 * fields.
 */
package com.normerex.sdk.domain;

import java.util.HashMap;

/**
 * 上报给统计平台的参数
 */
public class ThirdParam {
    private String username;
    private String serverID;
    private String roleID;
    private String roleName;
    private String loginPlatform;
    private String roleLevel;
    private String type;
    private String orderName;
    private String orderMoney;
    private String payPlatform;
    private String tradeNo;

    /**
     * Equivalent to new ThirdParam(); every field starts null and is therefore absent from toMap.
     */
    public static ThirdParam newInstance() {
        return new ThirdParam();
    }

    /**
     * 已设置的字段，作为统计事件内容
     */
    public HashMap<String, String> toMap() {
        // Keys differ from field names: serverID maps to server_id and payPlatform to
        // pay_platform. With only username and tradeNo set, the map has exactly those two entries.
        HashMap<String, String> map = new HashMap<>();
        putIfSet(map, "username", username);
        putIfSet(map, "server_id", serverID);
        putIfSet(map, "role_id", roleID);
        putIfSet(map, "role_name", roleName);
        putIfSet(map, "login_platform", loginPlatform);
        putIfSet(map, "role_level", roleLevel);
        putIfSet(map, "type", type);
        putIfSet(map, "order_name", orderName);
        putIfSet(map, "order_money", orderMoney);
        putIfSet(map, "pay_platform", payPlatform);
        putIfSet(map, "trade_no", tradeNo);
        return map;
    }

    private static void putIfSet(HashMap<String, String> map, String key, String value) {
        // Only null is skipped: an empty string is still included, so callers must pass null to
        // leave a key out.
        if (value != null) {
            map.put(key, value);
        }
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setLoginPlatform(String loginPlatform) {
        this.loginPlatform = loginPlatform;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    public void setOrderMoney(String orderMoney) {
        this.orderMoney = orderMoney;
    }

    public void setPayPlatform(String payPlatform) {
        this.payPlatform = payPlatform;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }
}
