/*
 * Shows a payment page from the bundled asset ezeepay.html, plus a button that opens the eazypay
 * site. It starts a CategoryByIdAsync request to Config.getContacttUs behind a loading dialog. The
 * WebView load, the button and logo visibility and the button's click listener are all set in
 * onPostExecute, so the button has no action until that task finishes.
 */
package com.norribex.modules;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.norribex.R;
import com.norribex.io.CategoryByIdAsync;
import com.norribex.main.HomeActivity;
import com.norribex.util.Config;
import com.norribex.util.Utility;

public class EzeePay extends Fragment  {

    HomeActivity parent;
    WebView webview;
    View view;
    Button bt_eazypay;
    ImageView img_icici;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host context must be a HomeActivity, or this cast throws.
        parent = (HomeActivity)this.getContext();
    }


    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.ezee_pay, null);

        Utility.toolbar(parent, this);
        parent.txtHeading.setVisibility(View.VISIBLE);
        parent.txtHeading.setText(getResources().getString(R.string.ezeePay));
        parent.mainframe_lay.setBackgroundColor(Color.parseColor("#50FFFFFF"));
        parent.searchBar.setVisibility(View.INVISIBLE);
        bt_eazypay=(Button)view.findViewById(R.id.bt_eazypay);
        img_icici=(ImageView)view.findViewById(R.id.img_icici);

        Utility.hideCircularMenu(parent, view);

        new CategoryByIdAsync(Config.getContacttUs,parent){

            ProgressDialog progressDialog;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The dialog is shown before the request and dismissed when it completes.
                progressDialog=new ProgressDialog(parent);
                progressDialog.setMessage("Loading ...");
                progressDialog.show();


            }



            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                if(progressDialog.isShowing())
                    progressDialog.dismiss();

                // The WebView is looked up only after the request finishes, so webview stays null
                // until then.
                webview=(WebView)view.findViewById(R.id.my_webview);
                webview.loadUrl("file:///android_asset/ezeepay.html");
                // Button and logo take on the root view's current visibility.
                bt_eazypay.setVisibility(view.getVisibility());
                img_icici.setVisibility(view.getVisibility());



                bt_eazypay.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Hands the URL to any app that handles ACTION_VIEW for https links; with
                        // none installed, startActivity throws ActivityNotFoundException.
                        Uri uri = Uri.parse("https://eazypay.icicibank.com/homePage");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);

                    }
                });

            }
        }.execute();

        return view;
    }

}
