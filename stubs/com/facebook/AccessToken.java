// Stand-in for the sign-in SDK's access token: the signed-in user's id and name.
package com.facebook;

public final class AccessToken {
    private static AccessToken current;
    final String userId;
    final String name;

    public AccessToken(String userId, String name) {
        this.userId = userId;
        this.name = name;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }
}
