/*
 * Produces a signed copy of request parameters. Entries are sorted by key and joined as k=v pairs
 * with &, the secret is appended directly, and the lowercase hex MD5 of that text becomes the sign
 * entry.
 */
package com.normerex.sdk.ad;

import com.normerex.sdk.base.SdkConfig;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求签名：sign = MD5(按key排序的"k=v&..." + 密钥)
 */
public final class RequestSigner {

    /**
     * 用SdkConfig.appClientSecret签名，返回带sign的参数副本
     */
    public static HashMap<String, String> sign(Map<String, String> params) {
        return sign(params, SdkConfig.appClientSecret);
    }

    public static HashMap<String, String> sign(Map<String, String> params, String secret) {
        TreeMap<String, String> sorted = new TreeMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Null values become empty strings, both in the signed text and in the returned copy.
            sorted.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        // An incoming sign key is left out of the hashed text and then replaced.
        sorted.remove("sign");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        // For {b=2, a=1} and secret s, the hashed text is a=1&b=2s.
        sb.append(secret);
        HashMap<String, String> signed = new HashMap<>(sorted);
        signed.put("sign", md5(sb.toString()));
        return signed;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // The 0xff mask makes negative bytes print as two hex digits, so the sign is
                // always 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
