package com.norribex.io;

import android.os.AsyncTask;

import com.norribex.main.HomeActivity;
import com.norribex.util.HttpURLUtility;

import org.json.JSONObject;

/**
 * Fetches one object (a category or a content page) into the activity's SESSION_CURRENT_PRIMARY_CATEGORY.
 */
public class CategoryByIdAsync extends AsyncTask<Void, Void, Void> {

    private String url;
    private HomeActivity parent;
    private JSONObject result;

    public CategoryByIdAsync(String url, HomeActivity parent) {
        this.url = url;
        this.parent = parent;
    }

    @Override
    protected Void doInBackground(Void... params) {
        result = HttpURLUtility.getRequestObject(url);
        return null;
    }

    /** Sets the field when this task's own result arrives, so each caller reads its own page. */
    @Override
    protected void onPostExecute(Void unused) {
        parent.SESSION_CURRENT_PRIMARY_CATEGORY = result;
    }
}
