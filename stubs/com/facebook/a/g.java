// Stand-in for the sign-in SDK's app-events logger (shrunk name): sends no events.
package com.facebook.a;

import android.app.Application;

public final class g {
    public static void a(Application app) {
    }
}
