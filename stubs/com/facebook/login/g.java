// Stand-in for the sign-in SDK's login result: the new token.
package com.facebook.login;

import com.facebook.AccessToken;

public final class g {
    private final AccessToken token;

    g(AccessToken token) {
        this.token = token;
    }

    public AccessToken a() {
        return token;
    }
}
