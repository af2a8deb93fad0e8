/*
 * Keeps the W_WebCenterActivity passed to the constructor in a final field.
 */
package com.normerex.sdk.login;

public final class WebCenterHolder {

    final W_WebCenterActivity activity;

    public WebCenterHolder(W_WebCenterActivity activity) {
        this.activity = activity;
    }
}
