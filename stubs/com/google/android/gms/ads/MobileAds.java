// Stand-in for the AdMob SDK's start call: needs an app id, as the real one does, and logs it
// under the tag MobileAds.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    public static void initialize(Context context, String appId) {
        if (appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("no app id");
        }
        Log.i("MobileAds", "initialized " + appId);
    }
}
