/*
 * Wraps background work in a progress dialog: onPreExecute shows the dialog, and onPostExecute
 * dismisses it. The background step here returns null without doing anything.
 */
package com.norribex.io;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

/**
 * A background job with a progress dialog showing its message (none for an empty message).
 */
public class ServiceAsyncTask extends AsyncTask<String, Void, String> {

    private Activity activity;
    private String message;
    private ProgressDialog progressDialog;

    public ServiceAsyncTask(Activity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The message must not be null, because isEmpty() is called on it. An empty message leaves
        // progressDialog null.
        if (!message.isEmpty()) {
            progressDialog = ProgressDialog.show(activity, "", message, true);
        }
    }

    @Override
    protected String doInBackground(String... params) {
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // The null check covers the empty-message case, where no dialog was ever created.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
