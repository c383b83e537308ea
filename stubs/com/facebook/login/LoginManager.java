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
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public final class LoginManager {
    public static final String ACTION_SIGN_IN = "com.facebook.login.SIGN_IN";
    public static final int REQUEST_CODE = 0xFB;
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_SIGN_IN);
        intent.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Any CallbackManager is accepted here, while the real SDK throws FacebookException for one
     * not made by CallbackManager.Factory.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(callback);
    }

    public void onActivityResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
            return;
        }
        final String id = data == null ? null : data.getStringExtra("id");
        final String name = data == null ? null : data.getStringExtra("name");
        if (resultCode != Activity.RESULT_OK || id == null) {
            callback.onError(new FacebookException("sign-in failed"));
            return;
        }
        // This token holds no permissions or expiry, unlike the real SDK's, so the requested
        // permissions reach only the intent.
        AccessToken token = new AccessToken(id, name);
        AccessToken.setCurrentAccessToken(token);
        callback.onSuccess(new LoginResult(token));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Profile.setCurrentProfile(new Profile(id, name));
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
