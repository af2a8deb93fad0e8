/*
 * Adds real name, ID card and phone number to a RegisterRequest, so one signed request carries
 * both the account fields and the identity fields.
 */
package com.normerex.sdk.http;

import android.content.Context;

import com.normerex.sdk.net.SignedRequest;

/**
 * 注册并实名登记的请求
 */
public final class AccountRegisterRequest {

    public static SignedRequest create(Context context, String realName, String idCard, String telNum,
                                       String username, String password) {
        return RegisterRequest.create(context, username, password)
                .put("real_name", realName)
                .put("id_card", idCard)
                .put("tel_num", telNum);
    }
}
