/*
 * Builds the screen where the BDA updates one retailer. onCreateView sets the shared header, loads
 * the BDA's retailers for the session's bdano and feeds them to an auto-complete field. Picking a
 * suggestion records it in selection, fills the name and shop name, and fetches the shop address.
 * Save validates the fields in a fixed order and then runs Update. Update reads the fields and
 * location on the UI thread and PUTs them in the background. selection is the state shared by the
 * click handlers and Update, and nothing can be saved before a suggestion is picked.
 */
package com.norribex.modules.bdaretailerupdate;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import com.norribex.R;
import com.norribex.adapters.BDARetailerCustomAdapter;
import com.norribex.helper.GPSTracker;
import com.norribex.io.JSONTask;
import com.norribex.main.HomeActivity;
import com.norribex.main.NorriBex;
import com.norribex.pojo.BdaRetailersPojo;
import com.norribex.util.Config;
import com.norribex.util.HttpURLUtility;
import com.norribex.util.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The BDA picks one of its retailers and updates its name, shop name and shop address, sent with
 * the current location.
 */
public class UpdateRetailer extends Fragment {
    /**
     * parent is set in onCreate, which runs before onCreateView. The cast requires the host to be
     * a HomeActivity.
     */
    HomeActivity parent;
    View view;
    AutoCompleteTextView simpleAutoCompleteTextView;
    EditText edt_firstname, edt_shopname, edt_address;
    Button btn_save;
    /**
     * selection stays on the last picked retailer even if the text is edited afterwards.
     */
    BdaRetailersPojo selection = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = (HomeActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so the layout's own root layout parameters are not applied
        // against the container.
        view = inflater.inflate(R.layout.update_retailer, null);
        // The header, background and search controls belong to HomeActivity, and this screen
        // adjusts them for itself.
        Utility.toolbar(parent, this);
        parent.txtHeading.setVisibility(View.VISIBLE);
        parent.txtHeading.setText("Update Retailer");
        parent.mainframe_lay.setBackgroundColor(Color.parseColor("#50FFFFFF"));
        parent.searchBar.setVisibility(View.INVISIBLE);
        parent.search_voice_btn.setVisibility(View.INVISIBLE);
        Utility.hideCircularMenu(parent, view);

        simpleAutoCompleteTextView = (AutoCompleteTextView) view.findViewById(R.id.spnrretailer);
        edt_firstname = (EditText) view.findViewById(R.id.edt_firstname);
        edt_shopname = (EditText) view.findViewById(R.id.edt_shopname);
        edt_address = (EditText) view.findViewById(R.id.edt_address);
        btn_save = (Button) view.findViewById(R.id.btn_save);

        // If the request or parsing fails, the list holds only the retailers added before the
        // exception. For example, a null reply throws at length() and leaves the list empty.
        ArrayList<BdaRetailersPojo> customers = new ArrayList<BdaRetailersPojo>();
        try {
            // This request runs on the UI thread while the view is built; the thread policy set in
            // NorriBex.onCreate allows it. Before sign-in, the empty bdano leaves the URL as the
            // bare Config.getBdaRetailers.
            JSONArray retailers = HttpURLUtility.getRequestArray(Config.getBdaRetailers +
                    ((NorriBex) parent.getApplicationContext()).session.getBdano());
            for (int i = 0; i < retailers.length(); i++) {
                JSONObject retailer = retailers.getJSONObject(i);
                // The constructor's argument order is entity_id, shopname, firstname, mobile,
                // lastname, and any missing key throws JSONException.
                customers.add(new BdaRetailersPojo(retailer.get("entity_id").toString(), retailer.get("shopname").toString(),
                        retailer.get("firstname").toString(), retailer.get("mobile").toString(), retailer.get("lastname").toString()));
            }
        } catch (Exception e) {
            Log.e("Error : ", e.toString());
        }
        simpleAutoCompleteTextView.setAdapter(new BDARetailerCustomAdapter(parent.getApplicationContext(), customers, parent));
        // Suggestions appear after the first typed character.
        simpleAutoCompleteTextView.setThreshold(1);
        simpleAutoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, int i, long l) {
                // getItemAtPosition goes through the adapter, so it returns the tapped retailer
                // even when the suggestions are filtered.
                selection = (BdaRetailersPojo) adapterView.getItemAtPosition(i);
                edt_firstname.setText(selection.getFirstname());
                edt_shopname.setText(selection.getShopname());
                try {
                    // The address is the shop_address of the first returned entry. An empty or
                    // null reply throws, is logged, and leaves the address field holding its
                    // earlier text.
                    edt_address.setText(HttpURLUtility.getRequestArray(Config.getOBOAddresses + selection.getEntityId())
                            .getJSONObject(0).get("shop_address").toString());
                } catch (Exception e) {
                    Log.e("Error : ", e.toString());
                }
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first failure, which gets a dialog or an
                // error on its field, so only one problem is reported per tap.
                if (selection == null) {
                    Utility.showDialogwelcome(parent, "Please select retailer ");
                } else if (edt_firstname.getText().length() == 0) {
                    edt_firstname.requestFocus();
                    edt_firstname.setError("Enter your Name");
                } else if (edt_shopname.getText().length() == 0) {
                    edt_shopname.requestFocus();
                    edt_shopname.setError("Enter Shop Name");
                } else if (edt_address.getText().length() == 0) {
                    edt_address.requestFocus();
                    edt_address.setError("Enter your Address Please");
                } else {
                    // A new task is created on each tap, because an AsyncTask instance can execute
                    // only once.
                    new Update().execute();
                }
            }
        });
        return view;
    }

    /**
     * Puts the edited details to Config.getRetailerDetails + the retailer's entity_id; "200" is success.
     */
    class Update extends AsyncTask<Void, Void, String> {
        /**
         * The dialog and the request body are built when Update is constructed, on the UI thread
         * inside the click handler.
         */
        ProgressDialog progressBar = new ProgressDialog(parent);
        JSONObject reqObj = new JSONObject();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setMessage("Loading ...");
            progressBar.show();
            // Without a fix or permission, the location is sent as "0.0 , 0.0". A fix at 12.5,
            // 77.25 is sent as "12.5 , 77.25".
            GPSTracker gps = new GPSTracker(parent);
            // The text fields are read here, on the UI thread, so doInBackground only needs reqObj
            // and selection.
            try {
                reqObj.put("firstname", edt_firstname.getText().toString());
                reqObj.put("shop_name", edt_shopname.getText().toString());
                reqObj.put("shop_address", edt_address.getText().toString());
                reqObj.put("user_location", gps.getLatitude() + " , " + gps.getLongitude());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            // The PUT goes to Config.getRetailerDetails plus the retailer's entity_id and returns
            // the status text, or "" on an IOException.
            return new JSONTask(Config.getRetailerDetails + selection.getEntityId(), reqObj, parent.getApplicationContext()).updateRetailerData();
        }

        @Override
        protected void onPostExecute(String status) {
            super.onPostExecute(status);
            if (progressBar.isShowing()) {
                progressBar.dismiss();
            }
            // Only "200" counts as success. "", null and any other code, such as "201", show the
            // retry message.
            if ("200".equals(status)) {
                Utility.showDialogwelcome(parent, "Updated Successfully");
            } else {
                Utility.showDialogwelcome(parent, "Problem Connecting.Please try again");
            }
        }
    }
}
