/*
 * Shows the cart summary as a dialog over the HomeActivity content area. It reads the
 * application-wide cart list, shows the MRP subtotal, the savings and the payable total rounded to
 * three decimals, and wires three checkout controls to the same checkout step. Checkout first sums
 * ezeePrice times qty over the cart. With a positive sum, a logged-in retailer goes to
 * getBillingAddress, which fetches saved addresses and opens either the address list or the
 * new-address form; a logged-out user gets the retailer login screen, flagged as coming from an
 * order. PostAsync, started by postData, builds the order body with getAPrams, posts it and, on a
 * non-null reply, clears the cart and shows the order number.
 */
package com.norribex.modules;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norribex.R;
import com.norribex.io.JSONTask;
import com.norribex.io.getAddressAsync;
import com.norribex.main.NorriBex;
import com.norribex.main.HomeActivity;
import com.norribex.models.CartItem;
import com.norribex.util.Config;
import com.norribex.util.Utility;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SummaryPopUp extends DialogFragment {
    /**
     * Static, so one adapter is shared by every instance of this dialog; it is rebuilt from the
     * shared cart on each onCreateView.
     */
    private static RecyclerView.Adapter adapter;
    /**
     * Host activity, set in onCreate by casting the context. onCreateView, the click handlers and
     * both async tasks read its header views, fragmentManager and address fields, so the host must
     * be a HomeActivity or the cast throws ClassCastException.
     */
    HomeActivity parent;
    View view;
    Button btnOrder;
    TextView txtSubTotalValue,txtSave,txtTAmount,txtTolPrice,txtcheck;
    ImageView summeryPressed,iv_summary_cart;
    TextView notify_text;
    SharedPreferences sharedpreferences;
    /**
     * Holds the chosen payment label under the key Payment_Mode. The cash-on-delivery and
     * credit-card handlers write to it after it has been passed to order_summary_obj as arguments.
     */
    Bundle paymentMode;
    TextView txtCashOnDelivery, txtCreditCard, txtEzeePay;
    private ProgressBar spinner;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The header is set here and set again in onCreateView, because onCreate runs once per
        // instance while onCreateView runs each time the view is rebuilt.
        parent = (HomeActivity) getContext();
        parent.searchBar.setVisibility(View.INVISIBLE);
        parent.txtHeading.setVisibility(View.VISIBLE);
        parent.txtHeading.setText(getResources().getString(R.string.myCart));
    }
    @Override
    public void onStart(){
        super.onStart();
        getDialog();
    }
    @Override
    public void onDismiss(DialogInterface paramDialogInterface) {
        super.onDismiss(paramDialogInterface);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout is not measured against any container.
        view = inflater.inflate(R.layout.summary_popup, null);
        Utility.toolbar(parent,this);
        parent.txtHeading.setVisibility(View.VISIBLE);
        parent.txtHeading.setText(getResources().getString(R.string.myCart));
        notify_text=(TextView)view.findViewById(R.id.notify_text);
        parent.searchBar.setVisibility(View.INVISIBLE);
        spinner=(ProgressBar)view.findViewById(R.id.spinner);
        Utility.hideCircularMenu(parent,view);
        // setStyle has effect only before the dialog is created; requesting FEATURE_NO_TITLE on
        // the window removes the title of a dialog that already exists, and it must happen before
        // the dialog's content view is set.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogStyle);
        getDialog().getWindow().requestFeature(getDialog().getWindow().FEATURE_NO_TITLE);
        btnOrder=(Button)view.findViewById(R.id.btnOrder);
        txtSubTotalValue=(TextView)view.findViewById(R.id.txtSubTotalValue);
        txtSave=(TextView)view.findViewById(R.id.txtSave);
        txtTAmount=(TextView)view.findViewById(R.id.txtTAmount);
        txtTolPrice=(TextView)view.findViewById(R.id.txtTolPrice);
        txtcheck=(TextView)view.findViewById(R.id.txtcheck);


        txtCashOnDelivery = (TextView) view.findViewById(R.id.txtCashOndelivery);
        txtCreditCard = (TextView)  view.findViewById(R.id.txtCreditCard);
        txtEzeePay = (TextView)  view.findViewById(R.id.txtEzeePay);
        // An address marker in the Addressbutton preferences is reset to empty unless it is empty
        // or the text null, so the cartlist marker written by getBillingAddress is cleared
        // whenever this summary is shown again. For an empty value the No Value branch runs and
        // nothing is written.
        sharedpreferences = getActivity().getSharedPreferences("Addressbutton",
                Context.MODE_PRIVATE);
        try {
            String FromAddress = sharedpreferences.getString("address", "");

            if (FromAddress.equals("") || FromAddress.equals("null") || FromAddress.equals(null)) {
                System.out.println("No Value");
            } else {
                System.out.println("It has value");
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("address", "");
                editor.commit();
            }
        }catch (NullPointerException e){

        }
        // Both totals come from Utility over the shared cart, and tolSave is MRP total minus
        // payable total. Passing them through a string turns whatever type Utility returns into a
        // Double.
        Double tol=Double.valueOf(""+Utility.getCartMrpTotal(((NorriBex) (getActivity().getApplication())).arrCart));
        Double tolcart=Double.valueOf(""+Utility.getCartTotal(((NorriBex) (getActivity().getApplication())).arrCart));
        Double tolSave=tol-tolcart;
        Double value=new Double(tol);
        // new BigDecimal(double) keeps the exact binary value, then setScale(3, HALF_UP) rounds
        // it. For example, a total of 0.1 + 0.2 is 0.30000000000000004; it rounds to 0.300 and, as
        // a double again, shows as "₹ 0.3". Trailing zeros are dropped, so 499.5 shows as 499.5,
        // not 499.500.
        BigDecimal rounder = new BigDecimal(value);
        rounder=rounder.setScale(3, BigDecimal.ROUND_HALF_UP);
        Double tolrap=rounder.doubleValue();
        Double value1=new Double(tolcart);
        BigDecimal rounder1 = new BigDecimal(value1);
        rounder1=rounder1.setScale(3, BigDecimal.ROUND_HALF_UP);
        Double tolcartrap=rounder1.doubleValue();
        Double value2=new Double(tolSave);
        BigDecimal rounder2 = new BigDecimal(value2);
        rounder2=rounder2.setScale(3, BigDecimal.ROUND_HALF_UP);
        Double toltrap=rounder2.doubleValue();
        adapter = new CartListAdapter(((NorriBex) (getActivity().getApplication())).arrCart,parent);
        // The badge shows the number of cart entries, not the sum of their quantities.
        notify_text.setText(""+((NorriBex) (getActivity().getApplication())).arrCart.size());
        try {
            // The payable total appears twice, in txtTAmount and txtTolPrice.
            txtSubTotalValue.setText("\u20B9 " + tolrap);
            txtSave.setText("\u20B9 " + toltrap);
            txtTAmount.setText("\u20B9 " + tolcartrap);
            txtTolPrice.setText("\u20B9 " + tolcartrap);
        }catch (Exception e){
            e.printStackTrace();
        }
        summeryPressed=(ImageView)view.findViewById(R.id.summeryPressed);
        iv_summary_cart=(ImageView)view.findViewById(R.id.ivCart);
        iv_summary_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cart icon swaps the content area back to the full CartList.
                Utility.replaceFragment(new CartList(), R.id.flContent, parent.fragmentManager, true);
            }
        });
        summeryPressed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkout rule is summed from ezeePrice times qty for each item, separately
                // from the Utility totals shown above. An empty cart gives 0.0 and leads to the
                // toast.
                double totalPrice=0.0;
                ArrayList<CartItem> cartArray = ((NorriBex) getActivity().getApplication()).arrCart;
                for(CartItem item: cartArray) {
                    totalPrice+=item.ezeePrice*item.qty;
                }
                if (totalPrice>0.0)
                {
                    // Login types are compared with the exact strings "reatiler_login" and
                    // "bda_login". Any other type takes neither branch here.
                    // Logged-in sessions run the login-type dispatch. Logged-out sessions open
                    // the retailer login screen.
                    if(((NorriBex)parent.getApplicationContext()).session.isLoggedin()){
                        if (((NorriBex)parent.getApplicationContext()).session.getLogin_type().equals("reatiler_login"))
                        {
                            getBillingAddress();
                        }else if(((NorriBex)parent.getApplicationContext()).session.getLogin_type().equals("bda_login"))
                        {
                            Utility.replaceFragment(new OnBehalfOff(),R.id.flContent,parent.fragmentManager,true);
                        }
                    }else {
                        getRetailerLogin();
                    }
                }
                else
                {
                    Toast.makeText(getActivity(),"Total Price should not be less than Rs.499",Toast.LENGTH_LONG).show();
                }
            }
        });
        // The text link and the order button below repeat the summary icon's checkout logic line
        // for line, so a change to the rule must be made in all three handlers.
        txtcheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double totalPrice=0.0;
                ArrayList<CartItem> cartArray = ((NorriBex) getActivity().getApplication()).arrCart;
                for(CartItem item: cartArray) {
                    totalPrice+=item.ezeePrice*item.qty;
                }
                if (totalPrice>0.0)
                {
                    if(((NorriBex)parent.getApplicationContext()).session.isLoggedin()){
                        if (((NorriBex)parent.getApplicationContext()).session.getLogin_type().equals("reatiler_login"))
                        {
                            getBillingAddress();
                        }else if(((NorriBex)parent.getApplicationContext()).session.getLogin_type().equals("bda_login"))
                        {
                            Utility.replaceFragment(new OnBehalfOff(),R.id.flContent,parent.fragmentManager,true);
                        }
                    }else {
                        getRetailerLogin();
                    }
                }
                else
                {
                    Toast.makeText(getActivity(),"Total Price should not be less than Rs.499",Toast.LENGTH_LONG).show();
                }
            }
        });

        btnOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double totalPrice=0.0;
                ArrayList<CartItem> cartArray = ((NorriBex) getActivity().getApplication()).arrCart;
                for(CartItem item: cartArray) {
                    totalPrice+=item.ezeePrice*item.qty;
                }
                if (totalPrice>0.0)
                {
                    if(((NorriBex)parent.getApplicationContext()).session.isLoggedin()) {
                        if (((NorriBex)parent.getApplicationContext()).session.getLogin_type().equals("reatiler_login"))
                        {
                            getBillingAddress();
                        }else if(((NorriBex)parent.getApplicationContext()).session.getLogin_type().equals("bda_login"))
                        {
                            Utility.replaceFragment(new OnBehalfOff(),R.id.flContent,parent.fragmentManager,true);
                        }
                    }else {
                        getRetailerLogin();
                    }
                }
                else
                {
                    Toast.makeText(getActivity(),"Total Price should not be less than Rs.499",Toast.LENGTH_LONG).show();
                }
            }
        });
        sharedpreferences = getActivity().getSharedPreferences("Addressbutton",
                Context.MODE_PRIVATE);
        try {
            String FromAddress = sharedpreferences.getString("address", "");

            if (FromAddress.equals("") || FromAddress.equals("null") || FromAddress.equals(null)) {
                System.out.println("No Value");
            } else {
                System.out.println("It has value");
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("address", "");
                editor.commit();
            }
        }catch (NullPointerException e){

        }
        // A new Bundle is made each time the view is created, so a payment choice from an earlier
        // view is not carried over.
        paymentMode = new Bundle();
        order_summary order_summary_obj = new order_summary();

        txtCashOnDelivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cash on delivery toggles through the view's selected state. The first tap marks
                // it selected and highlights it while dimming the other two labels; the next tap
                // clears the selection and dims only this label.
                if(!txtCashOnDelivery.isSelected())
                {
                    txtCashOnDelivery.setSelected(true);
                    txtCashOnDelivery.setTextColor(getResources().getColor(R.color.colorEditText));
                    txtCreditCard.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                    txtEzeePay.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                    paymentMode.putString("Payment_Mode", String.valueOf(txtCashOnDelivery.getText()));
                }
                else {
                    txtCashOnDelivery.setSelected(false);
                    txtCashOnDelivery.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                    paymentMode.putString("Payment_Mode", String.valueOf(txtCashOnDelivery.getText()));
                }


            }
        });
        txtCreditCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike cash on delivery, this handler ignores selected state: every tap
                // highlights credit card, dims the other two labels and stores its label.
                txtCreditCard.setTextColor(getResources().getColor(R.color.colorEditText));
                txtCashOnDelivery.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                txtEzeePay.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                paymentMode.putString("Payment_Mode", String.valueOf(txtCreditCard.getText()));
            }
        });
        txtEzeePay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txtEzeePay.setTextColor(getResources().getColor(R.color.colorEditText));
                txtCreditCard.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                txtCashOnDelivery.setTextColor(getResources().getColor(R.color.colorPrimaryDark));

            }
        });

        order_summary_obj.setArguments(paymentMode);


        return view;
    }

    /**
     * Fetches the user's saved addresses from Config.billingAddress plus the session user id plus
     * /addresses. A null array is treated as an expired session: an alert is shown and the
     * retailer login opens. An exception while starting the task does the same.
     */
    private void getBillingAddress(){

        try {
            new getAddressAsync(parent,Config.billingAddress+((NorriBex)parent.getApplicationContext()).session.getUserid()+"/addresses"){

                ProgressDialog progressDialog;
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected void onPostExecute(JSONArray jsonArray) {
                    super.onPostExecute(jsonArray);
                    if(jsonArray != null){
                        parent.addressArray =jsonArray;
                        // Before a screen is opened, cartlist is stored under address in
                        // Addressbutton; onCreateView resets this marker when the summary is
                        // rebuilt.
                        parent.getSharedPreferences("Addressbutton", Context.MODE_PRIVATE).edit().putString("address", "cartlist").commit();
                        // An empty array opens BillingAddress to enter a first address; otherwise
                        // Addresses lists the saved ones. Both go on the back stack, so Back
                        // returns here.
                        if(parent.addressArray == null || parent.addressArray.length()<=0){
                            BillingAddress b_frag = new BillingAddress();
                            parent.fragmentManager.beginTransaction().addToBackStack(null).replace(R.id.flContent,b_frag).commit();
                        }else {
                            Addresses a_frag = new Addresses();
                            parent.fragmentManager.beginTransaction().addToBackStack(null).replace(R.id.flContent,a_frag).commit();
                        }
                    }else{
                        Utility.displaySingleAlert(parent,"Your session expired please relogin.");
                        getRetailerLogin();
                    }
                }
            }.execute();
        }catch (Exception e){
            Utility.displaySingleAlert(parent,"Your session expired please relogin.");
            getRetailerLogin();
        }
    }

    /**
     * Opens Retailer_Login with isFromOrder set to true in its arguments.
     */
    private void getRetailerLogin(){
        Retailer_Login r_frag = new Retailer_Login();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromOrder",true);
        r_frag.setArguments(bundle);
        Utility.replaceFragment(r_frag,R.id.flContent,parent.fragmentManager,true);
    }

    private void postData(){
        new PostAsync().execute();
    }

    /**
     * Posts the order. A progress dialog is shown on the main thread, the body is built and posted
     * on the worker thread, and the reply is handled on the main thread.
     */
    private class PostAsync extends AsyncTask<Void, Void, JSONObject> {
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
            JSONObject params_jsonObj = getAPrams();
            Log.d(":::","OBJ::"+params_jsonObj);
            // The cast requires postRetailerData to return a JSONObject or null; any other type
            // throws ClassCastException on the worker thread.
            responseObj = (JSONObject) new JSONTask(Config.orderApI,params_jsonObj,parent.getApplicationContext()).postRetailerData();
            return responseObj;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            if(progressBar.isShowing()){
                progressBar.dismiss();
            }
            try {
                // Any non-null reply counts as success and must carry increment_id. If that key is
                // missing, getString throws JSONException, which the catch prints. By then the
                // dialog has been dismissed and the success toast shown, but the cart is not
                // cleared and no confirmation appears.
                if(jsonObject != null){
                    dismiss();
                    Toast.makeText(getActivity().getApplicationContext(), "Succesfully Order Placed", Toast.LENGTH_SHORT).show();
                    String order_incremented_id = jsonObject.getString("increment_id");
                    Utility.clearCartItems(parent);
                    Utility.showorderDialog("Order Confirmation", parent.getResources().getString(R.string.orderconfirmmessage)+ " " +order_incremented_id,parent);
                }else{
                    Utility.showDialogwelcome(parent,"Unable to connect to server, Please try again.");
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * Builds the order body. addresses.billing and addresses.shipping both carry
     * parent.SESSION_BILLINGADDRESS as a string, and order_items has one entry per cart item with
     * item_id and quantity_ordered as strings. For example, a cart holding product 17 with qty 2
     * gives order_items [{item_id: "17", quantity_ordered: "2"}]. On a JSONException the partly
     * filled object is still returned.
     */
    private JSONObject getAPrams(){
        JSONObject jsonParams = new JSONObject();
        JSONObject addObj = new JSONObject();
        try {
            addObj.put("billing", parent.SESSION_BILLINGADDRESS+"");
            addObj.put("shipping", parent.SESSION_BILLINGADDRESS+"");
            jsonParams.put("addresses", addObj);
            JSONObject object = null;
            JSONArray jsonArray = new JSONArray();
            ArrayList<CartItem> cartArray = ((NorriBex) getActivity().getApplication()).arrCart;

            for (int t = 0; t < cartArray.size(); t++){
                object = new JSONObject();
                object.put("item_id", cartArray.get(t).productId + "");
                object.put("quantity_ordered", cartArray.get(t).qty + "");
                jsonArray.put(object);
            }

            Log.d(":jsonArray::", "::"+jsonArray);
            jsonParams.put("order_items", jsonArray);
            Log.d(":mainObj::", "::"+jsonParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonParams;
    }

}
