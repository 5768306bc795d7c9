/*
 * Binds each order JSON object to a row of the xmlforprintorder layout, showing its labelled
 * fields and a status icon, with no tap handling. The adapter keeps the caller's list without
 * copying it; onCreateViewHolder inflates a row whose ViewHolder caches the views, and
 * onBindViewHolder fills them for one position. A missing key or a non-object entry throws inside
 * onBindViewHolder and is only logged, leaving later fields of that row unchanged.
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
import com.norribex.main.HomeActivity;

import java.util.ArrayList;

import org.json.JSONObject;

public class DataAdapterforprinting extends RecyclerView.Adapter<DataAdapterforprinting.ViewHolder> {

    private ArrayList<JSONObject> orders;
    HomeActivity parent;
    public DataAdapterforprinting(ArrayList<JSONObject> orders, HomeActivity parent) {
        this.parent=parent;
        this.orders=orders;
    }
    @Override
    public DataAdapterforprinting.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.xmlforprintorder, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
       try{
           // A local rather than a field, so each bind works only with its own order.
           JSONObject jsonObject=orders.get(position);

           holder.orderID.setText("Order Id:- "+jsonObject.get("order_id").toString());
           holder.orderDate.setText("Order Date:- "+jsonObject.get("order_date").toString());
           holder.reatailerName.setText("Retailer Name:- "+jsonObject.get("retailer_name").toString());
           holder.shopName.setText("Shop Name:- "+jsonObject.get("shop_name").toString());
           holder.bdaNo.setText("Bda Number:- "+jsonObject.get("bda_number").toString());
           // Unlike the other fields, the status label has no ":-" separator, so a due order shows
           // "Status due".
           holder.status.setText("Status "+jsonObject.get("status").toString());




           // Only the exact string "due" gets the question icon; every other value, such as
           // "paid", "Due" or an empty string, gets the green sign, which is the reverse default
           // of the paid-tab adapter.
           if(jsonObject.get("status").toString().equals("due"))
           {
               holder.imageView.setBackgroundResource(R.mipmap.icon_que);
           }
           else
           {
               holder.imageView.setBackgroundResource(R.mipmap.greensign);
           }
       }catch (Exception e)
       {
           Log.e("Error",e.toString());
       }
    }

    @Override
    public int getItemCount() {
        // The row count follows the shared list, so an empty list shows no rows.
        return orders.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_country,tv_country2,orderID,orderDate,reatailerName,shopName,bdaNo,status,viewProduct,viewDetails;
        ImageView imageView;

        /**
         * Resolves each view once per inflated row so binding can reuse the references.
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
