/*
 * Shows the retailer legal policy as HTML in a WebView, following the same steps as the general
 * policy screen but fetching Config.getRetailerLegalPolicy. The first view creation runs
 * CategoryByIdAsync with a progress dialog, then takes the HTML from the "content" field of the
 * activity's SESSION_CURRENT_PRIMARY_CATEGORY. The HTML is cached in str_content, so a rebuilt
 * view of the same instance skips the fetch. The host's heading, background and search bar are
 * reset every time the view is created.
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

public class LegalPolicyRetailer extends Fragment {


    View view;
    WebView web_legalpolicy;
    JSONObject currentCategory;
    /**
     * Holds the fetched HTML. It stays null until a fetch succeeds, and only a non-empty value
     * lets onCreateView skip the network.
     */
    String str_content;


    HomeActivity parent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getContext() is cast straight to HomeActivity, so this fragment only works inside that
        // activity.
        parent = (HomeActivity) getContext();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.legal_policy, null);


        Utility.toolbar(parent, this);

        parent.txtHeading.setVisibility(View.VISIBLE);
        parent.txtHeading.setText(getResources().getString(R.string.legal_policy));
        // White at alpha 0x50, a see-through backdrop behind the policy text.
        parent.mainframe_lay.setBackgroundColor(Color.parseColor("#50FFFFFF"));
        parent.searchBar.setVisibility(View.INVISIBLE);

        web_legalpolicy = (WebView) view.findViewById(R.id.my_webview);
        Utility.hideCircularMenu(parent, view);
        // Cached text is reused only when it is non-empty; an empty server reply is fetched again
        // on the next view creation.
        if (str_content != null && str_content.length() > 0) {
            web_legalpolicy.loadDataWithBaseURL("", str_content, "text/html", "UTF-8", "");
        } else {
            CategoryByIdAsync getContentAsync = new CategoryByIdAsync(Config.getRetailerLegalPolicy, parent) {
                ProgressDialog progressDialog;
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // The dialog is owned by this task instance: shown before the request and
                    // dismissed when onPostExecute runs.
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
                    // The splash-wait flag is reset whether or not the content can be read.
                    Constants.splashWait = false;
                    // The fetched data comes from the activity's session field; the task's own
                    // result is Void.
                    currentCategory = parent.SESSION_CURRENT_PRIMARY_CATEGORY;
                    try {
                        str_content = currentCategory.getString("content");
                        web_legalpolicy.setWebViewClient(new WebViewClient() {
                            @Override
                            public boolean
                            shouldOverrideUrlLoading(WebView view, String url) {
                                // false keeps link navigation inside this WebView.
                                return false;
                            }
                        });
                        web_legalpolicy.loadDataWithBaseURL("", str_content, "text/html", "UTF-8", "");
                    } catch (JSONException e) {
                        // A missing "content" key leaves the WebView empty and str_content null,
                        // so the next view creation refetches.
                        e.printStackTrace();
                    }
                } // END of onPostExecute
            }; //  getContentAsync
            getContentAsync.execute();
        }
        return view;
    }


}
