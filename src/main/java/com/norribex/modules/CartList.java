/*
 * Shows the cart held in the application object and runs checkout from it. onCreateView binds the
 * cart list to a RecyclerView, shows the rounded total and wires the checkout footer. The footer
 * checks quantities and then routes by login state: guests go to retailer login, the "bda_login"
 * type opens an on-behalf screen, and the "reatiler_login" type fetches saved addresses. The
 * address fetch, RegisterAsync and PostAsync call each other. When the user has no address, one is
 * registered from session data and the list is fetched again, and the count field stops a second
 * automatic registration.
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
 * The host must be a HomeActivity, because onCreate casts getActivity() to it and a
 * ClassCastException would follow otherwise.
 */
public class CartList extends Fragment {

    TextView txtcheck, txtOrder, txtTolPrice;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Static, so this field and the adapter are shared by every instance; each onCreateView
     * replaces both.
     */
    private static RecyclerView recyclerView;
    private static RecyclerView.Adapter adapter;
    ImageView btnBack;
    ImageView cartPressed;
    LinearLayout linear_footer_checkout;
    Button btnSummary;
    Bundle args;
    /**
     * Holds the result of the latest address post; RegisterAsync later reads getLocation() from it
     * on the main thread.
     */
    ObjectField obj;
    HomeActivity parent;
    SharedPreferences sharedpreferences;
    View view;
    /**
     * Counts automatic address registrations. It starts at 0, becomes 1 after the first one, and
     * from then on an empty address list opens the manual BillingAddress form.
     */
    int count = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached once so that the listeners and async callbacks can reach the host's views,
        // fragment manager and session without calling getActivity() again.
        parent = (HomeActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.cartlist, null);
        Utility.toolbar(parent, this);
        btnSummary = (Button) view.findViewById(R.id.btnSummary);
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
        // The adapter and the checkout listener both read the same application-level arrCart, so a
        // click sees the cart as it is at that moment.
        adapter = new CartListAdapter(((NorriBex) getActivity().getApplication()).arrCart, parent);
        recyclerView.setAdapter(adapter);

        // Each Utility total is turned into a String and parsed back into a Double; the same is
        // done for the total below.
        Double mrp = Double.valueOf(Utility.getCartMrpTotal(((NorriBex) getActivity().getApplication())
                .arrCart) + "");
        Double total = Double.valueOf(Utility.getCartTotal(((NorriBex) getActivity().getApplication())
                .arrCart) + "");

        Double saving = (mrp - total);

        Double mrp1;
        mrp1 = new Double(mrp);
        // new BigDecimal(double) keeps the exact binary value before rounding, so 1234.56789
        // becomes 1234.568 with three decimals and ROUND_HALF_UP.
        BigDecimal bigMrp = new BigDecimal(mrp1);
        bigMrp = bigMrp.setScale(3, BigDecimal.ROUND_HALF_UP);
        mrp = bigMrp.doubleValue();

        Double total2;
        total2 = new Double(total);
        BigDecimal bigTotal = new BigDecimal(total2);
        bigTotal = bigTotal.setScale(3, BigDecimal.ROUND_HALF_UP);
        total = bigTotal.doubleValue();

        Double savingPrice;
        savingPrice = new Double(saving);
        BigDecimal bigSavingPrice = new BigDecimal(savingPrice);
        bigSavingPrice = bigSavingPrice.setScale(3, BigDecimal.ROUND_HALF_UP);
        saving = bigSavingPrice.doubleValue();

        // Only the rounded selling total is shown, after the rupee sign.
        txtTolPrice.setText("\u20B9 " + total);

        linear_footer_checkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The sum is recomputed from the cart on every click, as price times quantity,
                // instead of reusing the total shown on screen.
                double orderTotal = 0;
                boolean validOrder = true;

                for (CartItem item : ((NorriBex) CartList.this.getActivity().getApplication()).arrCart) {
                    orderTotal = (orderTotal + (item.ezeePrice * item.qty));
                    // A dialog is shown for each zero-quantity item, and the loop still finishes.
                    // Example: items (100 × 2) and (50 × 0) give orderTotal 200, but validOrder is
                    // false, so the else branch runs.
                    if (item.qty == 0) {
                        validOrder = false;
                        try {
                            Utility.showDialogwelcome(parent, item.productJSON.get("name")
                                    + " qty cannot be 0");
                        } catch (Exception e) {
                            Log.d("Error : ", e.getMessage());
                        }
                    }
                }
                // Checkout goes ahead only when the sum is positive and no item has a quantity of
                // 0; an empty cart gives 0 and ends at the toast.
                if (orderTotal > 0 && validOrder) {

                    if (((NorriBex) parent.getApplicationContext()).session.isLoggedin()) {

                        // Login types other than the two compared here do nothing on click.
                        if (((NorriBex) parent.getApplicationContext()).session.getLogin_type().equals("reatiler_login")) {
                            getBillingAddress();

                        } else if (((NorriBex) parent.getApplicationContext()).session.getLogin_type().equals("bda_login")) {
                            Utility.replaceFragment(new OnBehalfOff(), R.id.flContent, parent.fragmentManager, true);
                        }
                    } else {
                        // Guests go to login with isFromOrder set, so the login screen can tell
                        // that it was opened from checkout.
                        getRetailerLogin();
                    }
                } else {
                    // Reached when the sum is 0 or any item has a quantity of 0.
                    Toast.makeText(CartList.this.getActivity(), "Total Price should not be less than Rs.499", Toast.LENGTH_LONG).show();
                }
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the previous fragment on the host's back stack.
                parent.fragmentManager.popBackStack();
            }
        });

        btnSummary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SummaryPopUp product = new SummaryPopUp();
                product.setCancelable(true);
                product.show(getChildFragmentManager(), "zbutton");
            }
        });
        return view;
    }

    /**
     * Fetches the user's saved addresses from the billingAddress endpoint plus the user id plus
     * "/addresses". What happens next depends on the result: an error alert, the address list, an
     * automatic registration, or the manual form.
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
            protected void onPostExecute(JSONArray jsonArray) {
                super.onPostExecute(jsonArray);
                // The dialog is dismissed before any branch, so it closes even when the fetch
                // failed.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (jsonArray != null) {
                    parent.addressArray = jsonArray;
                    parent.SESSION_BILLINGADDRESS = null;
                    try{
                        // Marks "cartlist" as the opener of the address screen. If the fragment is
                        // already detached, getActivity() returns null, and the
                        // NullPointerException is caught so that the navigation below still runs.
                        sharedpreferences = getActivity().getSharedPreferences("Addressbutton", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putString("address", "cartlist");
                        editor.commit();
                    }catch (NullPointerException e){}

                    if (parent.SESSION_BILLINGADDRESS != null) {
                        postData();
                    } else {
                        // The user picks from existing addresses; the transaction is added to the
                        // back stack so that Back returns to the cart.
                        if (parent.addressArray != null && parent.addressArray.length() > 0) {
                            Addresses addresses = new Addresses();
                            parent.fragmentManager.beginTransaction().addToBackStack(null).replace(R.id.flContent, addresses).commit();
                        } else {
                            // First empty result: an address is registered from session data, and
                            // RegisterAsync calls this method again afterwards.
                            if(count != 1) {
                                registerDetails();
                                count++;
                            }
                            else {
                                // A second empty result, after the automatic registration, opens
                                // the BillingAddress form instead of registering again.
                                count = 1;
                                Utility.replaceFragment(new BillingAddress(), R.id.flContent, parent.fragmentManager, true);
                            }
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
     * Reads a "messages" field that holds JSON text, parses it and lists each entry of its "error"
     * array as a numbered line.
     */
    public String getErrorMsg(JSONObject responseObj) {
        String errorMsg = "";
        try {
            String errStr = responseObj.getString("messages");
            JSONObject obj = new JSONObject(errStr);
            JSONArray marray = obj.getJSONArray("error");
            for (int i = 0; i < marray.length(); i++) {
                JSONObject errorObj = marray.getJSONObject(i);
                String message = errorObj.getString("message");
                // The number comes from the array index, so skipped entries leave gaps: for ["id
                // is not specified", "x"] the result is "2. x\n".
                if (!message.trim().equals("id is not specified")) {
                    errorMsg += (i + 1) + ". " + errorObj.getString("message") + "\n";
                }
            }
        } catch (Exception e) {
            // On any parse failure, the exception text is returned instead.
            errorMsg = e.toString();
        }
        return errorMsg;
    }

    /**
     * Builds a new address from session values: names, shop name as company, postcode, phone and
     * shop address. It also makes a network pincode lookup, so it runs inside
     * RegisterAsync.doInBackground.
     */
    private JSONObject getAddressParam() {
        JSONObject order = new JSONObject();
        try {
            order.put("firstname", "" + ((NorriBex) parent.getApplicationContext()).session.getUserName());
            order.put("lastname", "" + ((NorriBex) parent.getApplicationContext()).session.getLastname());
            order.put("company", "" + ((NorriBex) parent.getApplicationContext()).session.getShopname());
            order.put("postcode", "" + ((NorriBex) parent.getApplicationContext()).session.getPostcode());
            try {
                // A lookup failure is only logged, so the address is still posted, without region
                // and city.
                JSONTaskField jsTask = new JSONTaskField(Config.pincodeChecker + ((NorriBex) parent.
                        getApplicationContext()).session.getPostcode(), null, parent.getApplicationContext());
                ObjectField pinCode = jsTask.getPinCode();
                Log.d("flag", "****responseObj:  " + pinCode);
                if (pinCode.getJSONObject() != null) {
                    order.put("region", "" + pinCode.getJSONObject().getString("state_name"));
                    order.put("city", "" + pinCode.getJSONObject().getString("city_name"));
                } else {
                    Utility.showDialogwelcome(parent, "Pincode Not Found for delivery Address");
                }
            } catch (Exception e) {
                Log.d("Error", ":  " + e.toString());
            }
            order.put("country_id", "IN");
            order.put("telephone", "" + ((NorriBex) parent.getApplicationContext()).session.getMobilenumber());

            JSONArray street = new JSONArray();
            street.put("" + ((NorriBex) parent.getApplicationContext()).session.getShopAddress());
            order.put("street", street);

            // The new address becomes the default billing and shipping address only when the user
            // had no saved addresses.
            if (parent.addressArray != null && parent.addressArray.length() > 0) {
                order.put("is_default_billing", "0");
                order.put("is_default_shipping", "0");
            } else {
                order.put("is_default_billing", "1");
                order.put("is_default_shipping", "1");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return order;
    }

    /**
     * Opens retailer login with isFromOrder true and adds it to the back stack.
     */
    private void getRetailerLogin() {
        Retailer_Login obj = new Retailer_Login();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromOrder", true);
        obj.setArguments(bundle);
        Utility.replaceFragment(obj, R.id.flContent, parent.fragmentManager, true);
    }

    private void postData() {
        new PostAsync().execute();
    }

    /**
     * Builds a body with an empty street array and both default flags set to "0"; PostAsync sends
     * it.
     */
    private JSONObject getAPrams() {
        JSONObject order = new JSONObject();
        try {
            JSONArray streetArray = new JSONArray();
            order.put("street", streetArray);
            order.put("is_default_billing", "0");
            order.put("is_default_shipping", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return order;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Posts to the same addresses URL and treats a non-null response as a placed order.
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
        protected JSONObject doInBackground(Void... params) {
            JSONObject param = getAPrams();
            Log.d(":::", "OBJ::" + param);
            JSONTaskField jsonTaskField = new JSONTaskField(Config.billingAddress + ((NorriBex) parent.
                    getApplicationContext()).session.getUserid() + "/addresses",
                    param, parent.getApplicationContext());
            // The response goes to the fragment's shared obj field as well as being returned.
            obj = jsonTaskField.postRetailerData();
            return obj.getJSONObject();
        }

        @Override
        protected void onPostExecute(JSONObject responseObj) {
            super.onPostExecute(responseObj);
            if (progressBar.isShowing()) {
                progressBar.dismiss();
            }
            try {
                if (responseObj != null) {
                    Toast.makeText(parent.getApplicationContext(), "Succesfully Order Placed", Toast.LENGTH_SHORT).show();
                    // If "increment_id" is missing, getString throws after the toast. The catch
                    // below then leaves the cart uncleared and shows no confirmation.
                    String OrderID = responseObj.getString("increment_id");
                    Utility.clearCartItems(parent);
                    Utility.showorderDialog("Order Confirmation", parent.getResources()
                            .getString(R.string.orderconfirmmessage) + " " + OrderID, parent);
                } else {
                    Utility.showDialogwelcome(parent, "Unable to connect to server, Please try again.");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Registers the session-based address in the background, then fetches the address list again.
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
        protected JSONObject doInBackground(Void... params) {
            // Built here instead of on the main thread because getAddressParam makes the blocking
            // pincode lookup.
            JSONObject jsonObj = getAddressParam();
            Log.d(":::", "OBJ::" + jsonObj);
            JSONTaskField jsonTaskField = new JSONTaskField(Config.billingAddress + ((NorriBex) parent.
                    getApplicationContext()).session.getUserid() + "/addresses",
                    jsonObj, parent.getApplicationContext());
            // The response object returned below is not what onPostExecute reads; it uses
            // obj.getLocation() instead.
            obj = jsonTaskField.postRetailerData();
            return obj.getJSONObject();
        }

        @Override
        protected void onPostExecute(JSONObject responseObj) {
            super.onPostExecute(responseObj);
            if (progressBar.isShowing()) {
                progressBar.dismiss();
            }
            try {
                args = new Bundle();
                args.putString("id", parent.SESSION_BILLINGADDRESS);
                // The location of the new address becomes the host's billing address id before the
                // list is fetched again.
                parent.SESSION_BILLINGADDRESS = obj.getLocation();
                Log.d("flag", "****parent.SESSION_BILLINGADDRESS" + parent.SESSION_BILLINGADDRESS);
                // The re-fetch does the navigation when it completes.
                getBillingAddress();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
