/*
 * Serves as the MoPub interstitial listener, with all five callbacks left empty. destroy()
 * releases the held MoPubInterstitial and does nothing when none is set.
 */
package com.belrora.ads;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

public class InterstitialAd implements MoPubInterstitial.InterstitialAdListener {

    private static String TAG = "MyInterstitialAd";
    private MoPubInterstitial interstitial;
    private static InterstitialAd instance;


    public static InterstitialAd getInstance() {
        return instance;
    }


    public void destroy() {
        if(interstitial != null) {
            interstitial.destroy();
        }
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial moPubInterstitial) {

    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial moPubInterstitial, MoPubErrorCode moPubErrorCode) {

    }

    @Override
    public void onInterstitialShown(MoPubInterstitial moPubInterstitial) {

    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial moPubInterstitial) {

    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial moPubInterstitial) {

    }
}
