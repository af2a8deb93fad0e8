/*
 * Turns saved event lines into one JSON body and POSTs it. buildRequest reads TagentSettings'
 * loaded values and the device id, and upload sends the body to uploadUrl. context, uploadUrl,
 * callback and the model from setModel must be set before these run: buildRequest needs context
 * for the device id, and upload logs the model's storeName and reports through callback.
 */
package com.elsavia.tagent;

import android.content.Context;

import com.elsavia.tool.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Posts saved event lines as one JSON request to uploadUrl.
 */
public class Uploader {
    public interface UploadCallback {
        void reportUpload(int status);
    }

    public interface UploadStatusListener {
        /** Called when an upload has ended, whatever its result. */
        void onIdle();
    }

    public UploadCallback callback;
    public Context context;
    public String uploadUrl;
    /**
     * Volatile so a value written by one thread is seen by another.
     */
    public volatile boolean uploading;
    private TagentModel model;
    private final List< UploadStatusListener > listeners = new ArrayList<>();

    public Uploader(TagentOptions options) {
    }

    public void addListener(UploadStatusListener listener) {
        listeners.add(listener);
    }

    public void setModel(TagentModel model) {
        this.model = model;
    }

    /**
     * Returns the request body: TagentSettings' values, the device id and the lines as "events".
     */
    public JSONObject buildRequest(List< String > lines) throws JSONException {
        JSONObject request = new JSONObject();
        request.put("app_key", TagentSettings.getAppKey());
        request.put("app_version", TagentSettings.getAppVersion());
        request.put("channel", TagentSettings.getChannel());
        request.put("user_id", TagentSettings.getUserId());
        request.put("sdk_version", TagentSettings.getSdkVersion());
        request.put("device_id", DeviceInfo.getDeviceId(context));
        // The lines become a JSON array of strings in list order.
        request.put("events", new JSONArray(lines));
        return request;
    }

    /**
     * POSTs the request as JSON and reports the HTTP status through the callback.
     */
    public void upload(JSONObject request) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(uploadUrl).openConnection();
        try {
            conn.setRequestMethod("POST");
            // Connect and read each give up after 15000 ms, throwing an IOException to the caller.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            OutputStream out = conn.getOutputStream();
            try {
                out.write(request.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
            // Any status, 4xx and 5xx included, is passed to callback; only I/O failures throw.
            int status = conn.getResponseCode();
            LogUtil.log("Uploader", "upload " + model.storeName + " status " + status);
            callback.reportUpload(status);
        } finally {
            conn.disconnect();
            // Listeners run in finally, so onIdle follows every upload, including ones that threw.
            for (UploadStatusListener listener : listeners) {
                listener.onIdle();
            }
        }
    }
}
