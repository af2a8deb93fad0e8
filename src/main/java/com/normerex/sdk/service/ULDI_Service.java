/*
 * Uploads device information to the server once and remembers that it did. start sends an intent
 * to this IntentService. onHandleIntent then reads a saved flag, posts DeviceInfoParams when the
 * flag is unset and the intent is non-null, and writes the flag.
 */
package com.normerex.sdk.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.normerex.sdk.Constant;
import com.normerex.sdk.net.DeviceInfoParams;
import com.normerex.sdk.net.HttpClient;
import com.normerex.sdk.utils.SharedPrefUtil;

/**
 * @Description: 首次上传设备信息服务
 */
public class ULDI_Service extends IntentService {

    public ULDI_Service() {
        super("UpLoadDeviceInfo_Service");
    }

    /**
     * 启动服务
     *
     * @param context
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ULDI_Service.class);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            boolean uploaded = SharedPrefUtil.getBoolean(this, Constant.PRE_FILE_DEVICE_INFO, Constant.KEY_HAS_UPLOAD);
            if(uploaded) return;
            if(intent != null) {
               HttpClient.post("ULDI_Service", "https://api.sdk-host.example/user/device/android", DeviceInfoParams.create(this));
            }
            // The flag is written only after post returns, so an exception skips it and the next
            // start tries the upload again.
            SharedPrefUtil.putBoolean(this, Constant.PRE_FILE_DEVICE_INFO, Constant.KEY_HAS_UPLOAD, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
