/*
 * Shows an HTML about-us page in a WebView fragment hosted by HomeActivity. On view creation it
 * sets the host's toolbar, heading and background, then renders the HTML it already holds if there
 * is any. Otherwise it runs CategoryByIdAsync against the about-us endpoint behind a progress
 * dialog. When that finishes, it reads the content field of the host's current primary category,
 * keeps it and loads it.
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

import com.norribex.R;
import com.norribex.io.CategoryByIdAsync;
import com.norribex.main.HomeActivity;
import com.norribex.util.Config;
import com.norribex.util.Constants;
import com.norribex.util.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutUs extends Fragment {
    View view;
    HomeActivity parent;
     WebView web_aboutus;
    JSONObject currentCategory=null;
    /**
     * Keeps the HTML after the first load, so a later onCreateView on the same fragment renders it
     * without fetching again.
     */
    String str_content;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context must be a HomeActivity; any other host makes this cast throw
        // ClassCastException.
        parent = (HomeActivity) getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.about_us, null);
        Utility.toolbar(parent,this);
        parent.txtHeading.setVisibility(View.VISIBLE);
         parent.txtHeading.setText(getResources().getString(R.string.about_us));
        // ARGB hex: white at alpha 0x50, that is 80 of 255, giving a translucent backdrop.
        parent.mainframe_lay.setBackgroundColor(Color.parseColor("#50FFFFFF"));

        parent.searchBar.setVisibility(View.INVISIBLE);
        parent.search_voice_btn.setVisibility(View.INVISIBLE);

        web_aboutus=(WebView)view.findViewById(R.id.my_webview);
        Utility.hideCircularMenu(parent,view);

        // Null and empty both count as not loaded, so an empty content string leads to a new fetch
        // the next time the view is created.
        if (str_content!=null && str_content.length()>0) {
            web_aboutus.loadDataWithBaseURL("", str_content, "text/html", "UTF-8", "");
        }
        else {
            new CategoryByIdAsync(Config.getAboutUs, parent) {
                ProgressDialog progressDialog;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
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
                    // Clears the shared splashWait flag once the load has finished, whether or not
                    // the content can be read.
                    Constants.splashWait = false;
                    // The result is read from the host's SESSION_CURRENT_PRIMARY_CATEGORY, not
                    // from the onPostExecute argument, which is Void here.
                    currentCategory = parent.SESSION_CURRENT_PRIMARY_CATEGORY;
                    try {

                        // A missing content key throws JSONException, which is only logged; the
                        // WebView then stays blank and str_content keeps its old value.
                        str_content = currentCategory.getString("content");

                        web_aboutus.loadDataWithBaseURL("", str_content, "text/html", "UTF-8", "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }.execute();
        }

        return view;
    }
}
