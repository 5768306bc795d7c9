package com.norribex.main;

import android.app.Activity;
import android.os.Bundle;

import com.norribex.util.Utility;

/**
 * The launcher: checks the app's version with the server, which then opens SplashActivity1.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.googlePlayVersionCheck(this);
    }
}
