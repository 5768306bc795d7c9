/*
 * Shows the general legal policy as HTML in a WebView inside HomeActivity's content area. On the
 * first view creation it starts a CategoryByIdAsync for Config.getLegalPolicy, then reads the
 * "content" string from the activity's SESSION_CURRENT_PRIMARY_CATEGORY instead of from the task's
 * Void result. The HTML is kept in str_content, so a later view rebuild of the same fragment
 * instance loads it at once with no network call. Each view creation also sets the host's heading,
 * background and search bar.
 */
package com.norribex.modules;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norribex.R;
import com.norribex.io.CategoryByIdAsync;
import com.norribex.main.HomeActivity;
import com.norribex.util.Config;
import com.norribex.util.Constants;
import com.norribex.util.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class LegalPolicy extends Fragment {


    View view;
    WebView web_legalpolicy;
    /**
     * Category JSON taken from the activity once the fetch finishes; only its "content" field is
     * read.
     */
    JSONObject currentCategory;
    /**
     * Cached HTML. A null or empty value makes onCreateView start the fetch, so an empty "content"
     * from the server leads to a new fetch on every view creation.
     */
    String str_content;


    HomeActivity parent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a HomeActivity; any other activity fails this cast with a
        // ClassCastException.
        parent = (HomeActivity) getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.legal_policy, null);

        Utility.toolbar(parent, this);

        parent.txtHeading.setVisibility(View.VISIBLE);
        parent.txtHeading.setText(getResources().getString(R.string.legal_policy));
        // Semi-transparent white backdrop: the first byte, 0x50, is the alpha.
        parent.mainframe_lay.setBackgroundColor(Color.parseColor("#50FFFFFF"));
        parent.searchBar.setVisibility(View.INVISIBLE);

        web_legalpolicy = (WebView) view.findViewById(R.id.my_webview);
        Utility.hideCircularMenu(parent, view);

        if (str_content != null && str_content.length() > 0) {
            web_legalpolicy.loadDataWithBaseURL("", str_content, "text/html", "UTF-8", "");
        } else {
            CategoryByIdAsync getContentAsync = new CategoryByIdAsync(Config.getLegalPolicy, parent) {
                ProgressDialog progressDialog;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // Created on the UI thread before the background work and dismissed in
                    // onPostExecute below.
                    progressDialog = new ProgressDialog(parent);
                    progressDialog.setMessage("Loading ...");
                    progressDialog.show();
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // The shared splash-wait flag is cleared once the fetch returns, before and
                    // regardless of whether the content parses.
                    Constants.splashWait = false;
                    currentCategory = parent.SESSION_CURRENT_PRIMARY_CATEGORY;
                    // If "content" is missing, the JSONException is swallowed: the WebView stays
                    // blank and str_content stays null, so the next view creation fetches again.
                    try {
                        str_content = currentCategory.getString("content");
                        web_legalpolicy.setWebViewClient(new WebViewClient() {
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                // Returning false lets the WebView itself open links tapped inside
                                // the policy instead of handing them to another app.
                                return false;
                            }
                        });
                        web_legalpolicy.loadDataWithBaseURL("", str_content, "text/html", "UTF-8", "");
                    } catch (JSONException e) {
                    }
                } // END of onPostExecute
            }; //  getContentAsync
            getContentAsync.execute();
        }
        return view;
    }


}
