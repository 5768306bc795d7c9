/*
 * Binds a JSON array of orders to RecyclerView rows that show the creation time, order ID, orderer
 * and status, with tappable links for the order's items and addresses. Tapping the items link
 * opens a dialog that lists the order's items as checkable entries. Its print button adds the
 * checked items to the app-wide cart held by the NorriBex application, then swaps in the CartList
 * fragment. The dialog, item list and nested adapter are adapter fields: each items-link tap
 * replaces them, and the print handler reads them later.
 */
package com.norribex.adapters;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norribex.R;
import com.norribex.main.NorriBex;
import com.norribex.main.HomeActivity;
import com.norribex.models.CartItem;
import com.norribex.modules.CartList;
import com.norribex.pojo.Item;
import com.norribex.util.Config;
import com.norribex.util.HttpURLUtility;
import com.norribex.util.Utility;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryItemAdapterOrders extends RecyclerView.Adapter<CategoryItemAdapterOrders.CategoryItemHolder>{
    /**
     * Each element is an order object read for created_at, increment_id, order_by, status,
     * addresses and order_items; order_items is read as a string and reparsed into a JSONArray.
     */
    private JSONArray dataSet;
    /**
     * Static, so each constructor call replaces the activity used by every instance of this
     * adapter.
     */
    public static HomeActivity activity;
    Dialog dialog =null;
    private ArrayList<Item> itemList;
    /**
     * One map per item of the last opened order, holding the raw item JSON under "object" and its
     * name under "Name", at the same index as the matching Item's position.
     */
    ArrayList<HashMap<String,Object>>list;


    public static class CategoryItemHolder extends RecyclerView.ViewHolder {

        TextView info_text;
        TextView info_text1;
        TextView info_text2;
        TextView info_text3;
        TextView info_text4;
        ImageView stausImg;
        TextView info_statud;
        Context context;
        TextView txtView;
        JSONObject objCategory;
        TextView txtaddress;

        /**
         * Looks up every row view once, so binding only sets text, icons and listeners.
         */
        public CategoryItemHolder(View itemView, Context context) {
            super(itemView);
            info_text = (TextView) itemView.findViewById(R.id.txt_myoder_header);
            info_text1 = (TextView) itemView.findViewById(R.id.txt_myoder_txt);
            info_text2 = (TextView) itemView.findViewById(R.id.txt_myoder_txt1);
            info_text2.setTypeface(Typeface.DEFAULT_BOLD);
            info_text3 = (TextView) itemView.findViewById(R.id.txt_myoder_txt2);
            info_text4 = (TextView) itemView.findViewById(R.id.txt_myoder_txt3);
            stausImg = (ImageView)itemView.findViewById(R.id.imageView);
            info_statud = (TextView) itemView.findViewById(R.id.txt_order_status);
            txtView = (TextView)itemView.findViewById(R.id.txtView);
            txtaddress = (TextView)itemView.findViewById(R.id.txtaddress);
        }
    }
    MyOrderAdapters adapter;
    public CategoryItemAdapterOrders(JSONArray data, HomeActivity context) {
        this.dataSet = data;
        this.activity = context;
    }

    @Override
    public CategoryItemHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.myorders_listview, parent, false);
        return new CategoryItemHolder(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(final CategoryItemHolder holder, final int listPosition) {
        try {
        // The same created_at value feeds both the header and the "Scheduled for" line, each
        // shifted by getDateFormat.
        holder.info_text.setText(getDateFormat(dataSet.getJSONObject(listPosition).getString("created_at")));
        holder.info_text1.setText("Scheduled for " + getDateFormat(dataSet.getJSONObject(listPosition).getString("created_at")));
            holder.info_text3.setText("OrderID: "+ dataSet.getJSONObject(listPosition).getString("increment_id"));
            holder.info_text4.setText("OrderBY: "+ dataSet.getJSONObject(listPosition).getString("order_by"));
            // Only the exact string "pending" gets the queue icon; any other status, including an
            // unknown one, gets the green sign.
            if (dataSet.getJSONObject(listPosition).getString("status").equals("pending")){
                holder.stausImg.setBackgroundResource(R.mipmap.icon_que);
            }else{
                holder.stausImg.setBackgroundResource(R.mipmap.greensign);
            }
            holder.info_statud.setText(dataSet.getJSONObject(listPosition).getString("status"));
            // Final so the address listener below can capture this row's array at bind time.
            final JSONArray addressesArray = dataSet.getJSONObject(listPosition).getJSONArray("addresses");
        holder.txtView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh list per tap, so checks from an earlier dialog do not carry over.
                itemList = new ArrayList<>();
                try {
                    dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.order_details);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                    ListView alertlist = (ListView) dialog.findViewById(R.id.list);
                    Button printbtn = (Button) dialog.findViewById(R.id.printbtn);
                    JSONArray jsonArray = new JSONArray(dataSet.getJSONObject(listPosition).getString("order_items"));
                    list = new ArrayList<HashMap<String, Object>>();


                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject innerobj = jsonArray.getJSONObject(i);
                        HashMap<String, Object> hashMap = new HashMap<String, Object>();
                        hashMap.put("object", innerobj);
                        hashMap.put("Name", innerobj.get("name"));
                        // Position i is the same index used in list, which the print handler
                        // relies on to map checked entries back to item JSON.
                        itemList.add(new Item(innerobj.get("name").toString(), false, i));
                        list.add(hashMap);

                    }
                    adapter = new MyOrderAdapters(activity, itemList);
                    alertlist.setAdapter(adapter);
                    alertlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Toggles the tapped entry's check state inside the nested adapter
                            // rather than in a view checkbox.
                            adapter.setCheckBox(position);
                        }
                    });
                    printbtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String values = "";
                            ArrayList<Item> data = adapter.getAllData();
                            // Checked positions are joined with leading spaces; checking entries 0
                            // and 2 gives " 0 2".
                            for (Item item : data) {
                                if (item.isCheckbox()) {
                                    values = values + " " + item.getPosition();

                                }


                            }

                            // first element is the empty string before the leading space
                            String[] myArray = values.split(" ");
                            try {
                                // Starts at index 1; for " 0 2" the array is ["", "0", "2"], so
                                // items 0 and 2 are added.
                                for (int i = 1; i < myArray.length; i++) {
                                    int n = Integer.parseInt(myArray[i]);
                                    values = values + " " + list.get(n);
                                    // Items are added in order, so if a later one throws, the
                                    // earlier ones stay in the cart and the dialog stays open.
                                    addToCart(list.get(n));

                                }
                                // Leaves the dialog open when nothing was checked, since the split
                                // then yields a single element.
                                if (myArray.length > 1) {
                                    dialog.dismiss();
                                    Utility.replaceFragment(new CartList(), R.id.flContent, activity.fragmentManager, Boolean.TRUE);
                                }


                            } catch (Exception e) {
                                Log.d("Error:::", e.toString());
                            }


                        }
                    });
                } catch (Exception e) {
                    Log.d("Error:::", e.toString());
                    // Closes the dialog if building it or parsing the order items fails part way.
                    dialog.dismiss();
                }

            }
        });
            holder.txtaddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utility.showDialogaddresses(activity, addressesArray);
                }
            });



        } catch (JSONException e) {
            // A missing or malformed field stops binding at that step, so later views in the row
            // keep whatever the recycled holder showed before.
            e.printStackTrace();
        }


    }
    @Override
    public int getItemCount() {
        // Row count follows the JSON array directly; it is read each time RecyclerView asks.
        return dataSet.length();
    }


    private String getDateFormat(String date){

        SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:SS");

                // Output has an abbreviated month name, day, comma, year, then a 12-hour time with
                // an AM/PM marker.
                SimpleDateFormat formatter = new SimpleDateFormat("MMM dd,yyyy hh:mm a");
        Date parsedDate = null;
        try {
            parsedDate = parser.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // shift the parsed time by +5:30
        int hours = parsedDate.getHours();
        int min = parsedDate.getMinutes();
        // Date normalizes overflowing fields, so 20:45 becomes 25:75, which rolls over to 02:15
        // the next day.
        parsedDate.setHours(hours+5);
        parsedDate.setMinutes(min+30);


        return formatter.format(parsedDate);


    }


    /**
     * Builds a CartItem from one order item's quantity and freshly fetched product details, then
     * merges it into the application's cart. It also updates the host activity's cart badge.
     */
    public void addToCart(HashMap<String, Object> addTocartdata) {


        try {

            CartItem ci = new CartItem();
            JSONObject jsonproducts = (JSONObject) addTocartdata.get("object");
            String qty = jsonproducts.getString("qty_ordered").toString();
            // Keeps the digits before the first '.', so "3.0000" gives 3.
            ci.qty = Integer.parseInt(qty.substring(0, qty.indexOf(".")));
            // Prices and product ID come from this product-details response, not from the stored
            // order.
            JSONObject respojson = HttpURLUtility.getRequestObject(Config.getProductDetails+ jsonproducts.getString("product_id"));
            ci.productId = Integer.parseInt(respojson.getString("entity_id"));
            ci.ezeePrice = Double.parseDouble(respojson.getString("final_price_with_tax"));
            ci.price = Double.parseDouble(respojson.getString("regular_price_with_tax"));

            Log.d("Tag", "cart item in list" + ci.productId);

            // A missing margin and a literal "null" both become 0; otherwise the value is rounded,
            // so 12.5 becomes 13.
            if (!respojson.has("margin")) {
                ci.margin = 0;
            } else if ("null".equals(respojson.getString("margin"))) {
                ci.margin = 0;
            } else {
                ci.margin = (int) Math.round(Double.parseDouble(respojson.getString("margin")));
            }

            ci.productJSON = respojson;

            // Totals are quantity times unit price, e.g. 2 at 49.5 gives 99.0.
            ci.total = ci.qty * ci.ezeePrice;
            ci.totalMRP = ci.qty * ci.price;

            boolean prodFound = false;
            if (((NorriBex) activity.getApplication()).arrCart.size() > 0) {
                for (int i = 0; i < ((NorriBex) activity.getApplication()).arrCart.size(); i++) {

                    // The loop does not stop at a match, so every existing entry with this product
                    // ID has the new quantity added.
                    if (((NorriBex) activity.getApplication()).arrCart.get(i).productId == ci.productId) {

                        ((NorriBex) activity.getApplication()).arrCart.get(i).qty = ((NorriBex) activity.getApplication()).arrCart.get(i).qty + ci.qty;
                        // Both totals are recomputed from the merged quantity at the newly fetched
                        // prices; an entry holding 1 that gets 2 more is priced as 3.
                        int newQty = ((NorriBex) activity.getApplication()).arrCart.get(i).qty;

                        Log.d(":::::NEW:::","::"+newQty);
                        ((NorriBex) activity.getApplication()).arrCart.get(i).total = newQty * ci.ezeePrice;
                        ((NorriBex) activity.getApplication()).arrCart.get(i).totalMRP = newQty * ci.price;

                        Log.d(":::::total:::","::"+((NorriBex) activity.getApplication()).arrCart.get(i)+"");

                        prodFound = true;

                    }

                }
            }

            // Appends a new entry only when no existing entry shared the product ID.
            if (!prodFound)
                ((NorriBex) activity.getApplication()).arrCart.add(ci);

            Double value = Double.valueOf("" + Utility.getCartTotal(((NorriBex) activity.getApplication()).arrCart));

            Double value2 = new Double(value.doubleValue());
            BigDecimal bd1 = new BigDecimal(value2.doubleValue());
            bd1 = bd1.setScale(3, BigDecimal.ROUND_HALF_UP);
            value2 = Double.valueOf(bd1.doubleValue());

              // The badge shows the number of cart entries, not the sum of their quantities.
              activity.notify_text.setText(""+((NorriBex) activity.getApplication()).arrCart.size()+"");
                       if (((NorriBex) activity. getApplication()).arrCart.size()>0){
                           activity.llNotifications.setVisibility(View.VISIBLE);
                       }else{
                           activity.llNotifications.setVisibility(View.GONE);
                       }
            Toast.makeText(activity, "Product Added to Cart",Toast.LENGTH_SHORT).show();


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }}
