/*
 * Binds each due-tab order JSON object into the xmlforprintorder row layout, showing labelled
 * order fields, a status icon and a product button. onBindViewHolder writes the fields with " :- "
 * labels, picks the question icon only for the status "due", and attaches a listener. When tapped,
 * that listener finds the order at the holder's current adapter position and passes its "products"
 * array to Utility.showDialogboxforProduct. The order list is the caller's own instance, so its
 * size at each call decides getItemCount.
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

public class DataAdapterforprintingforduetab extends RecyclerView.Adapter<DataAdapterforprintingforduetab.ViewHolder> {

    private ArrayList<JSONObject> orders;
    /**
     * Reassigned on every bind, so it holds the last-bound order and not necessarily the tapped
     * one; that is why the listener reads orders by position instead.
     */
    JSONObject jsonObject=null;
    int count=0;
    HomeActivity parent;
    public DataAdapterforprintingforduetab(ArrayList<JSONObject> orders, HomeActivity parent) {
        this.parent=parent;
        this.orders=orders;
    }
    @Override
    public DataAdapterforprintingforduetab.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.xmlforprintorder, parent, false);
        return new ViewHolder(v);
    }
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        try{
            // A missing key or a non-object entry throws out to the outer catch, so fields after
            // the failure keep the previous item's text.
            jsonObject=orders.get(position);
            holder.orderID.setText("Order Id :- "+jsonObject.get("order_id").toString());
            holder.orderDate.setText("Order Date :- "+jsonObject.get("order_date").toString());
            holder.reatailerName.setText("Retailer Name :- "+jsonObject.get("retailer_name").toString());
            holder.shopName.setText("Shop Name :- "+jsonObject.get("shop_name").toString());
            holder.bdaNo.setText("Bda Number :- "+jsonObject.get("bda_number").toString());
            // The status text carries no label of its own: a due order shows ":- due".
            holder.status.setText(":- "+jsonObject.get("status").toString());
            // Case-sensitive: only "due" gets the question icon, while "paid" or any other value
            // gets the green sign.
            if(jsonObject.get("status").toString().equals("due"))
            {
                holder.imageView.setBackgroundResource(R.mipmap.icon_que);
            }
            else
            {
                holder.imageView.setBackgroundResource(R.mipmap.greensign);
            }

            // A failed cast of the application object, or a throwing session call, lands in the
            // inner catch, so the fields and icon are already set but no new product listener is
            // attached.
            try {
                ((NorriBex) parent.getApplicationContext()).session.getBdano();

                holder.viewProduct.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try{
                            // Taken at tap time; if the holder has left the adapter this is -1,
                            // orders.get throws, and the catch logs it.
                            int position=holder.getAdapterPosition();
                            Utility.showDialogboxforProduct(parent,orders.get(position).getJSONArray("products"));
                        }catch (Exception e)
                        {
                            Log.e("Error::",e.toString());
                        }

                    }
                });
            }
            catch (Exception e)
            {
                Log.e("Error",e.toString());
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
