/*
 * Sends HTTP requests through HttpURLConnection with 15-second connect and read timeouts,
 * returning the response body as UTF-8 text, or null on any exception. Form posts, JSON posts and
 * GETs all go through request, which opens the connection via open and route, writes a body when
 * there is one, and reads either the normal or the error stream.
 */
package com.normerex.sdk.net;

import android.text.TextUtils;

import com.normerex.sdk.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * SDK的HTTP请求。返回响应内容，失败时返回null(调用方显示网络超时)。
 * 设置了系统属性normerex.server(如http://127.0.0.1:8123)时，所有请求发往该地址，保留原URL的路径与参数。
 */
public final class HttpClient {
    /**
     * In milliseconds, applied separately to connecting and to each read.
     */
    private static final int TIMEOUT = 15000;

    public static String route(String url) {
        String server = System.getProperty("normerex.server");
        if (TextUtils.isEmpty(server)) {
            return url;
        }
        try {
            // getFile keeps only the path and query, so a URL with path /x and query y=1 goes to
            // the override server followed by /x?y=1.
            return server + new URL(url).getFile();
        } catch (Exception e) {
            // A malformed URL falls back to the unchanged URL; open then fails on it too, and the
            // caller's catch handles that.
            return url;
        }
    }

    public static String post(String tag, String url, Map<String, String> params) {
        return request(tag, "POST", url, "application/x-www-form-urlencoded; charset=UTF-8", encode(params));
    }

    public static String post(String tag, String url, String json) {
        return request(tag, "POST", url, "application/json; charset=UTF-8", json);
    }

    public static String get(String tag, String url, Map<String, String> params) {
        // The ? is appended even when params is empty, which leaves a trailing ?.
        return request(tag, "GET", url + "?" + encode(params), null, null);
    }

    /**
     * 文件大小(字节)，取不到时返回-1
     */
    public static int getContentLength(String url) {
        HttpURLConnection conn = null;
        try {
            conn = open(url, "HEAD");
            // Returns -1 for any non-200 reply; a 200 with no length header also gives -1 from
            // getContentLength.
            return conn.getResponseCode() == HttpURLConnection.HTTP_OK ? conn.getContentLength() : -1;
        } catch (Exception e) {
            Logger.warn("getContentLength failed: " + e);
            return -1;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static HttpURLConnection open(String url, String method) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(route(url)).openConnection();
        conn.setRequestMethod(method);
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        return conn;
    }

    private static String request(String tag, String method, String url, String contentType, String body) {
        HttpURLConnection conn = null;
        try {
            conn = open(url, method);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            // Status 400 and above read the error stream, so a server error body is returned as an
            // ordinary string rather than null.
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            // getErrorStream can return null, for example when the error reply has no body.
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] bytes = new byte[4096];
            int read;
            while ((read = in.read(bytes)) != -1) {
                buffer.write(bytes, 0, read);
            }
            in.close();
            String response = buffer.toString("UTF-8");
            Logger.debug(tag + " response: " + response);
            return response;
        } catch (Exception e) {
            Logger.warn(tag + " request failed: " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Null values are sent as empty values, the same way RequestSigner treats them
                // when signing.
                String value = entry.getValue() == null ? "" : entry.getValue();
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
