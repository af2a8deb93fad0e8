/*
 * Public static fields holding two JSON strings and one JSONObject.
 */
package com.normerex.sdk;

import org.json.JSONObject;

public class TestConfig {
    public static String sUpdateJson;
    public static String sUnderageJson;
    public static JSONObject sFcmObj;
}
