// Stand-in for the sign-in SDK's app-events logger: sends no events.
package com.facebook.appevents;

import android.app.Application;

public final class AppEventsLogger {
    public static void activateApp(Application app) {
    }
}
