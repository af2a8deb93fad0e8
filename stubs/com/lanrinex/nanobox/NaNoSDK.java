// Stand-in for the host box's SDK (the host box program cannot be had here); it logs each call under tag "NaNoSDK".
package com.lanrinex.nanobox;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

public final class NaNoSDK {

    private static final String TAG = "NaNoSDK";

    private static final NaNoSDK INSTANCE = new NaNoSDK();

    public static NaNoSDK getInstance() {
        return INSTANCE;
    }

    public void onAppCreate(Application app) {
        Log.i(TAG, "onAppCreate " + app.getPackageName());
    }

    public void onAppAttachBaseContext(Application app, Context base) {
        Log.i(TAG, "onAppAttachBaseContext");
    }

    public void onAppConfigurationChanged(Application app, Configuration config) {
        Log.i(TAG, "onAppConfigurationChanged " + config);
    }

    public void onAppTerminate() {
        Log.i(TAG, "onAppTerminate");
    }
}
