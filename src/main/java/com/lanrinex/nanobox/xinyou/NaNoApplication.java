/*
 * Application class that runs each lifecycle callback through its superclass first and then
 * forwards it to the NaNoSDK singleton, so the ThirdOperation init in the parent's onCreate runs
 * before NaNoSDK.onAppCreate.
 */
package com.lanrinex.nanobox.xinyou;

import android.content.Context;
import android.content.res.Configuration;

import com.lanrinex.nanobox.NaNoSDK;
import com.normerex.sdk.NGApplication;

public class NaNoApplication extends NGApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        NaNoSDK.getInstance().onAppCreate(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is attached by super before the SDK receives it.
        super.attachBaseContext(base);
        NaNoSDK.getInstance().onAppAttachBaseContext(this,base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        NaNoSDK.getInstance().onAppConfigurationChanged(this,newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        NaNoSDK.getInstance().onAppTerminate();
    }
}
