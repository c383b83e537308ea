/*
 * Builds a MoPub banner that spans the width of this layout and starts loading it as soon as the
 * view is constructed. A background task separately starts AdMob and a second SDK. Ad unit and app
 * ids come from string resources looked up by name, so phone and tablet units differ only in
 * resources. destroyBanner detaches, destroys and clears the MoPub view, and the loading thread
 * checks that field before it loads.
 */
package com.belrora.ads;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.MobileAds;
import com.mopub.mobileads.MoPubView;

public class BannerAdView extends RelativeLayout {

    /**
     * Counts both large and extra-large screen layouts as tablets, because the masked size is
     * compared with >= rather than ==.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private static String TAG = "MyAdvertiser";

    /**
     * Runs SDK setup off the main thread; only the first activity passed to execute is used.
     */
    private static class InitSdkTask extends AsyncTask<Activity, Void, Void> {
        @Override
        protected Void doInBackground(Activity... activities) {
            return initSdks(activities);
        }

        protected Void initSdks(Activity... activities) {
            Activity activity = activities[0];
            String packageName = activity.getPackageName();
            Resources resources = activity.getResources();

            if (!canShowAds(activity)) return null;
            // Each SDK has its own try, so a failure in the first still lets the second run;
            // getIdentifier gives 0 for an absent name, and getString(0) then throws into the
            // catch.
            try {
                int id = resources.getIdentifier("admob_app_id", "string", packageName);
                String AdMobAppId = activity.getString(id);
                MobileAds.initialize(activity, AdMobAppId);
            } catch (Exception e) {
                Log.e(TAG, "initialization error: " + e.getMessage());
            }

            try {
                // Runs only on API levels above KITKAT (19).
                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT) {
                    int id = resources.getIdentifier("fyber_app_id", "string", packageName);
                    String app_id = activity.getString(id);
                    int tokenId = resources.getIdentifier("fyber_security_token", "string", packageName);
                    String security_token = activity.getString(tokenId);
                    com.fyber.a_2.a(app_id, activity).b(security_token).b().a(false);
                }
            } catch (Exception e) {
                Log.e(TAG, "initialization error: " + e.getMessage());
            }

            return null;
        }

    }
    /**
     * Created once by initBanner and set to null by destroyBanner, so null means no banner is
     * held.
     */
    private MoPubView mopubView;

    public BannerAdView(Context context) {
        super(context);
        initBanner(context);

    }

    private void initBanner(final Context context) {
        if (!canShowAds(context)) return;
        String MoPubAdId;
        int height = 0;
        String bannerType = "";

        final String packageName = context.getPackageName();
        try {
            if (isTablet(context)) {
                bannerType = "mopub_horizontal_tablet";
                height = 90;
            } else {
                bannerType = "mopub_horizontal";
                height = 50;
            }

            Log.v(TAG, "mopub horizontal banner started as " + bannerType);
            // Converts the dp height to pixels with rounding, e.g. 50 dp at density 2.0 gives
            // 100.5, cast to 100 px, and 90 dp at 1.5 gives 135 px.
            height = (int) (height * getContext().getResources().getDisplayMetrics().density + 0.5f);
            int id = context.getResources().getIdentifier(bannerType, "string", packageName);
            MoPubAdId = context.getString(id);


                if(mopubView == null) {
                    mopubView = new MoPubView(context);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, height, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                    addView(mopubView,lp);
                }
                mopubView.setAdUnitId(MoPubAdId);
                // loadAd runs on a new plain thread, and the null check inside covers
                // destroyBanner clearing the field before that thread reaches it.
                new Thread(new Runnable(){ public void run(){
                    try {
                        if(mopubView != null) mopubView.loadAd();
                    } catch (Exception e) {
                        Log.e(TAG, "moPubView.loadAd() error: " + e.getMessage());
                    }
                }}).start();


        } catch (Exception e) {
            Log.e(TAG, "initialization error: " + e.getMessage());
        }

    }

    public void initSdks(Activity activity) {
        if (!canShowAds(activity)) return;
        new InitSdkTask().execute(activity);
    }

    public void destroyBanner(final Context context) {
        if (!canShowAds(context)) return;
        try {

            if (this.mopubView != null) {
                // Detaches the view from its parent before destroying it, so the layout holds no
                // destroyed child; any exception in this method is swallowed.
                ViewGroup viewGroup = (ViewGroup) this.mopubView.getParent();
                if(viewGroup != null) {
                    viewGroup.removeView(this.mopubView);
                }
                mopubView.destroy();
                mopubView = null;
            }
        } catch (Exception e) {
        }

    }

    /**
     * Every public entry point returns early when this is false; as written it returns true for
     * any context.
     */
    public static boolean canShowAds(Context context) {
        return true;
    }

}
