/*
 * Launches the Cocos2d-x AppActivity at once, then finishes so that this activity does not stay on
 * the back stack.
 */
package com.belrora.euseilibrary.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.cpp.AppActivity;

public class SplashActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent i = new Intent(this, AppActivity.class);
        startActivity(i);
        finish();

    }

}
