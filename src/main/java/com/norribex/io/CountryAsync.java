/*
 * Runs a signed GET for the retailer's details in the background, passing the activity to
 * HttpURLUtility.send. The reply is unwrapped from its single-key form into a flat JSONObject.
 */
package com.norribex.io;

import android.app.Activity;
import android.os.AsyncTask;

import com.norribex.util.HttpURLUtility;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * The signed-in retailer's details: the reply is keyed by customer id, the first entry is returned with its "id".
 */
public class CountryAsync extends AsyncTask<Void, Void, JSONObject> {

    private Activity activity;
    private String url;

    public CountryAsync(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
        try {
            // Index 1 of send's result is the reply body.
            JSONObject reply = new JSONObject(HttpURLUtility.send("GET", url, null, activity)[1]);
            // An empty reply makes next() throw NoSuchElementException, a RuntimeException that
            // the catch below turns into a null result.
            String id = reply.keys().next();
            JSONObject details = reply.getJSONObject(id);
            details.put("id", id);
            return details;
        } catch (IOException | JSONException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }
}
