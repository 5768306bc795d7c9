/*
 * Shows the app-wide cart in a RecyclerView with its rounded total, and routes the checkout tap by
 * session state. A logged-out user goes to Retailer_Login, a "bda_login" session to OnBehalfOff,
 * and a "reatiler_login" session to getBillingAddress. That method fetches the user's address list
 * and stores it on the HomeActivity. A non-empty list opens Addresses; an empty one first creates
 * an address from the session profile through RegisterAsync, whose completion fetches again. The
 * fragment shares state with HomeActivity through addressArray and SESSION_BILLINGADDRESS, and
 * between its tasks through the obj field.
 */
package com.norribex.modules;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norribex.R;
import com.norribex.io.JSONTaskField;
import com.norribex.io.getAddressAsync;
import com.norribex.main.NorriBex;
import com.norribex.main.HomeActivity;
import com.norribex.models.CartItem;
import com.norribex.pojo.ObjectField;
import com.norribex.util.Config;
import com.norribex.util.Utility;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cart screen. It lists the app-wide cart (NorriBex.arrCart), shows the cart total, and routes
 * checkout by login state and login type.
 */
public class CartList_Backup extends Fragment {

    /**
     * Static, so the last created list view and adapter outlive any one instance of this fragment.
     */
    private static RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private static RecyclerView.Adapter adapter;
    TextView txtcheck, txtOrder, txtTolPrice;
    Button btnSummary;
    ImageView btnBack, cartPressed;
    HomeActivity parent;
    LinearLayout linear_footer_checkout;
    /**
     * Last ObjectField returned by RegisterAsync or PostAsync; RegisterAsync reads its
     * getLocation() after the post completes.
     */
    ObjectField obj;
    Bundle args;
    SharedPreferences sharedpreferences;
    /**
     * Counts automatic address registrations. The first empty fetch registers and sets it to 1, so
     * a second empty fetch opens BillingAddress instead of posting again. It is an instance field,
     * so a new fragment starts again at 0.
     */
    int count = 0;
    View view;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the host is a HomeActivity; any other host throws ClassCastException here.
        parent = (HomeActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.cartlist, null);
        Utility.toolbar(parent, this);

        btnSummary=(Button)view.findViewById(R.id.btnSummary);

        parent.mainframe_lay.setBackgroundColor(Color.parseColor("#50FFFFFF"));
        recyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);
        cartPressed = (ImageView) view.findViewById(R.id.cartPressed);
        txtcheck = (TextView) view.findViewById(R.id.txtcheck);
        btnBack = (ImageView) view.findViewById(R.id.btnBack);
        txtOrder = (TextView) view.findViewById(R.id.txtOrder);
        txtTolPrice = (TextView) view.findViewById(R.id.txtAmount);
        linear_footer_checkout = (LinearLayout) view.findViewById(R.id.linear_footer_checkout);

        layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        parent.searchBar.setVisibility(View.INVISIBLE);
        parent.search_voice_btn.setVisibility(View.INVISIBLE);
        Utility.hideCircularMenu(parent, view);

        parent.txtHeading.setVisibility(View.VISIBLE);
        parent.txtHeading.setText(getResources().getString(R.string.myCart));
        parent.mainframe_lay.setBackgroundColor(Color.parseColor("#50FFFFFF"));

        // The adapter is given the NorriBex cart list itself. Changes made through the adapter and
        // the totals below read the same list.
        adapter = new CartListAdapter(((NorriBex) getActivity().getApplication()).arrCart, parent);
        recyclerView.setAdapter(adapter);

        // Each total goes through its string form before being parsed back into a Double.
        Double tolMrpPrice = Double.valueOf("" + Utility.getCartMrpTotal(((NorriBex) getActivity().getApplication()).arrCart));
        Double tolPrice = Double.valueOf("" + Utility.getCartTotal(((NorriBex) getActivity().getApplication()).arrCart));
        // Savings are the MRP total minus the selling total, e.g. 120.0 - 100.0 = 20.0.
        Double tolAmtSaves = tolMrpPrice - tolPrice;

        Double valusePrice = new Double(tolMrpPrice.doubleValue());
        // new BigDecimal(double) keeps the exact binary value, then rounds half-up to 3 places,
        // e.g. 10.0625 becomes 10.063.
        BigDecimal bdmrpPrice = new BigDecimal(valusePrice.doubleValue()).setScale(3, BigDecimal.ROUND_HALF_UP);
        Double mrpPrice = Double.valueOf(bdmrpPrice.doubleValue());

        Double valuecasePrice = new Double(tolPrice.doubleValue());
        BigDecimal bdcasePrice = new BigDecimal(valuecasePrice.doubleValue()).setScale(3, BigDecimal.ROUND_HALF_UP);
        Double casePrice = Double.valueOf(bdcasePrice.doubleValue());

        Double valuetolAmtSaves = new Double(tolAmtSaves.doubleValue());
        BigDecimal bdtolAmtSaves = new BigDecimal(valuetolAmtSaves.doubleValue()).setScale(3, BigDecimal.ROUND_HALF_UP);
        tolAmtSaves = Double.valueOf(bdtolAmtSaves.doubleValue());
        // Double.toString formats the amount, so 10.5 shows as "₹ 10.5", with no padding to two
        // decimals.
        txtTolPrice.setText("\u20b9 " + casePrice);

        linear_footer_checkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recomputes the total from ezeePrice × qty at tap time, so quantity edits made
                // through the adapter are included.
                double totalTotal = 0;
                boolean flag = true;
                for (CartItem ci : ((NorriBex) getActivity().getApplication()).arrCart) {
                    totalTotal = totalTotal + (ci.ezeePrice * ci.qty);
                    // Each zero-quantity item opens its own dialog. The flag then sends the flow
                    // to the toast below as well, so both appear.
                    if (ci.qty == 0) {
                        flag = false;
                        try {
                            Utility.showDialogwelcome(parent, ci.productJSON.get("name") + " qty cannot be 0");
                        } catch (Exception e) {
                            Log.d("Error : ", e.getMessage());
                        }
                    }
                }
                // An empty cart sums to 0 and ends at the toast.
                if (totalTotal > 0 && flag!=false) {
                    if (((NorriBex) parent.getApplicationContext()).session.isLoggedin()) {
                        // Login types are compared as exact strings; a logged-in session of any
                        // other type does nothing on tap.
                        if (((NorriBex) parent.getApplicationContext()).session.getLogin_type().equals("reatiler_login")) {

                            getBillingAddress();

                        } else if (((NorriBex) parent.getApplicationContext()).session.getLogin_type().equals("bda_login")) {

                            Utility.replaceFragment(new OnBehalfOff(), R.id.flContent, parent.fragmentManager, true);

                        }

                    } else {
                        getRetailerLogin();

                    }

                } else {
                    Toast.makeText(getActivity(), "Total Price should not be less than Rs.499", Toast.LENGTH_LONG).show();
                }
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                parent.fragmentManager.popBackStack();
            }
        });

        btnSummary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SummaryPopUp summary = new SummaryPopUp();
                summary.setCancelable(true);
                // The summary is shown as a cancelable dialog in this fragment's child fragment
                // manager.
                summary.show(getChildFragmentManager(), "zbutton");

            }
        });

        return view;

    }

    /**
     * GETs the address list from Config.billingAddress + userid + "/addresses", with a progress
     * dialog up while it runs. Besides the checkout tap, RegisterAsync calls it again after
     * posting a new address.
     */
    private void getBillingAddress() {
        new getAddressAsync(parent, Config.billingAddress + ((NorriBex) parent.getApplicationContext()).session.getUserid() + "/addresses") {
            ProgressDialog progressDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = new ProgressDialog(parent);
                progressDialog.setMessage("Updating ...");
                progressDialog.show();
            }

            @Override
            protected void onPostExecute(JSONArray s) {
                super.onPostExecute(s);

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A null array means the request failed, and only the alert is shown.
                if (s != null) {
                    parent.addressArray = s;

                    // Success on Updating
                    parent.SESSION_BILLINGADDRESS = null;
                    try {
                        // Stores "cartlist" under "address" in the "Addressbutton" preferences. If
                        // the fragment is detached, getActivity() returns null; the exception is
                        // swallowed and the write is skipped.
                        sharedpreferences = getActivity().getSharedPreferences("Addressbutton", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putString("address", "cartlist");
                        editor.commit();
                    } catch (NullPointerException e) {

                    }

                    if (parent.SESSION_BILLINGADDRESS != null) {

                        postData();
                    } else {
                        // An empty list on the first pass registers an address from the profile.
                        // If the re-fetch is still empty, count is 1, and the user fills in
                        // BillingAddress by hand.
                        if (parent.addressArray == null || parent.addressArray.length() <= 0) {
                            if(count != 1) {
                                registerDetails();
                                count++;
                            }else {
                                count=1;
                                Utility.replaceFragment(new BillingAddress(), R.id.flContent, parent.fragmentManager, true);
                            }
                        } else {

                            Addresses addressFrag = new Addresses();
                            // A non-empty list replaces the content with Addresses and adds the
                            // transaction to the back stack, so Back returns here.
                            parent.fragmentManager.beginTransaction().addToBackStack(null).replace(R.id.flContent, addressFrag).commit();
                        }
                    }


                } else {
                    Utility.displaySingleAlert(parent, "Problem Connecting.Please try again");

                }
            }
        }.execute();
    }

    private void registerDetails() {
        new RegisterAsync().execute();
    }

    /**
     * Parses the "messages" string as JSON and numbers each entry of its "error" array by
     * position. "id is not specified" entries are dropped but still use up a number: [A, "id is
     * not specified", C] gives "1. A\n3. C\n". Any parse failure returns the exception text
     * instead.
     */
    public String getErrorMsg(JSONObject jObject) {
        String result = "";
        try {
            // Here we expect that there will be 1 to many errors.
            String messages = jObject.getString("messages");
            JSONObject msgObj = new JSONObject(messages);
            JSONArray arrErrors = msgObj.getJSONArray("error");
            for (int i = 0; i < arrErrors.length(); i++) {
                JSONObject errOb = arrErrors.getJSONObject(i);
                if (!errOb.getString("message").trim().equals("id is not specified")) {
                    result = result + (i + 1) + ". " + errOb.getString("message") + "\n";
                }
            }
        } catch (Exception e) {
            result = e.toString();
        }
        return result;
    }

    /**
     * Builds the new-address body from session fields. It performs a blocking pincode lookup, so
     * it runs from RegisterAsync.doInBackground.
     */
    private JSONObject getAddressParam() {
        JSONObject obj = new JSONObject();


        try {
            obj.put("firstname", "" + ((NorriBex) parent.getApplicationContext()).session.getUserName());
            obj.put("lastname", "" + ((NorriBex) parent.getApplicationContext()).session.getLastname());
            obj.put("company", "" + ((NorriBex) parent.getApplicationContext()).session.getShopname());
            obj.put("postcode", "" + ((NorriBex) parent.getApplicationContext()).session.getPostcode());
            ObjectField regionobj = null;
            try {
                // The pincode lookup fills region and city. If it fails, the error is only logged
                // and both keys are left out of the body.
                regionobj = new JSONTaskField(Config.pincodeChecker + ((NorriBex) parent.getApplicationContext()).session.getPostcode(), null,
                        parent.getApplicationContext()).getPinCode();
                Log.d("flag", "****responseObj:  " + regionobj);

                if (regionobj.getJSONObject() != null) {
                    obj.put("region", "" + regionobj.getJSONObject().getString("state_name"));
                    obj.put("city", "" + regionobj.getJSONObject().getString("city_name"));
                }else{
                    Utility.showDialogwelcome(parent,"Pincode Not Found for delivery Address");
                }
            } catch (Exception e) {
                Log.d("Error", ":  " + e.toString());
            }

            obj.put("country_id", "IN");
            obj.put("telephone", "" + ((NorriBex) parent.getApplicationContext()).session.getMobilenumber());
            org.json.JSONArray arr = new org.json.JSONArray();
            arr.put("" + ((NorriBex) parent.getApplicationContext()).session.getShopAddress());
            obj.put("street", arr);
            // The new address becomes default billing and shipping ("1") only when the activity
            // holds no addresses yet.
            if (parent.addressArray != null && parent.addressArray.length() > 0) {
                obj.put("is_default_billing", "0");
                obj.put("is_default_shipping", "0");
            } else {
                obj.put("is_default_billing", "1");
                obj.put("is_default_shipping", "1");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj;
    }

    private void getRetailerLogin() {
        Retailer_Login retailerLogin = new Retailer_Login();
        Bundle bundle = new Bundle();
        // isFromOrder tells Retailer_Login it was opened from checkout.
        bundle.putBoolean("isFromOrder", true);
        retailerLogin.setArguments(bundle);
        Utility.replaceFragment(retailerLogin, R.id.flContent, parent.fragmentManager, true);
    }

    private void postData() {
        new PostAsync().execute();
    }

    /**
     * Posts the profile-built address to the user's addresses endpoint and keeps the ObjectField
     * in obj for onPostExecute.
     */
    private class RegisterAsync extends AsyncTask<Void, Void, JSONObject> {
        ProgressDialog progressBar;
        JSONObject responseObj = new JSONObject();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar = new ProgressDialog(parent);
            progressBar.setMessage("Loading ...");
            progressBar.show();

        }

        @Override
        protected JSONObject doInBackground(Void... voids) {
            JSONObject obj = getAddressParam();
            Log.d(":::", "OBJ::" + obj);
            CartList_Backup.this.obj = new JSONTaskField(Config.billingAddress + ((NorriBex) parent.getApplicationContext()).session.getUserid() + "/addresses", obj,
                    parent.getApplicationContext()).postRetailerData();

            return CartList_Backup.this.obj.getJSONObject();
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            if (progressBar.isShowing()) {
                progressBar.dismiss();
            }
            try {
                    // args keeps the previous SESSION_BILLINGADDRESS value before it is
                    // overwritten with the response's location.
                    args = new Bundle();
                    args.putString("id", parent.SESSION_BILLINGADDRESS);
                    parent.SESSION_BILLINGADDRESS = obj.getLocation();
                    Log.d("flag", "****parent.SESSION_BILLINGADDRESS" + parent.SESSION_BILLINGADDRESS);


                    // The re-fetch does the navigation when it completes.
                    getBillingAddress();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Body with an empty street array and both default flags "0", posted by PostAsync.
     */
    private JSONObject getAPrams() {
        JSONObject obj = new JSONObject();
        try {
            org.json.JSONArray arr = new org.json.JSONArray();
            obj.put("street", arr);
            obj.put("is_default_billing", "0");
            obj.put("is_default_shipping", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj;

    }


    /**
     * Posts getAPrams() to the same addresses endpoint and treats a non-null response as a placed
     * order.
     */
    class PostAsync extends AsyncTask<Void, Void, JSONObject> {
        ProgressDialog progressBar;
        JSONObject responseObj = new JSONObject();


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar = new ProgressDialog(parent);
            progressBar.setMessage("Loading ...");
            progressBar.show();

        }

        @Override
        protected JSONObject doInBackground(Void... voids) {
            JSONObject obj = getAPrams();
            Log.d(":::", "OBJ::" + obj);
            CartList_Backup.this.obj = new JSONTaskField(Config.billingAddress + ((NorriBex) parent.getApplicationContext()).session.getUserid() + "/addresses", obj,
                    parent.getApplicationContext()).postRetailerData();

            return CartList_Backup.this.obj.getJSONObject();
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            if (progressBar.isShowing()) {
                progressBar.dismiss();
            }
            try {
                if (result != null) {
                    // The toast is shown before "increment_id" is read. If the key is missing, the
                    // JSONException skips clearing the cart and the confirmation dialog.
                    Toast.makeText(parent.getApplicationContext(), "Succesfully Order Placed", Toast.LENGTH_SHORT).show();
                    String incId = result.getString("increment_id");


                    // The cart is cleared only after the order id has been read, and the
                    // confirmation message then ends with that id.
                    Utility.clearCartItems(parent);
                    Utility.showorderDialog("Order Confirmation", parent.getResources().getString(R.string.orderconfirmmessage) + " " + incId, parent);

                } else {
                    Utility.showDialogwelcome(parent, "Unable to connect to server, Please try again.");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds nothing beyond the superclass.
     */
    @Override
    public void onResume() {
        super.onResume();
    }


}
