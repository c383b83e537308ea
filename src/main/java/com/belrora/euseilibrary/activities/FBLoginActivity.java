/*
 * Runs a Facebook login, registers the resulting profile with the game server and copies the
 * returned progress into Cocos2d-x key-value storage before closing itself. onCreate shows a
 * progress dialog, requests public_profile and user_friends, and registers a callback, which gets
 * the login result only because onActivityResult forwards it to callbackManager. On success a
 * Graph "me" request runs, and its completion uses the current Profile or waits for one through a
 * ProfileTracker. Cancel, error, server failure and the back key all end in closeAndReturn, as do
 * the handled server responses.
 */
package com.belrora.euseilibrary.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.belrora.euseilibrary.util.MyCallbacks;
import com.belrora.euseilibrary.util.MyHttpJsonRequest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;

public class FBLoginActivity extends FragmentActivity {
    private CallbackManager callbackManager;
    /**
     * Holds this activity so that the anonymous callbacks can pass it to Toast as a Context.
     */
    private FragmentActivity activity;
    private ProgressDialog progressDialog;
    private String logTag = "FBLoginActivity";
    /**
     * Created only when no current Profile exists as the Graph response arrives; kept as a field
     * so that onDestroy can stop it.
     */
    ProfileTracker profileTracker;

    public FBLoginActivity() {
        activity = this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        progressDialog = new ProgressDialog(this);
        // The dialog message is a string resource found by name at runtime.
        progressDialog.setMessage(getApplicationContext().getString(getApplicationContext().getResources().getIdentifier("message_registering_user", "string", getApplicationContext().getPackageName())));
        try {
            progressDialog.show();
        } catch (Exception e) {
            Log.e(logTag, e.getMessage());
        }

        List permissionNeeds = Arrays.asList("public_profile",  "user_friends");

        LoginManager.getInstance().logInWithReadPermissions(this, permissionNeeds);

        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d(logTag, "facebook loginResult onSuccess");
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                Log.d(logTag, "facebook request user response");
                                Log.v(logTag, response.toString());
                                Profile profile = Profile.getCurrentProfile();

                                if(profile == null) {
                                    // Waits for the first non-null profile, logs in with it and
                                    // stops tracking, so the server login runs once.
                                    profileTracker = new ProfileTracker() {
                                        @Override
                                        protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                                            if (currentProfile != null) {
                                                Log.v("facebook - profile", currentProfile.d());
                                                loginToServer(currentProfile);
                                                profileTracker.stopTracking();
                                            }
                                        }
                                    };
                                } else {
                                    loginToServer(profile);
                                }
                            }

                        });
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,email,gender, birthday");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                closeAndReturn();
            }

            @Override
            public void onError(FacebookException e) {
                closeAndReturn();
            }
        });
    }

    private void loginToServer(Profile profile) {
        Callback callback = new Callback<MyHttpJsonRequest.HttpUser>() {
            @Override
            public void onResponse(Call<MyHttpJsonRequest.HttpUser> call, Response<MyHttpJsonRequest.HttpUser> response) {
                // A null body makes user.toString() throw, which is caught and shown as a
                // registration error toast.
                MyHttpJsonRequest.HttpUser user = response.body();
                try {
                    Log.d(logTag, user.toString());
                } catch (Exception e) {
                    Toast.makeText(activity, "Error on registering user. Please try again later", Toast.LENGTH_SHORT).show();
                    closeAndReturn();
                    return;
                }
                try {
                    // Rejects a uid that is not a decimal int before anything is stored; the value
                    // is parsed again below for userID.
                    Integer.parseInt(user.getUid());
                } catch (NumberFormatException e) {
                    Log.e(logTag, e.getMessage());
                    closeAndReturn();
                    return;
                }
                // Takes the highest icon value as the current level, e.g. icons {3, 7, 2} give 7,
                // while an empty array leaves 0.
                int maxIconInt = 0;

                Integer[] iconsList =  user.getIcons();
                for (int i = 0; i < iconsList.length; i++) {
                    if (iconsList[i] > maxIconInt) {
                        maxIconInt = iconsList[i];
                    }
                }
                Cocos2dxHelper.setIntegerForKey("currentLevelIndex", maxIconInt);
                Cocos2dxHelper.setIntegerForKey("lastSyncedLevelIndex",(maxIconInt == 0)?-1:maxIconInt); // If maxIconInt is 0, the last synced level index is set to -1
                Cocos2dxHelper.setIntegerForKey("userID", Integer.parseInt(user.getUid()));
                Cocos2dxHelper.setStringForKey("userName", user.getName());
                Cocos2dxHelper.setStringForKey("fbUid", user.getFb_uid());
                Cocos2dxHelper.setIntegerForKey("coins", Integer.valueOf(user.getApp().getCredits()));
                Cocos2dxHelper.setIntegerForKey("score", Integer.valueOf(user.getApp().getScore()));

                closeAndReturn();
            }

            @Override
            public void onFailure(Call<MyHttpJsonRequest.HttpUser> call, Throwable t) {
                closeAndReturn();
            }
        };
        MyHttpJsonRequest.getInstance().login(profile, callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the callback registered in onCreate never receives the login
        // result.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        if (profileTracker != null) {
            profileTracker.stopTracking();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key and leaves through closeAndReturn instead of the default finish,
        // so the home screen is shown and RESULT_CANCELED is set.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeAndReturn();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A dismiss failure is only logged, so the home screen and finish() still run. The result is
     * RESULT_CANCELED, whatever the outcome.
     */
    private void closeAndReturn() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                Log.e(logTag, e.getMessage());
            }
        }
        MyCallbacks.showHomeScreen();
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

}
