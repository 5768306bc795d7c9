/*
 * Lets the user edit one saved address and send it back to the server. onCreateView fills the form
 * from the address JSON in the arguments and keeps its entity_id in addressId. Typing a full
 * six-digit pincode looks up and fills state and city. The update button checks the fields in
 * order, checks the pincode with the service, then runs RegisterAsync, which builds the body with
 * getAPrams and sends it to the update URL ending in addressId. On status "200", getBillingAddress
 * reloads the user's addresses and swaps in the list screen, or the billing-address screen when
 * the list is empty.
 */
package com.norribex.modules;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.norribex.R;
import com.norribex.io.JSONTask;
import com.norribex.io.JSONTaskField;
import com.norribex.io.getAddressAsync;
import com.norribex.main.NorriBex;
import com.norribex.main.HomeActivity;
import com.norribex.pojo.ObjectField;
import com.norribex.util.Config;
import com.norribex.util.HttpURLUtility;
import com.norribex.util.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateBillingAddress extends Fragment {
    /**
     * Host activity, set in onCreate; the view code, both tasks and the navigation use its toolbar
     * views, fragment manager and shared address list.
     */
    HomeActivity parent;
    int flag;
    View view;
    EditText txtFirstName, txtLastName, txtShopName, txtUserContactNo, txtPincode, txtAddress, txtShippingAddress, txtaddressLine;


    /**
     * Entity id read from the arguments when the view is built; RegisterAsync appends it to the
     * update URL, so it must be set before the button is pressed.
     */
    String addressId;
    Button btnUpdate;
    EditText txtState, txtCity;
    RelativeLayout rtlShippingaddress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast means this fragment must be hosted by HomeActivity, otherwise creating it
        // throws ClassCastException.
        parent = (HomeActivity) getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout parameters on the layout's root are not applied
        // against a container.
        view = inflater.inflate(R.layout.update_address, null);
        Utility.toolbar(parent, this);
        parent.mainframe_lay.setBackgroundColor(Color.parseColor("#50FFFFFF"));
        parent.searchBar.setVisibility(View.INVISIBLE);
        parent.txtHeading.setText(getResources().getString(R.string.billingAddressHeading));

        btnUpdate = (Button) view.findViewById(R.id.btnUpdate);
        txtState = (EditText) view.findViewById(R.id.txtState);
        txtCity = (EditText) view.findViewById(R.id.txtCity);
        txtFirstName = (EditText) view.findViewById(R.id.txtFirstName);
        txtLastName = (EditText) view.findViewById(R.id.txtLastName);
        txtUserContactNo = (EditText) view.findViewById(R.id.txtUserConatctNo);
        txtShopName = (EditText) view.findViewById(R.id.txtShopName);
        txtAddress = (EditText) view.findViewById(R.id.txtAddress);
        txtaddressLine = (EditText) view.findViewById(R.id.txtAddressLine1);
        txtPincode = (EditText) view.findViewById(R.id.txtPincode);

        Utility.hideCircularMenu(parent,view);
        rtlShippingaddress = (RelativeLayout) view.findViewById(R.id.rltShippingAddressLayout);

        try {
            // The "addressId" argument carries the whole address as JSON text. getString throws on
            // a missing key, so reading stops at the first absent field: the fields after it stay
            // blank, and if "street" is missing, addressId stays unset.
            JSONObject jsonObject = new JSONObject(getArguments().getString("addressId"));

            String address = "";

            // Street lines are joined with single spaces, e.g. ["12 Main Rd","Sector 4"] gives "12
            // Main Rd Sector 4".
            JSONArray jsonArray = jsonObject.getJSONArray("street");


            for (int i = 0; i < jsonArray.length(); i++) {
                if (i==0){
                    address += jsonArray.get(i);
                } else {
                    address += " " + jsonArray.get(i);
                }

            }

            addressId = jsonObject.getString("entity_id");
            txtFirstName.setText(""+jsonObject.getString("firstname"));
            txtLastName.setText(""+jsonObject.getString("lastname"));
            txtUserContactNo.setText(""+jsonObject.getString("telephone"));
            txtShopName.setText(""+jsonObject.getString("company"));
            txtAddress.setText(""+address);
            txtPincode.setText(""+jsonObject.getString("postcode"));
            txtState.setText(""+jsonObject.getString("region"));
            txtCity.setText(""+jsonObject.getString("city"));

        } catch (JSONException e) {
            e.printStackTrace();
        }


        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in this order and stop at the first failure, which gets focus and an
                // inline error; the remote pincode check runs only after all of them pass.
                if (txtFirstName.getText().length() == 0) {
                    txtFirstName.requestFocus();
                    txtFirstName.setError("Enter First Name!");
                } else if (txtLastName.getText().length() == 0) {
                    txtLastName.requestFocus();
                    txtLastName.setError("Please Enter Last Name");
                } else if (txtUserContactNo.getText().length() != 10) {
                    txtUserContactNo.requestFocus();
                    txtUserContactNo.setError("Contact no. should be 10 digit");
                } else if (txtShopName.getText().length() == 0) {
                    txtShopName.requestFocus();
                    txtShopName.setError("Enter Shop Name");
                } else if (txtAddress.getText().length() == 0) {
                    txtAddress.requestFocus();
                    txtAddress.setError("Enter Address");
                } else if (txtPincode.getText().length() == 0) {
                    txtPincode.requestFocus();
                    txtPincode.setError("Enter PinCode");
                } else if (txtPincode.getText().length() < 6) {
                    txtPincode.setError("Enter Valid Pincode");
                } else {

                    //checking pincode
                    JSONObject obj = HttpURLUtility.getRequestObject(
                            Config.pincodeChecker + txtPincode.getText().toString()
                    );

                    // A response counts as valid only if it is non-null, has at least 3 keys, and
                    // its JSON text contains "error" nowhere, in keys or values.
                    if (obj != null && obj.length() >=3 && !obj.toString().contains("error")) {
                        try {
                            // registerDetails only starts the background task, so this catch
                            // covers failures to start it, not the update itself.
                            registerDetails();
                        } catch (Exception e) {
                            Log.d("Error", ":  " + e);
                        }
                    } else {
                      Utility.showDialogwelcome(parent,"Pincode not available. Please contact customer care.");
                    }

                }

            }

        });


        txtPincode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit but looks up only when the text is exactly 6 characters,
                // e.g. on typing the sixth digit. The state and city found overwrite whatever the
                // user entered.
                if (txtPincode.getText().toString().length() == 6) {
                    JSONTaskField jsonTaskField = new JSONTaskField(Config.pincodeChecker + txtPincode.getText().toString(), null, parent.getApplicationContext());

                    ObjectField pinCode = jsonTaskField.getPinCode();
                    Log.d("flag", "****responseObj:  " + pinCode);
                    // A null object means there is no data for this pincode, and a dialog says so.
                    // A result without city_name is only logged, and leaves the new state in
                    // place.
                    if (pinCode.getJSONObject() != null) {
                        try {
                            txtState.setText(pinCode.getJSONObject().getString("state_name"));
                            txtCity.setText(pinCode.getJSONObject().getString("city_name"));
                        } catch (Exception e) {
                            Log.d("Error", ":  " + e);
                        }
                    } else {
                        Utility.showDialogwelcome(parent,"Pincode Not Found for delivery Address");
                    }
                }
            }
        });


        return view;
    }

    private void registerDetails() {
        new RegisterAsync().execute();
    }

    /**
     * Builds the update body from the current form text. The street array always has two entries,
     * the main address field and then the second address line. Loading puts every stored street
     * line into the main field, so ["12 Main Rd","Sector 4"] saved with an empty second line goes
     * out as ["12 Main Rd Sector 4",""]. Country is fixed to "IN" and both default flags to "0".
     */
    private JSONObject getAPrams() {
        JSONObject p = new JSONObject();

        try {

            p.put("firstname", "" + txtFirstName.getText().toString());
            p.put("lastname", "" + txtLastName.getText().toString());


            p.put("city", "" + txtCity.getText().toString());
            p.put("company", "" + txtShopName.getText().toString());
            p.put("region", "" + txtState.getText().toString());
            p.put("postcode", "" + txtPincode.getText().toString());
            p.put("country_id", "IN");
            p.put("telephone", "" + txtUserContactNo.getText().toString());
            JSONArray arr = new JSONArray();
            arr.put("" + txtAddress.getText().toString());
            arr.put("" + txtaddressLine.getText().toString());
            p.put("street", arr);
            p.put("is_default_billing", "0");
            p.put("is_default_shipping", "0");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return p;
    }

    /**
     * Runs after a successful update. Fetches all addresses of the session user and stores a
     * non-null result in parent.addressArray. It then replaces flContent and adds to the back
     * stack: the address list when any addresses exist, otherwise BillingAddress with
     * parent.isDialogShown set. A null result only shows an alert.
     */
    private void getBillingAddress() {

        new getAddressAsync(parent, Config.billingAddress + ((NorriBex) parent.getApplicationContext()).session.getUserid() + "/addresses") {

            ProgressDialog progressDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(JSONArray jsonArray) {
                super.onPostExecute(jsonArray);

                if (jsonArray != null) {
                    parent.addressArray = jsonArray;
                    if (parent.addressArray != null && parent.addressArray.length() > 0) {
                        Addresses addresses = new Addresses();
                        parent.fragmentManager.beginTransaction()
                                .addToBackStack(null)
                                .replace(R.id.flContent, addresses)
                                .commit();
                    } else {
                        BillingAddress billingAddress = new BillingAddress();
                        parent.isDialogShown = true;
                        parent.fragmentManager.beginTransaction()
                                .addToBackStack(null)
                                .replace(R.id.flContent, billingAddress)
                                .commit();
                    }
                } else {
                    Utility.displaySingleAlert(parent, "Problem Connecting.Please try again");
                }

            }

        }.execute();




    }

    /**
     * Sends the update off the UI thread. The status string from updateRetailerData is kept in the
     * responseStatus field, because onPostExecute decides on it and not on the returned object.
     */
    private class RegisterAsync extends AsyncTask<Void, Void, JSONObject> {
        JSONObject responseObj = new JSONObject();
        String responseStatus = "";
        ProgressDialog progressBar;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created on the UI thread in onPreExecute, so it shows before the request starts;
            // onPostExecute dismisses it.
            progressBar = new ProgressDialog(parent);
            progressBar.setMessage("Updating ...");
            progressBar.show();
        }

        @Override
        protected JSONObject doInBackground(Void... params) {

            // getAPrams reads the EditTexts from this background thread, so the body reflects the
            // form as it was when the task ran.
            JSONObject obj = getAPrams();
            Log.d(":::", "OBJ::" + obj);
            JSONTask jsonTask = new JSONTask(Config.updateAddresses + addressId, obj, parent.getApplicationContext());
            responseStatus = jsonTask.updateRetailerData();
            return responseObj;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);

            if (progressBar.isShowing()) {
                progressBar.dismiss();
            }

            try {
                // Only the exact string "200" counts as success. On success getBillingAddress
                // reloads the list and does the navigation when it finishes.
                if (responseStatus.equals("200")) {

                    getBillingAddress();

                } else {
                    Utility.displaySingleAlert(parent, "Unable to connect to server, Please try again.");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


}
