/*
 * Shows each order JSON object as one card row in a RecyclerView, labelling its id, date,
 * retailer, shop, number and status, and marks the row with a green sign only when the status is
 * exactly "paid". onCreateViewHolder inflates a row whose ViewHolder caches its views, and
 * onBindViewHolder fills them for one position and attaches a tap handler to viewProduct. When
 * tapped, that handler looks the order up again by the holder's current position and passes its
 * "products" array to Utility.showDialogboxforProduct with the host activity. Failures while
 * binding or tapping are logged, not thrown.
 */
package com.norribex.modules.bda_print_app;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norribex.R;
import com.norribex.main.NorriBex;
import com.norribex.main.HomeActivity;
import com.norribex.util.Utility;

import java.util.ArrayList;

import org.json.JSONObject;

public class DataAdapterforprintforpaidtab extends RecyclerView.Adapter<DataAdapterforprintforpaidtab.ViewHolder>  {

    /**
     * The caller's list itself, not a copy, so whatever the caller later puts in it is what
     * getItemCount and binding see.
     */
    private ArrayList<JSONObject> orders;
    /**
     * Overwritten on each bind with that row's order; only onBindViewHolder reads it, and the
     * click handler does not depend on it.
     */
    JSONObject jsonObject=null;
    HomeActivity parent;
    public DataAdapterforprintforpaidtab(ArrayList<JSONObject> orders, HomeActivity parent) {
        this.parent=parent;
        this.orders=orders;
    }

    @Override
    public DataAdapterforprintforpaidtab.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dataadapterforprintforpaidtab, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // JSONObject.get throws on a missing key and the outer catch only logs it, so the fields
        // after the failing one keep the text this holder showed for its previous item.
        try{
        jsonObject=orders.get(position);

        // setText replaces the whole text with the layout's label plus ":- value", so a recycled
        // row shows only this item's values.
        holder.orderID.setText("Order Id:- "+jsonObject.get("order_id").toString());
        holder.orderDate.setText("Order Date:- "+jsonObject.get("order_date").toString());
        holder.reatailerName.setText("Retailer Name:- "+jsonObject.get("retailer_name").toString());
        holder.shopName.setText("Shop Name:- "+jsonObject.get("shop_name").toString());
        holder.bdaNo.setText("Bda Number:- "+jsonObject.get("bda_number").toString());
        holder.status.setText("Status:- "+jsonObject.get("status").toString());

            // Exact, case-sensitive match: "paid" gets the green sign, while "Paid", "due" or any
            // other value gets the question icon.
            if(jsonObject.get("status").toString().equals("paid"))
            {
                holder.imageView.setBackgroundResource(R.mipmap.greensign);
            }
            else
            {
                holder.imageView.setBackgroundResource(R.mipmap.icon_que);
            }


            // If the application object is not a NorriBex or the session call throws, the catch
            // below logs it and this row gets no new product listener.
            try {
                ((NorriBex) parent.getApplicationContext()).session.getBdano();
                holder.viewProduct.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Read at tap time rather than captured at bind, so a row that moved
                            // since binding still opens its own order; a holder no longer in the
                            // adapter gives -1, and the resulting exception is logged.
                            int position=holder.getAdapterPosition();
                            Utility.showDialogboxforProduct(parent,orders.get(position).getJSONArray("products"));
                        }catch (Exception e)
                        {
                            Log.e("Error::",e.toString());
                        }

                    }
                });
            } catch (Exception e) {
                Log.e("Error", e.toString());
            }
        }catch (Exception e)
        {
            Log.e("Error",e.toString());
        }
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_country,tv_country2,orderID,orderDate,reatailerName,shopName,bdaNo,status,viewProduct,viewDetails;
        ImageView imageView;

        /**
         * Looks each view up once per inflated row, so later binds reuse them instead of searching
         * the layout again.
         */
        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            tv_country = itemLayoutView.findViewById(R.id.tv_country);
            orderID=itemLayoutView.findViewById(R.id.orderID);
            orderDate=itemLayoutView.findViewById(R.id.orderDate);
            reatailerName=itemLayoutView.findViewById(R.id.reatailerName);
            shopName=itemLayoutView.findViewById(R.id.shopName);
            bdaNo=itemLayoutView.findViewById(R.id.bdaNo);
            imageView=itemLayoutView.findViewById(R.id.imageView);
            status=itemLayoutView.findViewById(R.id.status);
            viewProduct=itemLayoutView.findViewById(R.id.viewProduct);
            viewDetails=itemLayoutView.findViewById(R.id.viewDetails);

        }


    }
}
