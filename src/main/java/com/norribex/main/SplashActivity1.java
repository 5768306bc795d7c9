/*
 * Acts as the second splash screen. It fetches the top-level categories in the background, stores
 * them in the application object when the request succeeds, and then opens HomeActivity. The flow
 * is the same on success and failure, apart from the stored list.
 */
package com.norribex.main;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.norribex.util.Config;
import com.norribex.util.HttpURLUtility;

import org.json.JSONArray;

/**
 * Loads the top categories into NorriBex.SESSION_CATEGORIES, then opens HomeActivity.
 */
public class SplashActivity1 extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AsyncTask<Void, Void, JSONArray>() {
            @Override
            protected JSONArray doInBackground(Void... params) {
                // Runs off the UI thread; the result is handed to onPostExecute on the UI thread.
                return HttpURLUtility.getRequestArray(Config.getCategories);
            }

            @Override
            protected void onPostExecute(JSONArray categories) {
                // On failure, the field keeps its previous value, which is an empty array at
                // startup.
                if (categories != null) {
                    ((NorriBex) getApplication()).SESSION_CATEGORIES = categories;
                }
                // HomeActivity opens whether or not the categories loaded.
                startActivity(new Intent(SplashActivity1.this, HomeActivity.class));
                // finish() removes this screen from the back stack, so Back from HomeActivity does
                // not return here.
                finish();
            }
        }.execute();
    }
}
