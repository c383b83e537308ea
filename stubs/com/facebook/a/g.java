// Stand-in for the sign-in SDK's app-events logger (shrunk name): records the activated application.
package com.facebook.a;

import android.app.Application;

public final class g {
    private static Application application;

    public static void a(Application app) {
        application = app;
    }
}
