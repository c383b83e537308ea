package com.belrora.euseilibrary.util;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;
import android.view.ContextThemeWrapper;

import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxHelper;

public class MyLocale {
    private static String TAG = "MyLocale";

    private static Locale locale = null;

    public static void setNewLanguage(Context context) {
        // getting the saved locale, the one Cocos set before
        String savedLanguage = Cocos2dxHelper.getStringForKey("currentLanguage", "");
        String newLanguage = "";

        // no saved language means first launch, so we have to use the defined one
        if (savedLanguage.equals("")) {
            // get the language defined in the resources
            String packageName = context.getPackageName();
            int rId = context.getResources().getIdentifier("term_language", "string", packageName);
            if (rId != 0) {
                newLanguage = context.getString(rId);
            } else {
                // else, we use 'en' as default
                newLanguage = "en";
            }
        } else {
            // already selected a language previously
            newLanguage = savedLanguage;
        }

        // now check for country
        // for example: pt-BR
        Log.d(TAG, "setNewLanguage: savedLanguage: " + savedLanguage + " -> newLanguage:" + newLanguage);
        if(newLanguage.indexOf("-")>0){
            String languageAndCountry[] = newLanguage.split("-");
            Log.d(TAG, "setNewLanguage: newLanguage: " + languageAndCountry[0] + " withCountry:" + languageAndCountry[1]);
            locale = new Locale(languageAndCountry[0], languageAndCountry[1]);
        } else {
            Log.d(TAG, "setNewLanguage: newLanguage: " + newLanguage);
            locale = new Locale(newLanguage);
        }

        if (locale != null) {
            // set locale and pass it to Cocos
            Locale.setDefault(locale);
            Cocos2dxHelper.setStringForKey("currentLanguage", newLanguage);
        }
    }

    /**
     * Applies the selected locale to an activity (API 17 or more).
     */
    public static void updateActivityConfig(ContextThemeWrapper contextThemeWrapper) {
        Log.v(TAG, "updateConfig from activity");

        if (locale != null) {
            // only for API 17 or more
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                try {
                    Configuration configuration = new Configuration();
                    configuration.setLocale(locale);
                    contextThemeWrapper.applyOverrideConfiguration(configuration);
                } catch (RuntimeException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }
    }

    /**
     * Applies the selected locale to the application resources (before API 17).
     */
    public static void updateAppConfig(Application wrapper, Configuration configuration) {
        Log.v(TAG, "updateConfig from app");

        if (locale != null) {
            // only for before API 17
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Configuration conf = new Configuration(configuration);
                conf.locale = locale;
                Context context = wrapper.getBaseContext();
                Resources resources = context.getResources();
                resources.updateConfiguration(conf, resources.getDisplayMetrics());
            }
        }
    }
}
