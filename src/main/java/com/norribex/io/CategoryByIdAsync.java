package com.norribex.io;

import android.os.AsyncTask;

import com.norribex.main.HomeActivity;
import com.norribex.util.HttpURLUtility;

/**
 * Fetches one object (a category or a content page) into the activity's SESSION_CURRENT_PRIMARY_CATEGORY.
 */
public class CategoryByIdAsync extends AsyncTask<Void, Void, Void> {

    private String url;
    private HomeActivity parent;

    public CategoryByIdAsync(String url, HomeActivity parent) {
        this.url = url;
        this.parent = parent;
    }

    @Override
    protected Void doInBackground(Void... params) {
        parent.SESSION_CURRENT_PRIMARY_CATEGORY = HttpURLUtility.getRequestObject(url);
        return null;
    }
}
