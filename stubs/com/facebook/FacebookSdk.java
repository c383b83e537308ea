// Stand-in for the sign-in SDK's entry point: the stand-in needs no start-up.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    public static void sdkInitialize(Context context) {
    }
}
