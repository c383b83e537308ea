// Stand-in for the sign-in SDK's entry point (shrunk name): remembers the application context.
package com.facebook;

import android.content.Context;

public final class k {
    private static Context applicationContext;

    public static void a(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
