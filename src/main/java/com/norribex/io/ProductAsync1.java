/*
 * Fetches one JSON object from the given URL in the background; the task result is whatever
 * HttpURLUtility.getRequestObject returns.
 */
package com.norribex.io;

import android.os.AsyncTask;

import com.norribex.util.HttpURLUtility;

import org.json.JSONObject;

/**
 * One object (a product) from the server.
 */
public class ProductAsync1 extends AsyncTask<Void, Void, JSONObject> {

    private String url;

    public ProductAsync1(String url) {
        this.url = url;
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
        return HttpURLUtility.getRequestObject(url);
    }
}
