/*
 * Application subclass that starts the Facebook SDK when the process starts and, once setConfig is
 * called, builds the HTTP client and applies the saved locale. The client returned by
 * MyHttpJsonRequest.getInstance stays null until setConfig has run, so it must be called before
 * any login request.
 */
package com.belrora.euseilibrary.util;

import android.content.res.Configuration;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

public class MyApplication extends android.support.multidex.MultiDexApplication {
    private static String TAG = "MyApplication";

    protected AppConfig config;

    @Override
    public void onCreate() {
        super.onCreate();

        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
    }

    public void setConfig(AppConfig config) {
        this.config = config;

        MyHttpJsonRequest.init(config);
        // Applies the locale right away and again on each configuration change, since the system
        // resets resources to its own locale then.
        MyLocale.updateAppConfig(this, getBaseContext().getResources().getConfiguration());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MyLocale.updateAppConfig(this, newConfig);
    }
}
