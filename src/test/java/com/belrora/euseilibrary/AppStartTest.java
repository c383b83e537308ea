/*
 * Starts the game as the launcher would and checks the state that start-up leaves behind: the
 * application class, the static context and instance held by MyCallbacks, the JSON request
 * singleton, and the chosen language. NativeGame replaces the callbacks into the game and builds
 * both activities.
 */
package com.belrora.euseilibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.belrora.euseilibrary.util.MyApplication;
import com.belrora.euseilibrary.util.MyCallbacks;
import com.belrora.euseilibrary.util.MyHttpJsonRequest;

import java.util.Locale;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The launcher starts the game. The README's start command runs this test. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeGame.class)
public class AppStartTest {
    @Test
    public void launcherStartsTheGame() {
        AppActivity game = NativeGame.start();

        assertTrue(game.getApplication() instanceof MyApplication);
        assertSame(game, MyCallbacks.context);
        assertNotNull(MyCallbacks.instance);
        assertNotNull(MyHttpJsonRequest.getInstance());
        // With no language saved, the test expects start-up to choose English and to save it under
        // currentLanguage too.
        assertEquals(new Locale("en"), Locale.getDefault());
        assertEquals("en", Cocos2dxHelper.getStringForKey("currentLanguage", ""));
        // Prints a one-line summary so that a run of this test shows what came up.
        System.out.println("came up: " + game.getClass().getName() + " in " + game.getApplication().getClass().getName()
                + ", MyCallbacks.instance set, MyHttpJsonRequest ready, language " + Locale.getDefault());
    }
}
