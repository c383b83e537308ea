// Stand-in for the sign-in SDK's graph request: answers the signed-in user's id and name on the
// main thread, whatever fields are asked for.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public final class GraphRequest {
    public interface c_2 {
        void a(JSONObject object, p response);
    }

    private final AccessToken token;
    private final c_2 callback;

    private GraphRequest(AccessToken token, c_2 callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest a(AccessToken token, c_2 callback) {
        return new GraphRequest(token, callback);
    }

    public void a(Bundle parameters) {
    }

    public void j() {
        final JSONObject object = new JSONObject();
        try {
            object.put("id", token.userId);
            object.put("name", token.name);
        } catch (JSONException e) {
            throw new h(e.getMessage());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.a(object, new p(object));
            }
        });
    }
}
