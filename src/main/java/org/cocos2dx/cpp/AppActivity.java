package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.vending.billing.Store;
import com.belrora.ads.BannerAdView;
import com.belrora.euseilibrary.util.AppConfig;
import com.belrora.euseilibrary.util.ErrorToasts;
import com.belrora.euseilibrary.util.MyApplication;
import com.belrora.euseilibrary.util.MyCallbacks;
import com.belrora.euseilibrary.util.MyLocale;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * The game's main activity. The native game draws into the frame layout and calls MyCallbacks,
 * which calls back showBanner() and hideBanner(), getAllProducts() to list the products and
 * buyProduct(row) to buy one.
 */
public class AppActivity extends Activity {
    private FrameLayout frameLayout;
    private BannerAdView bannerAdView;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The locale must be set before the activity's resources are first used.
        Cocos2dxHelper.init(this);
        MyLocale.setNewLanguage(base);
        MyLocale.updateActivityConfig(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((MyApplication) getApplication()).setConfig(new AppConfig());
        new MyCallbacks(this);

        frameLayout = new FrameLayout(this);
        setContentView(frameLayout);

        // starts the ad SDKs once, off the main thread
        new BannerAdView(this).initSdks(this);
    }

    // shows the banner at the top
    public void showBanner() {
        if (bannerAdView != null) {
            return;
        }
        bannerAdView = new BannerAdView(this);
        frameLayout.addView(bannerAdView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    // hides the banner
    public void hideBanner() {
        if (bannerAdView == null) {
            return;
        }
        bannerAdView.destroyBanner(this);
        frameLayout.removeView(bannerAdView);
        bannerAdView = null;
    }

    // lists the store's products to the game, row by row
    public void getAllProducts() {
        List<Store.Product> products = Store.getProducts();
        for (int row = 0; row < products.size(); row++) {
            Store.Product product = products.get(row);
            MyCallbacks.inner_callbackGetAllProducts(row, product.title, product.description);
        }
    }

    // buys the product listed at row
    public void buyProduct(int row) {
        List<Store.Product> products = Store.getProducts();
        if (row < 0 || row >= products.size() || !Store.buy(products.get(row).id)) {
            ErrorToasts.showErrorToast(this, ErrorToasts.ERROR_BUY_INTENT_WRONG_RESPONSE);
            return;
        }
        Store.consume(products.get(row).id);
    }
}
