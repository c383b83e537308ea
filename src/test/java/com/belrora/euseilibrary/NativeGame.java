/*
 * Replaces the static callbacks of MyCallbacks into the game with recorders that append a short
 * text to calls, and starts the game through the launcher intent. start clears calls first, so the
 * list holds only what has happened since the last start.
 */
package com.belrora.euseilibrary;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.belrora.euseilibrary.activities.SplashActivity;
import com.belrora.euseilibrary.util.MyCallbacks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.cocos2dx.cpp.AppActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** What the native game receives from MyCallbacks, and the game started as the launcher starts it. */
@Implements(MyCallbacks.class)
public class NativeGame {
    /**
     * Synchronized because callbacks can arrive from threads other than the test's.
     */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    @Implementation
    protected static void callbackShowHomeScreen() {
        calls.add("home");
    }

    @Implementation
    protected static void callbackResetPlayScene() {
        calls.add("reset");
    }

    @Implementation
    protected static void callbackGetAllProducts(int row, String title, String description) {
        calls.add(row + " " + title + " " + description);
    }

    public static AppActivity start() {
        calls.clear();
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest, and AppActivity is built with the intent that
        // the splash screen started. Both activities go through create, start and resume, as they
        // do in the app.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(AppActivity.class, next).setup().get();
    }

    /** Idles the main looper until the condition holds, for work that other threads post. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 500 times, about five seconds, idling the main looper each time; it
        // returns silently on timeout, so callers assert afterwards.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
