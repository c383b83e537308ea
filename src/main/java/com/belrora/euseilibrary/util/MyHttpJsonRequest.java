/*
 * Singleton HTTP client for the game server's V2 API, built by init with the app's configuration.
 * The login method gathers the Facebook id and name, the coins and score stored by the game
 * engine, and the app id, and signs them with a salted MD5 hash. It then sends everything as query
 * parameters of a GET on login.php. Retrofit with Gson turns the JSON reply into an HttpUser
 * delivered to the caller's callback. HttpUser and HttpFriends are plain data holders filled by
 * Gson.
 */
package com.belrora.euseilibrary.util;

import com.facebook.Profile;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;

public class MyHttpJsonRequest {
    private static String TAG = "MyHttpJsonRequest";

    /**
     * Stays null until init runs, so getInstance returns null before MyApplication.setConfig.
     */
    protected static MyHttpJsonRequest instance = null;
    protected AppConfig config = null;
    /**
     * Implementation of MyServerAdapterV2 generated by Retrofit in the constructor; every request
     * goes through it.
     */
    private MyServerAdapterV2 serviceV2 = null;

    private static final String BASE_URL_V2 = "http://api.example/clientV2/";

    // handle the User data in this class
    public class HttpUser {
        /**
         * With no naming annotations, Gson matches JSON keys to field names exactly, so renaming a
         * field such as android_id or dt_criacao stops it from being filled.
         */
        private String uid;
        private String android_id;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getAndroid_id() {
            return android_id;
        }

        public void setAndroid_id(String android_id) {
            this.android_id = android_id;
        }

        private String fb_uid;

        public String getFb_uid() {
            return fb_uid;
        }

        public void setFb_uid(String fb_uid) {
            this.fb_uid = fb_uid;
        }

        private String dt_last_login;

        public String getDt_last_login() {
            return dt_last_login;
        }

        public void setDt_last_login(String dt_last_login) {
            this.dt_last_login = dt_last_login;
        }

        private String dt_criacao;

        public String getDt_criacao() {
            return dt_criacao;
        }

        public void setDt_criacao(String dt_criacao) {
            this.dt_criacao = dt_criacao;
        }

        private String ios_id;

        public String getIos_id() {
            return ios_id;
        }

        public void setIos_id(String ios_id) {
            this.ios_id = ios_id;
        }

        private String email;

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        private String score_last_update;

        public String getScore_last_update() {
            return score_last_update;
        }

        public void setScore_last_update(String score_last_update) {
            this.score_last_update = score_last_update;
        }

        private String score;

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        private String device;

        public String getDevice() {
            return device;
        }

        public void setDevice(String device) {
            this.device = device;
        }

        private String credits;

        public String getCredits() {
            return credits;
        }

        public void setCredits(String credits) {
            this.credits = credits;
        }

        /**
         * Icons arrive here as numbers, while HttpFriends holds its icons as strings; each follows
         * its own JSON reply.
         */
        private Integer[] icons;

        public Integer[] getIcons() {
            return icons;
        }

        public void setIcons(Integer[] icons) {
            this.icons = icons;
        }

        /**
         * Nested JSON object holding the score and credits as strings, kept apart from the
         * top-level score and credits fields.
         */
        private App app;

        public App getApp() {
            return app;
        }

        public void setApp(App App) {
            this.app = App;
        }

        @Override
        public String toString() {
            return "User [uid = " + uid + ", android_id = " + android_id + ", fb_uid = " + fb_uid + ", dt_last_login = " + dt_last_login + ", dt_criacao = " + dt_criacao + ", ios_id = " + ios_id + ", email = " + email + ", name = " + name + ", score_last_update = " + score_last_update + ", score = " + score + ", device = " + device + ", credits = " + credits + ", icons = " + icons + "]";
        }

        public class App {
            private String score;
            private String credits;

            public String getScore() {
                return score;
            }

            public void setScore(String score) {
                this.score = score;
            }

            public String getCredits() {
                return credits;
            }

            public void setCredits(String credits) {
                this.credits = credits;
            }
        }
    }

    // handle the friends data
    public class HttpFriends {
        /**
         * Null when the reply has no "friends" key, since Gson leaves missing fields at their
         * default.
         */
        private Friends[] friends;

        public Friends[] getFriends() {
            return friends;
        }

        public void setFriends(Friends[] friends) {
            this.friends = friends;
        }

        private String server;

        public String getServer() {
            return server;
        }

        public void setServer(String server) {
            this.server = server;
        }

        private String[] icons;

        public String[] getIcons() {
            return icons;
        }

        public void setIcons(String[] icons) {
            this.icons = icons;
        }

        @Override
        public String toString() {
            return "Friends [friends = " + friends + ", server = " + server + ", icons = " + icons + "]";
        }

        public class Friends {
            private String uid;

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            private String name;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            private String score;

            public String getScore() {
                return score;
            }

            public void setScore(String score) {
                this.score = score;
            }

            private String fbUid;

            public String getFbUid() {
                return fbUid;
            }

            public void setFbUid(String fbUid) {
                this.fbUid = fbUid;
            }

            @Override
            public String toString() {
                return "{\"uid\" = \"" + uid + "\", \"name\" = \"" + name + "\", \"score\" = \"" + score + "\", \"fbUid\" = \"" + fbUid + "\"}";
            }
        }
    }

    /**
     * Private, so init is the only way to create the client.
     */
    private MyHttpJsonRequest(AppConfig config) {
        this.config = config;

        // Create the REST adapter for the V2 server and an instance of its API interface.
        serviceV2 = new Retrofit.Builder()
                .baseUrl(BASE_URL_V2)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(MyServerAdapterV2.class);
    }

    /**
     * Each call builds a new client and replaces the old one; code that saved the earlier instance
     * keeps using it.
     */
    public static void init(AppConfig config) {
        instance = new MyHttpJsonRequest(config);
    }

    public static synchronized MyHttpJsonRequest getInstance() { return instance; }

    /**
     * Requires a non-null profile and an init call first, since profile and config are
     * dereferenced. The request runs asynchronously, and Retrofit on Android delivers the callback
     * on the main thread.
     */
    public void login(Profile profile, Callback<HttpUser> callback) {
        // user data from fb
        String fbId = profile.getId();
        String name = profile.getName();

        // user's game data
        Integer credits = Cocos2dxHelper.getIntegerForKey("coins", 0);
        // Both values come from the game engine's stored key-values and default to 0 when nothing
        // has been saved yet.
        Integer score = Cocos2dxHelper.getIntegerForKey("score", 0);
        // Always empty here, but still part of both the hashed text and the query parameters.
        String nativeUser = "";
        // AppConfig defaults appId to 0, so an unset config sends "0".
        String aid = String.valueOf(config.appId);

        // The hashed text fixes the order aid, fbUid, name, nativeUser, credits, score and uses
        // raw values. For example, aid 7, fbUid 123, name Ann, credits 50 and score 900 give
        // "aid=7&fbUid=123&name=Ann&nativeUser=&credits=50&score=900". Changing this order or the
        // separators changes the hash.
        String hash = makeHash("aid=" + aid + "&fbUid=" + fbId + "&name=" + name + "&nativeUser=" + nativeUser + "&credits=" + credits.toString() + "&score=" + score.toString());

        // HashMap gives no parameter order, so only the values count; the hash itself is not part
        // of the hashed text.
        Map<String, String> queryParams = new HashMap<String, String>();
        queryParams.put("fbUid", fbId);
        queryParams.put("name", name);
        queryParams.put("nativeUser", nativeUser);
        queryParams.put("credits", credits.toString());
        queryParams.put("hash", hash);
        queryParams.put("aid", aid);
        queryParams.put("score", score.toString());

        // enqueue returns at once; errors and replies both arrive through the callback.
        serviceV2.login(queryParams).enqueue(callback);
    }

    /**
     * Prepends the salt, takes the MD5 digest of the string's bytes and returns it as 32 lowercase
     * hex digits. getBytes uses the platform charset, which is UTF-8 on Android, so non-ASCII
     * names hash as UTF-8.
     */
    protected static String makeHash(String text) {
        String salt = "YOUR_HASH_SALT";

        try {
            String textToHash = salt + text;

            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(textToHash.getBytes());

            byte byteData[] = md.digest();
            StringBuffer hexString = new StringBuffer();

            for (int i = 0; i < byteData.length; i++) {
                // The 0xff mask stops sign extension: byte -1 would give "ffffffff", but masked it
                // is 255, which gives "ff".
                String hex = Integer.toHexString(0xff & byteData[i]);
                // Pads one-digit values, so byte 5 becomes "05" and every byte adds exactly two
                // characters.
                while (hex.length() < 2)
                    hex = "0" + hex;
                hexString.append(hex);
            }

            return hexString.toString();
        } catch (NoSuchAlgorithmException nsae) {
            // When MD5 is unavailable the hash is "", and login still sends the request with that
            // value.
            return "";
        }
    }

    interface MyServerAdapterV2 {
        @GET("login.php")
        Call<HttpUser> login(@QueryMap Map<String, String> queryParams);
    }
}
