/*
 * Application base class that initializes the ThirdOperation singleton with itself after the
 * framework onCreate.
 */
package com.normerex.sdk;

import android.app.Application;

public class NGApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ThirdOperation.getInstance().onAppInit(this) ;
    }
}
