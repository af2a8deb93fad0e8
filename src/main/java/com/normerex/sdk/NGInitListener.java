/*
 * Callbacks the game implements and passes to init; the SDK reports init, sign-in, sign-out and
 * payment through them.
 */
package com.normerex.sdk;

import com.normerex.sdk.domain.PayResult;
import com.normerex.sdk.domain.SignInResult;

/**
 * 游戏实现并在init时传入的回调
 */
public interface NGInitListener {

    void onInitSuccess();

    void onSignInSuccess(SignInResult result);

    void onSignOutSuccess();

    void onPayFinish(PayResult result);
}
