/*
 * Drives the calls that the game makes through MyCallbacks on an activity started by NativeGame,
 * and checks what comes back. It covers the banner view inside the content frame, the rows handed
 * to the game's product callback, the error toast and analytics log of a purchase, the store-page
 * intent of a review, and the reset callback. Work that other threads post is waited for with
 * NativeGame.await before anything is asserted.
 */
package com.belrora.euseilibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.vending.billing.Store;
import com.belrora.ads.BannerAdView;
import com.belrora.euseilibrary.util.MyCallbacks;
import com.belrora.hangman.R;
import com.mopub.mobileads.MoPubView;

import java.util.Arrays;
import java.util.Collections;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The calls that the native game makes, on a started game. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeGame.class)
public class GameCallsTest {
    private AppActivity game;

    @Before
    public void startGame() {
        // Runs each AsyncTask inline on the calling thread, so background work started by these
        // calls has finished before the call returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Store is static, so products and paid marks added by one test are cleared before the
        // next.
        Store.clear();
        game = NativeGame.start();
    }

    /**
     * Returns the first BannerAdView directly inside the frame that AppActivity set as its content
     * view, which is child 0 of the android.R.id.content group, or null when none is attached.
     */
    private BannerAdView banner() {
        ViewGroup content = game.findViewById(android.R.id.content);
        ViewGroup frame = (ViewGroup) content.getChildAt(0);
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i) instanceof BannerAdView) {
                return (BannerAdView) frame.getChildAt(i);
            }
        }
        return null;
    }

    private MoPubView showBanner() throws Exception {
        MyCallbacks.showBanner();
        // The view may be added from a posted task, so it is looked for up to 500 times, 10 ms
        // apart.
        NativeGame.await(() -> banner() != null);
        assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) banner().getLayoutParams()).gravity);
        return (MoPubView) banner().getChildAt(0);
    }

    @Test
    public void bannerShowsAtTheTopAndHides() throws Exception {
        MoPubView ad = showBanner();
        assertEquals(50, ad.getLayoutParams().height);
        assertEquals(game.getString(R.string.mopub_horizontal), ad.getAdUnitId());
        BannerAdView first = banner();

        MyCallbacks.hideBanner();
        NativeGame.await(() -> banner() == null);
        assertNull(banner());
        assertNull(ad.getParent());

        showBanner();
        assertNotSame(first, banner());
        // Two banners were shown but only one MobileAds log was written, so the ad SDKs are
        // expected to start once per activity, not once per banner.
        assertEquals(1, ShadowLog.getLogsForTag("MobileAds").size());
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertTrue(item.msg, !item.msg.contains("initialization error"));
        }
    }

    @Test
    @Config(qualifiers = "large")
    public void tabletBannerIs90dp() throws Exception {
        MoPubView ad = showBanner();
        assertEquals(90, ad.getLayoutParams().height);
        assertEquals(game.getString(R.string.mopub_horizontal_tablet), ad.getAdUnitId());
    }

    @Test
    public void productsAreListedRowByRow() {
        MyCallbacks.getAllProducts();
        // An empty store makes no callback at all.
        assertEquals(Collections.emptyList(), NativeGame.calls);

        Store.addProduct("coins_100", "100 coins", "A bag of coins");
        Store.addProduct("hearts", "Hearts", "Full hearts");
        MyCallbacks.getAllProducts();
        assertEquals(Arrays.asList("0 100 coins A bag of coins", "1 Hearts Full hearts"), NativeGame.calls);
    }

    private String buy(int row) throws Exception {
        ShadowToast.reset();
        MyCallbacks.buyProduct(row);
        // await returns without failing on timeout, so when no toast appears this returns null
        // after about five seconds.
        NativeGame.await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void unpaidPurchaseShowsAnErrorAndIsLogged() throws Exception {
        Store.addProduct("coins_100", "100 coins", "A bag of coins");
        Store.addProduct("hearts", "Hearts", "Full hearts");

        assertEquals("Wrong response from google server", buy(1));
        // The purchase attempt is expected to log an analytics event named buy_product that
        // carries the row.
        String event = ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg;
        assertTrue(event, event.startsWith("buy_product") && event.contains("row=1"));

        // Row 5 is past the two products, so AppActivity's range check gives the same toast.
        assertEquals("Wrong response from google server", buy(5));
    }

    @Test
    public void paidPurchaseIsConsumed() throws Exception {
        Store.addProduct("hearts", "Hearts", "Full hearts");
        Store.markPaid("hearts");

        assertNull(buy(0));
        // The first purchase was consumed, so buying the same product again is expected to fail.
        assertEquals("Wrong response from google server", buy(0));
    }

    @Test
    public void reviewOpensTheStorePage() {
        MyCallbacks.requestReview();

        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.belrora.hangman", intent.getDataString());
    }

    @Test
    public void resetPlaySceneReachesTheGameOnceItExists() {
        MyCallbacks.resetPlaySceneCallback();
        assertEquals(Arrays.asList("reset"), NativeGame.calls);

        // With the instance cleared, the reset callback is expected to be dropped, so the list
        // stays as it was.
        MyCallbacks.instance = null;
        MyCallbacks.resetPlaySceneCallback();
        assertEquals(Arrays.asList("reset"), NativeGame.calls);
    }
}
