/*
 * Checks that a language saved with a country is applied to the default locale and to the
 * activity's resources on the next start. Also checks that error toasts turn codes into their
 * texts.
 */
package com.belrora.euseilibrary;

import static org.junit.Assert.assertEquals;

import com.belrora.euseilibrary.util.ErrorToasts;

import java.util.Locale;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The language that the game saved, and the error toasts. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeGame.class)
public class LanguageAndToastsTest {
    @Test
    public void savedLanguageWithCountryIsUsedAndKept() {
        // The first start creates the saved settings; the language is then saved and takes effect
        // on the second start.
        NativeGame.start();
        Cocos2dxHelper.setStringForKey("currentLanguage", "pt-BR");

        AppActivity game = NativeGame.start();

        Locale brazil = new Locale("pt", "BR");
        assertEquals(brazil, Locale.getDefault());
        assertEquals(brazil, game.getResources().getConfiguration().getLocales().get(0));
        assertEquals("pt-BR", Cocos2dxHelper.getStringForKey("currentLanguage", ""));
    }

    @Test
    public void errorToastsShowTheTextForTheCode() {
        AppActivity game = NativeGame.start();

        ErrorToasts.showErrorToast(game, ErrorToasts.ERROR_FAIL_TO_GET_PRODUCTS);
        assertEquals("Connection error (1). Try again later", ShadowToast.getTextOfLatestToast());
        // A code with no text of its own falls back to the unknown-error text.
        ErrorToasts.showErrorToast(game, 9999);
        assertEquals("unknown error", ShadowToast.getTextOfLatestToast());
    }
}
