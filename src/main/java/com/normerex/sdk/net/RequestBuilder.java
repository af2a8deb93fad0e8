/*
 * Builds signed parameters for the underage playtime report from the controller's user id and age.
 */
package com.normerex.sdk.net;

import com.normerex.sdk.user.underage.UnderageController;

/**
 * 未成年游戏时长上报参数
 */
public final class RequestBuilder {

    public static SignedRequest forUnderage(UnderageController controller) {
        return new SignedRequest()
                .put("user_id", controller.getUserId())
                .put("age", String.valueOf(controller.getAge()));
    }
}
