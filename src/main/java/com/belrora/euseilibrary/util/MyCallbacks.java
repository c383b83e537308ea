/*
 * Static bridge between the native game code and the Android side. The constructor stores the
 * activity, the application, the default shared preferences and itself in static fields, and the
 * static methods then use those fields to start activities, trigger purchases, show banners,
 * schedule notifications or call back into native code. Most methods return silently when the
 * constructor has not run yet, which makes the order matter: the activity must build this object
 * before native code calls into it.
 */
package com.belrora.euseilibrary.util;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.belrora.euseilibrary.activities.FBLoginActivity;

import org.cocos2dx.cpp.AppActivity;

public class MyCallbacks {
        public static String TAG = "COCOS MyCallbacks";

    public static MyApplication application = null;
    public static MyCallbacks instance = null;
    public static AppActivity context = null;
    public static SharedPreferences sharedPreferences = null;

    // native access methods
    private static native void callbackShowHomeScreen();
    private static native void callbackResetPlayScene();
    private static native void callbackGetAllProducts(int row, String title, String description);
    private static native void callbackHasRewardedVideo();
    private static native void callbackGetRanking(String jsonArrayList);

    // for inner class access
    public static void inner_callbackGetAllProducts(int row, String title, String description) {
        // The native method is private, so this public wrapper lets other classes forward one
        // product row (index, title, description) to native code.
        callbackGetAllProducts(row, title, description);
    }

    public MyCallbacks(AppActivity appContext)
    {
        Log.d(TAG, "init");
        context = appContext;

        // The cast requires the running Application to be MyApplication or a subclass, otherwise
        // construction throws ClassCastException.
        application = (MyApplication) context.getApplicationContext();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);

        // Set last, so the instance checks in the static methods pass only once context,
        // application and preferences are all filled in.
        instance = this;
    }

    // JAVAFWRK methods
    // don't allow callbacks from Java before the constructor is called to prevent NULL pointer exceptions
    public static void showHomeScreen() {
        Log.d(TAG, "showHomeScreen");
        if (instance == null) {
            return;
        }
        callbackShowHomeScreen();
    }

    public static void facebookLogin() {
        Log.d(TAG, "facebookLogin");
        if (instance == null) {
            return;
        }

        Intent intent = new Intent(context, FBLoginActivity.class);
        context.startActivity(intent);
    }

    public static void restart() {
        Log.d(TAG, "restart");
        if (instance == null) {
            return;
        }

        // Logs out of Facebook only when an access token exists, then returns native code to its
        // home screen even if there was no login.
        if (AccessToken.getCurrentAccessToken() != null) {
            LoginManager loginManager = LoginManager.getInstance();

            if (loginManager != null) {
                loginManager.logOut();
            }
        }

        showHomeScreen();
    }

    public static void getAllProducts() {
        Log.d(TAG, "getAllProducts");
        if (instance == null) {
            return;
        }

        context.getAllProducts();
    }

    public static void buyProduct(final int row) {
        Log.d(TAG, "buyProduct");
        if (instance == null) {
            return;
        }

        // The extra thread only posts buyProduct to the UI thread, so this method returns at once
        // and the purchase flow starts later on the UI thread.
        Thread thread = new Thread(){
            @Override
            public void run() {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        context.buyProduct(row);
                    }
                });
            }
        };
        thread.start();

        // Firebase skus log
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        Bundle bundle = new Bundle();
        bundle.putString("action", "buy product");
        bundle.putInt("row", row);
        mFirebaseAnalytics.logEvent("buy_product", bundle);
    }

    public static void showBanner() {
        // No instance check here or in hideBanner, so context must already be set by the
        // constructor before native code calls either one.
        Thread thread = new Thread(){
            @Override
            public void run() {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        context.showBanner();
                    }
                });
            }
        };
        thread.start();
    }

    public static void hideBanner() {
        Thread thread = new Thread(){
            @Override
            public void run() {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        context.hideBanner();
                    }
                });
            }
        };
        thread.start();
    }

    public static void resetPlaySceneCallback() {
        Log.d(TAG, "resetPlaySceneCallback");
        if (instance == null) {
            return;
        }

        callbackResetPlayScene();
    }

    public static void scheduleNotificationHeartsFull(double timeToNotify) {
        Log.d(TAG, "scheduleNotificationHeartsFull");
        if (instance == null) {
            return;
        }

        // timeToNotify is in seconds; MyNotifications turns it into an alarm that far from now.
        MyNotifications.scheduleHeartsFull(context, timeToNotify);
    }

    public static void scheduleNotificationCredits(double timeToNotify) {
        Log.d(TAG, "scheduleNotificationCredits");
        if (instance == null) {
            return;
        }

        MyNotifications.scheduleCredits(context, timeToNotify);
    }

    public static void scheduleNotificationTimeoutExpired(double timeToNotify) {
        Log.d(TAG, "scheduleNotificationTimeoutExpired");
        if (instance == null) {
            return;
        }

        MyNotifications.scheduleTimeoutExpired(context, timeToNotify);
    }

    public static void requestReview() {
        Log.d(TAG, "requestReview");
        if (instance == null) {
            return;
        }

        String appPackageName = context.getPackageName(); // getPackageName() from Context or Activity object
        // The market URI is handled by the Play Store app; if no app on the device handles it, the
        // exception is only logged and the user sees nothing.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }
    }
}
