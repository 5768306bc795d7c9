/*
 * Fetches a JSON array from the given search URL in the background; the result is what
 * HttpURLUtility.getRequestArray returns.
 */
package com.norribex.io;

import android.os.AsyncTask;

import com.norribex.util.HttpURLUtility;

import org.json.JSONArray;

/**
 * The product names that match a search.
 */
public class SearchAsync extends AsyncTask<Void, Void, JSONArray> {

    private String url;

    public SearchAsync(String url) {
        this.url = url;
    }

    @Override
    protected JSONArray doInBackground(Void... params) {
        return HttpURLUtility.getRequestArray(url);
    }
}
