/*
 * Runs a GET for the address list in the background, passing the activity to
 * HttpURLUtility.request. Only an array reply is passed on to the caller.
 */
package com.norribex.io;

import android.app.Activity;
import android.os.AsyncTask;

import com.norribex.util.HttpURLUtility;

import org.json.JSONArray;

/**
 * The customer's addresses, a signed GET; null when there is no list.
 */
public class getAddressAsync extends AsyncTask<Void, Void, JSONArray> {

    private Activity activity;
    private String url;

    public getAddressAsync(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    protected JSONArray doInBackground(Void... params) {
        Object reply = HttpURLUtility.request("GET", url, null, activity);
        // An object reply or no reply both give null, so callers cannot tell these cases apart.
        return reply instanceof JSONArray ? (JSONArray) reply : null;
    }
}
