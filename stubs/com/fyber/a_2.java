// Stand-in for the Fyber SDK's starter (shrunk names): a(appId, activity), b(token), b() start,
// a(boolean) logging.
package com.fyber;

import android.app.Activity;

public class a_2 {
    private final String appId;
    private String securityToken;

    private a_2(String appId) {
        this.appId = appId;
    }

    public static a_2 a(String appId, Activity activity) {
        return new a_2(appId);
    }

    public a_2 b(String securityToken) {
        this.securityToken = securityToken;
        return this;
    }

    public a_2 b() {
        if (appId == null || appId.isEmpty() || securityToken == null) {
            throw new IllegalStateException("no app id or security token");
        }
        return this;
    }

    public void a(boolean logging) {
    }
}
