// Stand-in for the sign-in SDK's login manager. Its sign-in screen is an activity that answers
// for a result: RESULT_OK with the extras "id" and "name" signs in, RESULT_CANCELED cancels,
// RESULT_OK without an id is an error. The profile becomes current after the success callback.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.facebook.d_2;
import com.facebook.h;

import java.util.ArrayList;
import java.util.Collection;

public final class f {
    public static final String ACTION_SIGN_IN = "com.facebook.login.SIGN_IN";
    public static final int REQUEST_CODE = 0xFB;
    private static final f instance = new f();

    public static f a() {
        return instance;
    }

    public void a(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_SIGN_IN);
        intent.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void a(d_2 callbackManager, com.facebook.f<g> callback) {
        callbackManager.a(callback);
    }

    public void a(int resultCode, Intent data, com.facebook.f<g> callback) {
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.a();
            return;
        }
        final String id = data == null ? null : data.getStringExtra("id");
        final String name = data == null ? null : data.getStringExtra("name");
        if (resultCode != Activity.RESULT_OK || id == null) {
            callback.a(new h("sign-in failed"));
            return;
        }
        AccessToken token = new AccessToken(id, name);
        AccessToken.a(token);
        callback.a(new g(token));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Profile.a(new Profile(id, name));
            }
        });
    }

    public void b() {
        AccessToken.a((AccessToken) null);
        Profile.a((Profile) null);
    }
}
