// Stand-in for the sign-in SDK's entry point (shrunk name): the stand-in needs no start-up.
package com.facebook;

import android.content.Context;

public final class k {
    public static void a(Context context) {
    }
}
