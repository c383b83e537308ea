// Stand-in for the sign-in SDK's callback manager: hands the sign-in screen's result to the
// callback that the login manager registered.
package com.facebook;

import android.content.Intent;

import com.facebook.login.g;

public class d_2 {
    public static class a_2 {
        public static d_2 a() {
            return new d_2();
        }
    }

    private f<g> callback;

    public void a(f<g> callback) {
        this.callback = callback;
    }

    public boolean a(int requestCode, int resultCode, Intent data) {
        if (requestCode != com.facebook.login.f.REQUEST_CODE || callback == null) {
            return false;
        }
        com.facebook.login.f.a().a(resultCode, data, callback);
        return true;
    }
}
