/*
 * Shows saved addresses from a JSONArray as RecyclerView cards, each with a radio button that
 * reveals a panel holding deliver, edit and delete buttons. Each bind reads the "address" value
 * from the "Addressbutton" preferences, and the deliver button is visible only when that value is
 * "cartlist". Deliver runs a ServiceAsyncTask that makes the address the default, posts an order
 * built from the application's cart, then fetches the order's increment_id and shows it before
 * clearing the cart. Edit opens UpdateBillingAddress with the row's JSON, and delete sends a
 * DELETE and rebuilds dataSet without that row. All rows share lastCheckedRB, so checking one row
 * unchecks the previously checked one.
 */
package com.norribex.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norribex.R;
import com.norribex.io.JSONTask;
import com.norribex.io.JSONTaskField;
import com.norribex.io.ServiceAsyncTask;
import com.norribex.main.NorriBex;
import com.norribex.main.HomeActivity;
import com.norribex.models.CartItem;
import com.norribex.modules.UpdateBillingAddress;
import com.norribex.pojo.ObjectField;
import com.norribex.util.Config;
import com.norribex.util.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryItemAddressesAdapter extends RecyclerView.Adapter<CategoryItemAddressesAdapter.CategoryItemHolder> {
    /**
     * Radio button most recently checked in any row; every row's listener reads and replaces it,
     * which is how checking one row unchecks the previous one.
     */
    private RadioButton lastCheckedRB = null;
    /**
     * Counter for radio button view IDs; each bind assigns radioButtonID*2 and then increments it,
     * so successive binds get 2, 4, 6 and so on.
     */
    int radioButtonID=1;
    /**
     * Preference value re-read on every bind; it decides whether the deliver button is shown.
     */
    String savedAddress;
    String enabledFlag="true";
    /**
     * Address objects backing the list; filter and delete replace the reference, and getItemCount
     * reads its length.
     */
    private JSONArray dataSet;
    /**
     * Numbered error text built on the background thread and read by the Runnable that shows the
     * error dialog.
     */
    String error="";
    /**
     * Order increment_id, set before the confirmation Runnable that displays it is posted.
     */
    String ref="";
    public HomeActivity activity;
    /**
     * Constructor of the class
     * @param arrayList
     */
    public CategoryItemAddressesAdapter(JSONArray arrayList, HomeActivity activity) {
        // The caller's array is stored by reference, so later changes to it appear here after the
        // next notify.
        dataSet = arrayList;
        this.activity = activity;
    }


    @Override
    public CategoryItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent so the row gets its layout params, and passes false because
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.addresses_card_row, parent, false);
        return new CategoryItemHolder(view,parent.getContext());
    }


    @Override
    public void onBindViewHolder(CategoryItemHolder holder, final int listPosition) {
        //setting data over views
        TextView textViewName = holder.info_text;
        TextView textViewAddress = holder.info_text1;
        final RadioButton  radiobutton1 = holder.radiobutton1;
        Button  deliver_address= holder.deliver_address;
        Button btnEdit = holder.btnEdit;
        Button btnDelete = holder.btnDelete;
        final RelativeLayout contLay1 = holder.contLay1;

        // Example: the first three binds set IDs 2, 4 and 6, because the counter keeps counting
        // across rebinds.
        radiobutton1.setId(radioButtonID*2);
        radioButtonID++;
        this.savedAddress = activity.getSharedPreferences(
                "Addressbutton", Context.MODE_PRIVATE).getString("address", null);
        System.out.println("shared:::"+this.savedAddress);
        try {

            // Calling equals on the literal makes a missing preference (null) hide the button
            // instead of throwing.
            if("cartlist".equals(this.savedAddress)){
                deliver_address.setVisibility(View.VISIBLE);
            }
            else{
                deliver_address.setVisibility(View.INVISIBLE);
            }
            // A bound row starts unchecked with its panel hidden. The old listener is cleared
            // first, and resetting the checked button also forgets it.
            radiobutton1.setOnCheckedChangeListener(null);
            if (radiobutton1 == lastCheckedRB) {
                lastCheckedRB = null;
            }
            radiobutton1.setChecked(false);
            contLay1.setVisibility(View.GONE);
            // Checking button B while A is checked shows B's panel, then unchecks A; A's listener
            // hides A's panel and sets lastCheckedRB to A; B's listener then resumes and sets
            // lastCheckedRB to B. A's second setChecked(false) changes nothing, so it fires no
            // callback and the sequence ends.
            radiobutton1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if (isChecked) {
                        contLay1.setVisibility(View.VISIBLE);
                    }
                    else{
                        contLay1.setVisibility(View.GONE);
                    }

                    if (lastCheckedRB != null) {
                        lastCheckedRB.setChecked(false);
                    }
                    lastCheckedRB = radiobutton1;
                }
            });

            // Returning true consumes touches on an already checked button, so only an unchecked
            // button reacts to a tap.
            radiobutton1.setOnTouchListener(new View.OnTouchListener(){
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    return ((RadioButton)v).isChecked();
                }
            });
            deliver_address.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(final View v) {
                    // Greys out and disables the button while the order request is being started.
                    v.setEnabled(false);
                    v.setBackgroundResource(R.drawable.btngrey);
                    // doInBackground runs off the UI thread, so dialogs, the cart update and the
                    // back-stack pop are posted through runOnUiThread.
                    new ServiceAsyncTask(activity,"Please wait for order confirmation...") {

                        @Override
                        protected String doInBackground(String... params) {

                            try{
                                // Runs before the order is posted; markDefaultAddress ignores its
                                // own failures, so the order is attempted even if that update
                                // fails.
                                markDefaultAddress(dataSet,listPosition);
                                // Posts the payload from getitemDetails, which sets this address
                                // as billing and shipping and lists the cart items.
                                ObjectField objectField = new JSONTaskField(Config.orderApI, getitemDetails(dataSet.getJSONObject(listPosition).getString("entity_id")), activity.getApplicationContext()).postRetailerData();
                                // Any response whose text contains "error" is read as a failure;
                                // for example, two entries in messages.error produce "1. first\n2.
                                // second\n".
                                if(objectField.getJSONObject().toString().contains("error")){
                                    JSONArray jsonarray =  ((JSONObject)objectField.getJSONObject().get("messages")).getJSONArray("error");
                                    error="";
                                    for(int i = 0;i<jsonarray.length();i++)

                                    {  error = error+(i+1)+". "+jsonarray.getJSONObject(i).get(
                                            "message")+"\n";
                                    }
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Utility.showorderDialog("Error",error,activity);
                                            activity.fragmentManager.popBackStack();
                                        }
                                    });
                                }else {
                                    // The order id is the text after the last slash of the
                                    // Location header; for example, ".../orders/42" gives "42".
                                    String url = objectField.getLocation();
                                    String order_id = url.substring(url.lastIndexOf("/") + 1, url.length());
                                    // Fetches the new order by id to read its increment_id, which
                                    // is the reference number shown to the user.
                                    ObjectField orderField = new JSONTaskField(Config.orderApI + "/" + order_id, getitemDetails(dataSet.getJSONObject(listPosition).getString("entity_id")), activity.getApplicationContext()).getOrderNoData();
                                    JSONObject jsonObject =orderField.getJSONObject();
                                    ref = jsonObject.getString("increment_id");
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Clears the cart, shows the reference and leaves the
                                            // screen, all on the UI thread.
                                            Utility.clearCartItems(activity);
                                            Utility.showorderDialogforplaceorder("Order Confirmation", activity.getResources().getString(R.string.orderconfirmmessage)+" "+ref, activity);
                                            activity.fragmentManager.popBackStack();
                                        }
                                    });
                                }

                            }
                            catch (Exception e){
                                e.printStackTrace();
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Utility.showorderDialog("Error", "Internal Server Error", activity);
                                    }
                                });
                            }
                            return super.doInBackground(params);
                        }
                    }.execute();
                    v.setEnabled(true);
                    v.setBackgroundResource(R.drawable.btnlogin);
                }
            });
            btnEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{

                            UpdateBillingAddress fragment = new UpdateBillingAddress();
                            Bundle bundle = new Bundle();
                            // Passes the whole address object, serialized, under the key
                            // "addressId" so the edit screen can prefill its fields.
                            bundle.putString("addressId", dataSet.getJSONObject(listPosition).toString());
                            fragment.setArguments(bundle);
                            Utility.replaceFragment(fragment, R.id.flContent, activity.fragmentManager, true);

                    }
                    catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The default billing address, marked by the string "1", is refused here
                        // and never deleted.
                        if(dataSet.getJSONObject(listPosition).getString("is_default_billing").equals("1")){
                            Utility.showDialogwelcome(activity,"You are not allowed to delete default billing address.");
                        }
                        else {
                            String addressId = dataSet.getJSONObject(listPosition).getString("entity_id");
                            // The endpoint is formed by appending the address's entity_id to the
                            // address URL; a DELETE needs no body.
                            JSONTask jsonTask = new JSONTask(Config.updateAddresses+addressId, null, activity.getApplicationContext());
                            JSONObject jsonObject = (JSONObject) jsonTask.DELETERetailerData();
                            Log.d("jsonObject","****jsonObject"+jsonObject);
                            // Any non-null response counts as a successful delete.
                            if (jsonObject != null) {
                                Log.d(":::",":::"+jsonObject);
                                // remove returns a new array, and notifyDataSetChanged rebinds
                                // every row so each listener captures its updated position.
                                dataSet=remove(listPosition,dataSet);
                                notifyDataSetChanged();
                            } else {
                                Utility.showDialogwelcome(activity,"Problem Connecting.Please try again");
                            }
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            // Joins the street lines with single spaces; for example, ["12 Main St", "Apt 4"]
            // gives "12 Main St Apt 4".
            String street = "";
            JSONArray all = dataSet.getJSONObject(listPosition).getJSONArray("street");
            for(int i=0;i<all.length();i++)
            {
                if(i == 0)
                    street += all.get(i);
                else
                    street += " "+all.get(i);
            }
            textViewName.setText(dataSet.getJSONObject(listPosition).getString("firstname")+" "+dataSet.getJSONObject(listPosition).getString("lastname"));
            // Lays out four lines: street, company, city with region, and telephone with postcode.
            textViewAddress.setText(street+"\n"+ dataSet.getJSONObject(listPosition).getString("company").toString()+"\n"+ dataSet.getJSONObject(listPosition).getString("city").toString()+" "+dataSet.getJSONObject(listPosition).getString("region").toString()+"\n"+
                    dataSet.getJSONObject(listPosition).getString("telephone").toString()+" "+dataSet.getJSONObject(listPosition).getString("postcode").toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        return dataSet.length();
    }
    /**
     * Case-insensitive filter on each object's "name"; an empty query restores the whole source
     * array. For example, "ab" keeps an entry named "Cabin".
     */
    public void filter(String charText,JSONArray jsonArray) {
        try {
            charText = charText.toLowerCase(Locale.getDefault());
            if (charText.length() == 0) {
                this.dataSet = jsonArray;
            }
            else
            {
                this.dataSet = new JSONArray();
                for (int i = 0; i < jsonArray.length(); i++) {
                    if (jsonArray.getJSONObject(i).getString("name").toLowerCase().contains(charText.toLowerCase())) {
                        this.dataSet.put(jsonArray.get(i));
                    }
                }
            }
            notifyDataSetChanged();
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Rebuilds the array without one entry. asList drops entries that are not objects, so the
     * index counts only object entries, and an out-of-range index throws
     * IndexOutOfBoundsException.
     */
    public JSONArray remove(int index, JSONArray jsonArray) {
        List<JSONObject> list = asList(jsonArray);
        list.remove(index);
        JSONArray result = new JSONArray();
        for (JSONObject obj : list) {
            result.put(obj);
        }
        return result;
    }

    /**
     * optJSONObject yields null for entries that are not objects, and those entries are skipped.
     */
    public List<JSONObject> asList(JSONArray jsonArray) {
        int len = jsonArray.length();
        ArrayList<JSONObject> result = new ArrayList<JSONObject>(len);
        for (int i = 0; i < len; i++) {
            JSONObject obj = jsonArray.optJSONObject(i);
            if (obj != null) {
                result.add(obj);
            }
        }
        return result;
    }
    /**
     * Builds the order body: "addresses" names entity_id as both billing and shipping and sets
     * both default flags to "1", and "order_items" has one entry per cart item. For example,
     * product 7 with quantity 2 becomes {"item_id":"7","quantity_ordered":"2"}. A JSONException
     * returns whatever was built so far.
     */
    private JSONObject getitemDetails(String entity_id) {

        JSONObject mainObj = new JSONObject();
        JSONObject orderObj = new JSONObject();
        try {
            orderObj.put("billing", "" + entity_id);
            orderObj.put("shipping", ""+entity_id);
            orderObj.put("is_default_billing", "1");
            orderObj.put("is_default_shipping", "1");

            mainObj.put("addresses", orderObj);
            JSONObject jsonaObj;
            JSONArray jsonArray= new JSONArray();
            ArrayList<CartItem>arrCart=((NorriBex) activity.getApplication()).arrCart;
            for(int i=0;i<arrCart.size();i++)
            {
                jsonaObj=new JSONObject();
                jsonaObj.put("item_id",""+arrCart.get(i).productId);
                jsonaObj.put("quantity_ordered",""+arrCart.get(i).qty);
                jsonArray.put(jsonaObj);
            }
            Log.d(":jsonArray::","::"+jsonArray);
            mainObj.put("order_items", jsonArray);
            Log.d(":mainObj::","::"+mainObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mainObj;
    }
    /**
     * Sends an update that sets both default flags to "1", but only when the address's
     * is_default_billing is "0". Every exception is swallowed, so an order attempt continues
     * regardless.
     */
    private void markDefaultAddress(JSONArray dataSet, int listPosition){
        try{
            if(dataSet.getJSONObject(listPosition).getString("is_default_billing").equals("0")) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("is_default_billing", "1");
                jsonObject.put("is_default_shipping", "1");
                String addressId = dataSet.getJSONObject(listPosition).getString("entity_id");
                new JSONTask(Config.updateAddresses + addressId, jsonObject, activity.getApplicationContext()).updateRetailerData();
            }
        }catch (Exception exception){

        }
    }
    /**
     * AsyncTask form of the delete: it shows a progress dialog, sends the DELETE in the
     * background, then on the UI thread removes the row and refreshes the list, or shows a
     * connection error.
     */
    class DeleteRetailer extends AsyncTask<Void, Void, JSONObject> {
        ProgressDialog progressBar;
        String addressId;
        int position;
        DeleteRetailer(String addressId, int position) {
            // The dialog is created with the activity because ProgressDialog needs a window
            // context.
            progressBar = new ProgressDialog(activity);
            this.addressId= addressId;
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setMessage("Loading ...");
            progressBar.show();
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            JSONTask jsonTask = new JSONTask(Config.updateAddresses+addressId, null, activity.getApplicationContext());
            JSONObject jsonObject = (JSONObject) jsonTask.DELETERetailerData();
            Log.d("jsonObject","****jsonObject"+jsonObject);
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            try {
                // Dismisses the dialog only if it is still showing, so the dialog is never
                // dismissed twice.
                if (progressBar.isShowing()) {
                    progressBar.dismiss();
                }
                if (jsonObject != null) {
                    Log.d(":::",":::"+jsonObject);
                    // A non-null response means success, and the row at the position given to the
                    // constructor is removed.
                    dataSet=remove(position,dataSet);
                    notifyDataSetChanged();
                } else {
                    Utility.showDialogwelcome(activity,"Problem Connecting.Please try again");
                }
            }
            catch (Exception e){
                e.printStackTrace();
                Utility.showDialogwelcome(activity,"Problem Connecting.Please try again");
            }
        }
    }
    /**
     * CustomViewHolder class declaration
     */
    public static class CategoryItemHolder extends RecyclerView.ViewHolder
    {
        Context context;
        TextView info_text;
        ImageView imageViewIcon;
        TextView info_text1;
        RadioButton radiobutton1;
        Button deliver_address;
        Button btnEdit;
        Button btnDelete;
        RelativeLayout contLay1;
        /**
         * Looks up each child view once per holder, so binding reuses these references instead of
         * searching the layout again.
         */
        public CategoryItemHolder(View itemView, Context context){
            super(itemView);
            this.info_text = (TextView)itemView.findViewById(R.id.info_text);
            this.imageViewIcon = (ImageView)itemView.findViewById(R.id.imageView1);
            this.info_text1=  (TextView)itemView.findViewById(R.id.info_text11);
            this.radiobutton1= (RadioButton) itemView.findViewById(R.id.radiobutton);
              this.deliver_address = (Button) itemView.findViewById(R.id.deliveryAdd);
            this.btnEdit = (Button) itemView.findViewById(R.id.btnEdit);
            this.btnDelete = (Button) itemView.findViewById(R.id.btnDelete);
            this.contLay1= (RelativeLayout) itemView.findViewById(R.id.contLay1);
        }

    }
}
