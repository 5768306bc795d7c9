/*
 * Adapter that renders a list of CartItem objects as order-summary rows. Each row shows the
 * product's name, weight, special price, quantity and line total, read from the item's
 * productJSON, and loads the product image with Picasso.
 */
package com.norribex.modules;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norribex.R;
import com.norribex.models.CartItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

class Order_SummaryAdapter extends RecyclerView.Adapter<Order_SummaryAdapter.MyViewHolder> {
    private ArrayList<CartItem> dataSet;
    Context context;

    public Order_SummaryAdapter(ArrayList<CartItem> data) {
        // The caller's list is held as given, so getItemCount reflects later changes to it,
        // although rows redraw only when the adapter is notified.
        this.dataSet = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent,
                                           int viewType) {
        // The context is captured here because onBindViewHolder needs it for Picasso; binding
        // always follows creation of a holder.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_order_summary_row, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int listPosition) {
        TextView txtProduct = holder.txtProduct;
        ImageView imgProd = holder.imgProd;
        TextView txtWeight = holder.txtWeight;
        TextView txtQlt = holder.txtQlt;
        TextView txtPriceValue = holder.txtPriceValue;
        TextView txtTotalValue = holder.txtTotalValue;
        // A missing key or unparsable number stops binding at that point. Fields set earlier show
        // new values, while later fields of a recycled row keep what they showed before.
        try {
            txtProduct.setText(dataSet.get(listPosition).productJSON.getString("name").toString());
            txtWeight.setText(dataSet.get(listPosition).productJSON.getString("weight").toString()+" gm");
            txtPriceValue.setText("\u20B9 "+dataSet.get(listPosition).productJSON.getString("spclprice").toString());
            txtQlt.setText(String.valueOf(dataSet.get(listPosition).qty)+" Items");
            // The line total is spclprice parsed as a double times qty. For example, "45.5" with
            // qty 3 shows "₹ 136.5", and "45" with qty 2 shows "₹ 90.0".
            txtTotalValue.setText("\u20B9 "+Double.parseDouble(dataSet.get(listPosition).productJSON.getString("spclprice").toString())*Integer.parseInt(String.valueOf(dataSet.get(listPosition).qty)));
            String strImg = dataSet.get(listPosition).productJSON.getString("image");
            // defaults shows while the image loads, and topbg1 replaces it if loading fails.
            Picasso.with(context).load(strImg)
                    .placeholder(R.drawable.defaults)
                    .fit().centerInside()
                    .error(R.drawable.topbg1)
                    .into(imgProd);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    /**
     * Looks up each row's views once, so binding does not repeat the findViewById calls.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtProduct, txtWeight,txtQlt,txtPriceValue,txtTotalValue;
        ImageView imgProd;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.txtProduct = (TextView) itemView.findViewById(R.id.txtProduct);
            this.imgProd = (ImageView) itemView.findViewById(R.id.imgProd);
            this.txtWeight = (TextView) itemView.findViewById(R.id.txtWeight);
            this.txtQlt = (TextView) itemView.findViewById(R.id.txtQlt);
            this.txtPriceValue = (TextView) itemView.findViewById(R.id.txtPriceValue);
            this.txtTotalValue = (TextView) itemView.findViewById(R.id.txtTotalValue);
        }
    }
}
