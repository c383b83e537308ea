/*
 * Runs sign-in the way the game does. The login callback opens FBLoginActivity, which opens a
 * sign-in screen for a result. Its answer is synced with a local GameServer, which the app reaches
 * through the JVM's HTTP proxy setting. The tests check what is saved through Cocos2dxHelper, the
 * home callback, and the error toast when the server refuses the request's hash.
 */
package com.belrora.euseilibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.belrora.euseilibrary.activities.FBLoginActivity;
import com.belrora.euseilibrary.util.MyCallbacks;
import com.facebook.AccessToken;

import gameserver.GameServer;

import java.util.Arrays;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Sign-in through the sign-in screen and sync with the game server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeGame.class)
public class SignInTest {
    private GameServer server;
    private AppActivity game;

    @Before
    public void startGame() {
        // Logs out first so that no access token is left from an earlier test.
        com.facebook.login.LoginManager.getInstance().logOut();
        game = NativeGame.start();
    }

    @After
    public void stopServer() {
        // Each test must call startServer, since server is only set there.
        server.stop();
    }

    private void startServer(String salt) throws Exception {
        // Port 0 lets the server take any free port, which getPort reads back.
        server = new GameServer(0, salt);
        // Plain HTTP requests from the app go to this proxy, so they reach the local server
        // whatever host they name.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    private FBLoginActivity signIn(int resultCode, String id, String name) throws Exception {
        MyCallbacks.facebookLogin();
        Intent intent = shadowOf(game).getNextStartedActivity();
        FBLoginActivity login = Robolectric.buildActivity(FBLoginActivity.class, intent).setup().get();
        // The sign-in screen is not run; its result is delivered directly, with the id and name
        // extras and the given result code.
        ShadowActivity.IntentForResult screen = shadowOf(login).getNextStartedActivityForResult();
        Intent answer = new Intent().putExtra("id", id).putExtra("name", name);
        shadowOf(login).receiveResult(screen.intent, resultCode, answer);
        // The login activity finishes on its own once it has handled the result; await gives it up
        // to about five seconds.
        NativeGame.await(login::isFinishing);
        assertTrue(login.isFinishing());
        return login;
    }

    private void assertNothingStored() {
        // -9 and "none" are defaults that the tests never write, so reading them back means the
        // key is absent.
        assertEquals(-9, Cocos2dxHelper.getIntegerForKey("userID", -9));
        assertEquals(-9, Cocos2dxHelper.getIntegerForKey("currentLevelIndex", -9));
        assertEquals("none", Cocos2dxHelper.getStringForKey("fbUid", "none"));
    }

    @Test
    public void firstSignInStoresTheServersUser() throws Exception {
        startServer("YOUR_HASH_SALT");
        // Seeds a server user for uid 1001 with user id 17, levels 3, 7 and 2, 40 coins and a
        // score of 900.
        server.seed("1001", "17", new int[] {3, 7, 2}, 40, 900);

        signIn(Activity.RESULT_OK, "1001", "Ann Lee");

        // 7 is the highest of the seeded levels, not the last one, and it is saved as both the
        // current and the last synced index.
        assertEquals(7, Cocos2dxHelper.getIntegerForKey("currentLevelIndex", -9));
        assertEquals(7, Cocos2dxHelper.getIntegerForKey("lastSyncedLevelIndex", -9));
        assertEquals(17, Cocos2dxHelper.getIntegerForKey("userID", -9));
        assertEquals("Ann Lee", Cocos2dxHelper.getStringForKey("userName", ""));
        assertEquals("1001", Cocos2dxHelper.getStringForKey("fbUid", ""));
        assertEquals(40, Cocos2dxHelper.getIntegerForKey("coins", -9));
        assertEquals(900, Cocos2dxHelper.getIntegerForKey("score", -9));
        // The home callback is expected once, after the sync.
        assertEquals(Arrays.asList("home"), NativeGame.calls);
        assertEquals(1, ShadowLog.getLogsForTag("facebook - profile").size());
    }

    @Test
    public void newUserKeepsTheLocalCoinsAndScore() throws Exception {
        startServer("YOUR_HASH_SALT");
        server.seed("1001", "17", new int[] {3}, 40, 900);
        Cocos2dxHelper.setIntegerForKey("coins", 5);
        Cocos2dxHelper.setIntegerForKey("score", 60);

        signIn(Activity.RESULT_OK, "2002", "Bo");

        // An unknown uid is expected to be registered with the next user id after 17, at level 0
        // and with nothing synced (-1).
        assertEquals(18, Cocos2dxHelper.getIntegerForKey("userID", -9));
        assertEquals(0, Cocos2dxHelper.getIntegerForKey("currentLevelIndex", -9));
        assertEquals(-1, Cocos2dxHelper.getIntegerForKey("lastSyncedLevelIndex", -9));
        assertEquals(5, Cocos2dxHelper.getIntegerForKey("coins", -9));
        assertEquals(60, Cocos2dxHelper.getIntegerForKey("score", -9));
    }

    @Test
    public void refusedHashShowsAnErrorAndStoresNothing() throws Exception {
        // A server built with a different salt refuses the request's hash.
        startServer("another salt");

        signIn(Activity.RESULT_OK, "1001", "Ann Lee");

        assertEquals("Error on registering user. Please try again later", ShadowToast.getTextOfLatestToast());
        assertNothingStored();
    }

    @Test
    public void nonNumericUidStoresNothing() throws Exception {
        startServer("YOUR_HASH_SALT");
        // A user id that is not a number is expected to leave every key unset.
        server.seed("1001", "abc", new int[] {3}, 40, 900);

        signIn(Activity.RESULT_OK, "1001", "Ann Lee");

        assertNothingStored();
    }

    @Test
    public void cancelReturnsHome() throws Exception {
        startServer("YOUR_HASH_SALT");

        signIn(Activity.RESULT_CANCELED, null, null);

        assertNothingStored();
        // A cancelled sign-in still sends the game home.
        assertEquals(Arrays.asList("home"), NativeGame.calls);
    }

    @Test
    public void restartLogsOut() throws Exception {
        startServer("YOUR_HASH_SALT");
        MyCallbacks.restart();
        assertEquals(Arrays.asList("home"), NativeGame.calls);

        signIn(Activity.RESULT_OK, "1001", "Ann Lee");
        assertNotNull(AccessToken.getCurrentAccessToken());
        MyCallbacks.restart();

        assertNull(AccessToken.getCurrentAccessToken());
        // Home is sent by each restart and by the sign-in in between; the second restart also
        // clears the access token.
        assertEquals(Arrays.asList("home", "home", "home"), NativeGame.calls);
    }
}
