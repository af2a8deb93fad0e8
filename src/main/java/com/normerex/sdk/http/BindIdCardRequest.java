/*
 * Builds a signed request with the sign-in access token plus real name, ID card and phone number;
 * signInResult must be non-null.
 */
package com.normerex.sdk.http;

import com.normerex.sdk.domain.SignInResult;
import com.normerex.sdk.net.SignedRequest;

/**
 * 实名登记请求
 */
public final class BindIdCardRequest {

    public static SignedRequest create(SignInResult signInResult, String realName, String idCard, String telNum) {
        return new SignedRequest()
                .put("access_token", signInResult.getAccessToken())
                .put("real_name", realName)
                .put("id_card", idCard)
                .put("tel_num", telNum);
    }
}
