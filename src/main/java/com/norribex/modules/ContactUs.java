/*
 * Shows the contact page as HTML in a WebView inside the HomeActivity host. The first time the
 * view is built, it requests Config.getContacttUs through CategoryByIdAsync. It then reads the
 * "content" string of the host's SESSION_CURRENT_PRIMARY_CATEGORY and keeps it in str_content.
 * When the same fragment instance builds its view again with that string set, the page is rendered
 * from it without a new request.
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

public class ContactUs extends Fragment 
{

    HomeActivity parent;
    View view;
    JSONObject currentCategory;
    WebView web_contactus;
    /**
     * Cached HTML of the page; null until a load succeeds.
     */
    String str_content;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host context must be a HomeActivity, or this cast throws.
        parent = (HomeActivity)this.getContext();
    }


    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) 
    {

        view = inflater.inflate(R.layout.contact_us, null);
       

        Utility.toolbar(parent, this);
        parent.txtHeading.setVisibility(View.VISIBLE);
        parent.txtHeading.setText(getResources().getString(R.string.contact_us));
        parent.mainframe_lay.setBackgroundColor(Color.parseColor("#50FFFFFF"));
        parent.searchBar.setVisibility(View.INVISIBLE);
        parent.search_voice_btn.setVisibility(View.INVISIBLE);
        web_contactus=(WebView)view.findViewById(R.id.my_webview);

        Utility.hideCircularMenu(parent, view);

        // Only a null or empty cache triggers a request.
        if (str_content!=null && str_content.length()>0){
            // Renders the cached HTML as UTF-8 with an empty base URL and history URL.
            web_contactus.loadDataWithBaseURL("", str_content, "text/html", "UTF-8", "");

        }else {
            new CategoryByIdAsync(Config.getContacttUs,parent){

                ProgressDialog progressDialog;
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // Shows a loading dialog over the host until onPostExecute dismisses it.
                    progressDialog=new ProgressDialog(parent);
                    progressDialog.setMessage("Loading ...");
                    progressDialog.show();


                }



                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    if(progressDialog.isShowing())
                        progressDialog.dismiss();

                    Constants.splashWait = false;

                   currentCategory=parent.SESSION_CURRENT_PRIMARY_CATEGORY;

                    try {
                        // If the loaded category has no "content", the stack trace is printed, the
                        // WebView stays blank and str_content stays unset, so the next view
                        // creation requests again.
                        str_content=currentCategory.getString("content");
                        web_contactus.loadDataWithBaseURL("", str_content, "text/html", "UTF-8", "");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            }.execute();
        }



        Utility.hideCircularMenu(parent, view);

        return view;
    }

}
