/*
 * Posts the given JSON body as text to Config.updateBda in the background; the result is the
 * JSONObject returned by HttpURLUtility.postData.
 */
package com.norribex.io;

import android.content.Context;
import android.os.AsyncTask;

import com.norribex.util.Config;
import com.norribex.util.HttpURLUtility;

import org.json.JSONObject;

/**
 * Sends the BDA's updated name and address.
 */
public class UpdateBdaAsync extends AsyncTask<Void, Void, JSONObject> {

    private JSONObject body;

    public UpdateBdaAsync(Context context, JSONObject body) {
        this.body = body;
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
        // body must not be null, since toString() is called on it.
        return HttpURLUtility.postData(Config.updateBda, body.toString());
    }
}
