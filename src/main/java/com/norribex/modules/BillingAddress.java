/*
 * Shows an address form, prefilled with the user's name, contact number and shop name from the app
 * session, and fills state and city from a lookup once the pincode field holds six characters. On
 * submit, the fields are checked in a fixed order and the pincode is looked up again, and only a
 * reply that passes that check lets the form be posted. RegisterAsync sends the body built by
 * getAPrams to the user's addresses endpoint; when the reply carries a location, it stores that on
 * the host activity and calls getBillingAddress. That re-fetch caches the user's address list on
 * the activity and replaces this fragment with Addresses when the list is non-empty, or with a
 * fresh BillingAddress when it is empty.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.norribex.R;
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

/**
 * Must be hosted by HomeActivity, because onCreate casts the context and the view code reads and
 * writes that activity's fields.
 */
public class BillingAddress extends Fragment {

    EditText txtShopName,txtAddress,txtPincode,txtaddressLine,txtFirstName,txtLastName,txtUserContactNo,txtState,txtCity;
    Button btnSubmit;
    CheckBox chkSaveaddress,chkDifferentAddress,chkSameaddress;
    HomeActivity parent;
    RelativeLayout rtlShippingaddress;
    /**
     * Reply of the latest post; it is set in doInBackground and read in onPostExecute, which needs
     * its location.
     */
    ObjectField obj;
    EditText txtShippingAddress;
    Bundle args;
    View view;
    /**
     * Set to 0 by a click on the same-address box and to 1 by a click on the different-address
     * box; it starts at 0 and is passed as "flag" in args.
     */
    int flag;

    public BillingAddress() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any other host activity makes this cast throw ClassCastException; parent is needed from
        // here on by onCreateView and the tasks.
        parent = (HomeActivity) getContext();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view= inflater.inflate(R.layout.billing_address, null);
        Utility.toolbar(parent, this);
        // The colour is read as ARGB, so the leading 0x50 (80 of 255) gives a white at about 31%
        // opacity.
        parent.mainframe_lay.setBackgroundColor(Color.parseColor("#50FFFFFF"));
        Utility.hideCircularMenu(parent, view);
        parent.searchBar.setVisibility(View.INVISIBLE);
        parent.search_voice_btn.setVisibility(View.INVISIBLE);
        parent.txtHeading.setVisibility(View.VISIBLE);
        parent.txtHeading.setText(getResources().getString(R.string.adress));
        btnSubmit=(Button)view.findViewById(R.id.btnSubmit);
        txtState=(EditText) view.findViewById(R.id.txtState);
        txtCity=(EditText) view.findViewById(R.id.txtCity);
        txtFirstName=(EditText) view.findViewById(R.id.txtFirstName);
        txtLastName=(EditText) view.findViewById(R.id.txtLastName);
        txtUserContactNo=(EditText) view.findViewById(R.id.txtUserConatctNo);
        txtShopName=(EditText) view.findViewById(R.id.txtShopName);
        txtAddress=(EditText) view.findViewById(R.id.txtAddress);
        txtaddressLine=(EditText) view.findViewById(R.id.txtAddressLine1);
        txtPincode=(EditText) view.findViewById(R.id.txtPincode);
        chkSameaddress=(CheckBox)view.findViewById(R.id.chkShippingBillingSame);
        chkDifferentAddress=(CheckBox)view.findViewById(R.id.chkShippingBillingDifferent);
        chkSaveaddress=(CheckBox)view.findViewById(R.id.chkSaveAddress);
        rtlShippingaddress=(RelativeLayout) view. findViewById(R.id.rltShippingAddressLayout);
        chkSameaddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click has already toggled this box, so a click on a checked box unchecks it
                // while flag is still set to 0.
                chkDifferentAddress.setChecked(false);
                flag=0;
        }
    });
        chkDifferentAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Mirrors the same-address listener, so at most one of the two boxes stays checked.
               chkSameaddress.setChecked(false);
                flag=1;
            }
        });
        // Fill state and city once a full pincode has been entered
        txtPincode.addTextChangedListener(new TextWatcher()
        {@Override
        public void afterTextChanged(Editable s)
        {
            // Runs after every edit, and only a length of exactly six triggers the lookup;
            // deleting a digit or typing a seventh leaves state and city as they were.
            if(txtPincode.getText().toString().length()==6)
            {
                ObjectField pinCode= new JSONTaskField(Config.pincodeChecker+txtPincode.getText().toString() ,null,parent.getApplicationContext()).getPinCode();
                Log.d("flag", "****responseObj:  "+ pinCode);
                // A null JSON body is treated as not found; a missing state_name or city_name
                // throws and is only logged, so state may be filled while city stays stale.
                if(pinCode.getJSONObject()!=null) {
                    try {

                        txtState.setText(pinCode.getJSONObject().getString("state_name"));
                        txtCity.setText(pinCode.getJSONObject().getString("city_name"));
                    }catch (Exception e){Log.d("Error",":  "+ e);}
                }
                else
                {
                    Utility.showDialogwelcome(parent ,"Pincode Not Found for delivery Address");
                }
            }

        }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        // Prefills from the session, so the user usually only has to type the address and pincode.
        txtFirstName.setText(((NorriBex)parent.getApplicationContext()).session.getUserName());
        txtLastName.setText(((NorriBex)parent.getApplicationContext()).session.getLastname());
        txtUserContactNo.setText(((NorriBex)parent.getApplicationContext()).session.getMobilenumber());
        txtShopName.setText(((NorriBex)parent.getApplicationContext()).session.getShopname());
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks stop at the first failing field, which gets focus and the only error
                // shown.
                if (txtFirstName.getText().length()==0)
                {txtFirstName.requestFocus();
                    txtFirstName.setError("Enter First Name!");}

                else if(txtLastName.getText().length()==0) {
                    txtLastName.requestFocus();
                    txtLastName.setError("Please Enter Last Name");
                }
                else if(txtUserContactNo.getText().length()!=10) {
                    txtUserContactNo.requestFocus();
                    txtUserContactNo.setError("Contact no. should be 10 digit");
                }
                else if(txtShopName.getText().length()==0) {
                    txtShopName.requestFocus();
                    txtShopName.setError("Enter Shop Name");
                }
                else if(txtAddress.getText().length()==0) {
                    txtAddress.requestFocus();
                    txtAddress.setError("Enter Address");
                }
                else if(txtPincode.getText().length()==0) {
                    txtPincode.requestFocus();
                    txtPincode.setError("Enter PinCode");
                }
                else if(txtPincode.getText().length()<6) {
                    txtPincode.requestFocus();
                    txtPincode.setError("Enter Valid Pincode");
                }
                else
                {
                    JSONObject reqobj = HttpURLUtility.getRequestObject(Config.pincodeChecker+txtPincode.getText().toString());
                    // The reply must be non-null, have at least three top-level keys and not
                    // contain the text "error" anywhere, so a two-key reply is rejected even
                    // without an error.
                    if (reqobj != null && reqobj.length()>=3 && reqobj.toString().contains("error") != true)
                    {try
                        {
                            // Only starts the task; failures inside the task are not caught here.
                            registerDetails();
                        }
                        catch (Exception e){
                            Log.d("Error",":  "+ e);
                        }
                    }
                    else
                    {
                        Utility.showDialogwelcome(parent,"Pincode not available. Please contact customer care.");
                    }
                }
            }
        });

        return view;
    }

    private void registerDetails(){
       new RegisterAsync().execute();
    }

    private void getBillingAddress(){
        // Same endpoint that RegisterAsync posts to, built from the base URL, the session user id
        // and "/addresses".
        new getAddressAsync(parent,Config.billingAddress+((NorriBex)parent.getApplicationContext()).session.getUserid()+"/addresses"){
            ProgressDialog progressDialog;
            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();
            }
            @Override
            protected void onPostExecute(JSONArray jArray){
                super.onPostExecute(jArray);

                if(jArray!=null){
                    // Cached on the activity so that getAPrams can tell whether the next address
                    // will be the user's first.
                    parent.addressArray= jArray;

                    if(parent.addressArray!=null && parent.addressArray.length()>0){
                        Addresses address= new Addresses();
                        // Both branches add to the back stack, so Back returns to this form.
                        parent.fragmentManager.beginTransaction().addToBackStack(null).replace(R.id.flContent,address).commit();

                    }
                    else{
                        BillingAddress billingfrag = new BillingAddress();
                        // The empty-list branch opens a new copy of this form with
                        // parent.isDialogShown set.
                        parent.isDialogShown=true;
                        parent.fragmentManager.beginTransaction().addToBackStack(null).replace(R.id.flContent,billingfrag).commit();
                    }
                }
                else{
                    Utility.displaySingleAlert(parent,"Problem Connecting.Please try again");
                }
            }
        }.execute();
    }

    /**
     * The value under "messages" is parsed as an object holding an "error" array; each entry's
     * "message" becomes a numbered line, except "id is not specified". Numbers keep the array
     * index, so errors [A, "id is not specified", B] give "1. A\n3. B\n". Any parse failure
     * returns the exception text instead.
     */
    public String getErrorMsg(JSONObject response){
        String errorMsg = "";
        try{
            JSONObject jsErr = new JSONObject(response.getString("messages"));
            JSONArray jsErrArr = jsErr.getJSONArray("error");
            for(int i=0;i<jsErrArr.length();i++){
                JSONObject jServObj = jsErrArr.getJSONObject(i);
                if(!jServObj.getString("message").trim().equals("id is not specified")){
                    errorMsg = errorMsg+(i+1)+". "+jServObj.getString("message")+"\n";
                }
            }
        }
        catch(Exception e){
            errorMsg = e.toString();
        }
        return errorMsg;
    }

    private class RegisterAsync extends AsyncTask<Void, Void, JSONObject> {

        ProgressDialog progressBar;
        JSONObject responseObj = new JSONObject();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is created on the UI thread before the request and is dismissed in
            // onPostExecute.
            progressBar = new ProgressDialog(parent);
            progressBar.setMessage("Loading ...");
            progressBar.show();
        }

        @Override
        protected JSONObject doInBackground(Void... arg0) {
            // The body reflects the field text at the moment the task runs.
            JSONObject obj = getAPrams();
            Log.d(":::", "OBJ::" + obj);
            ObjectField responseObj = new JSONTaskField(Config.billingAddress + ((NorriBex) parent.getApplicationContext()).session.getUserid() + "/addresses", obj,parent.getApplicationContext())
                    .postRetailerData();
            // Stored on the outer fragment because onPostExecute needs the location, which the
            // returned JSONObject alone does not give.
            BillingAddress.this.obj = responseObj;
            // May be null; onPostExecute then shows the connection message rather than parsed
            // errors.
            return BillingAddress.this.obj.getJSONObject();
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            // Dismissed before either branch, so the dialog never stays up after a failure.
            if (progressBar.isShowing())
                progressBar.dismiss();
            // Only a reply with the new address's location counts as saved; otherwise the
            // server's errors are shown and the form stays.
            if (BillingAddress.this.obj.getLocation() == null) {
                // A null body gives the connection message, and any other body gives the server's
                // numbered errors from getErrorMsg.
                Utility.showDialogwelcome(parent, result == null ? "Problem Connecting.Please try again" : getErrorMsg(result));
                return;
            }

            try {
                args = new Bundle();
                args.putString("Shop_Name", String.valueOf(txtShopName.getText()));
                args.putString("Address", String.valueOf(txtAddress.getText()));
                args.putString("City", String.valueOf(txtCity.getText().toString()));
                args.putString("State", String.valueOf(txtState.getText().toString()));
                args.putString("Country", "India");
                args.putString("Pincode", String.valueOf(txtPincode.getText()));
                args.putInt("flag", flag);
                // Order matters: "id" takes the previous SESSION_BILLINGADDRESS before the next
                // line replaces it with the new location.
                args.putString("id", parent. SESSION_BILLINGADDRESS);
                parent. SESSION_BILLINGADDRESS  = BillingAddress.this.obj.getLocation();
                Log.d("flag","****flag"+  flag);
                Log.d("flag","****parent.SESSION_BILLINGADDRESS"+  parent. SESSION_BILLINGADDRESS);
                // The re-fetch does the navigation when it completes.
                getBillingAddress();
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    /**
     * Maps the form to the server's keys: shop name becomes company, state becomes region, pincode
     * becomes postcode, and the country is fixed to IN. On a JSONException the partly filled
     * object is still returned.
     */
    private JSONObject getAPrams(){
        JSONObject object = new JSONObject();
        try{
             object.put("firstname",txtFirstName.getText().toString());
             object.put("lastname",txtLastName.getText().toString());
             object.put("city",txtCity.getText().toString());
             object.put("company",txtShopName.getText().toString());
             object.put("region",txtState.getText().toString());
             object.put("postcode",txtPincode.getText().toString());
             object.put("country_id","IN");
             object.put("telephone",txtUserContactNo.getText().toString());

            JSONArray arr = new JSONArray();
            arr.put(txtAddress.getText().toString());
            arr.put(txtaddressLine.getText().toString());
            // Street is always a two-element array of address and address line, and the second
            // element may be an empty string.
            object.put("street",arr);
            // With no cached list or an empty one, this address becomes the default billing and
            // shipping address ("1"); otherwise both are sent as "0". The cache is whatever the
            // last getBillingAddress fetch stored.
            if(parent.addressArray!=null && parent.addressArray.length()>0){
                object.put("is_default_billing", "0");
                object.put("is_default_shipping", "0");
            }
            else{
                object.put("is_default_billing", "1");
                object.put("is_default_shipping", "1");
            }
        }
        catch(JSONException je){
            je.printStackTrace();
        }
        return object;
    }
}
