/*
 * A RecyclerView adapter that shows one order per element of a JSON array, reading entity_id,
 * firstname, shopname and status from the object at each position. Holders look up their views
 * once when created, and onBindViewHolder fills them again for each position they are reused for.
 * The constructor also stores the activity in a static field, so every instance shares the
 * activity of the adapter built last.
 */
package com.norribex.adapters;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norribex.R;
import com.norribex.main.HomeActivity;
import com.norribex.pojo.Item;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BdaOrderListAdapter extends RecyclerView.Adapter<BdaOrderListAdapter.CategoryItemHolder> {
    Dialog dialog = null;
    public static HomeActivity activity;
    ArrayList<HashMap<String, Object>> list;
    MyOrderAdapters adapter;
    HomeActivity parent;
    private JSONArray dataSet;
    private ArrayList<Item> itemList;

    public BdaOrderListAdapter(JSONArray dataSet, HomeActivity activity) {
        this.dataSet = dataSet;
        this.activity = activity;
    }

    @Override
    public CategoryItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.myorders_listview, parent, false);
        return new CategoryItemHolder(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(final CategoryItemHolder holder, final int position) {
        try {
            // Each lookup reads the object at this position again; a missing key throws
            // JSONException and skips the remaining setText calls.
            holder.info_text.setText(dataSet.getJSONObject(position).getString("entity_id"));
            holder.info_text1.setText("Scheduled for " + dataSet.getJSONObject(position).getString("firstname"));
            holder.info_text3.setText("OrderID: " + dataSet.getJSONObject(position).getString("shopname"));
            // Only the exact, case-sensitive status "pending" gets the queue icon; any other
            // status gets the green sign.
            if (dataSet.getJSONObject(position).getString("status").equals("pending")) {
                holder.stausImg.setBackgroundResource(R.mipmap.icon_que);
            } else {
                holder.stausImg.setBackgroundResource(R.mipmap.greensign);
            }
            holder.info_statud.setText(dataSet.getJSONObject(position).getString("status"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the array's current length.
        return dataSet.length();
    }

    public static class CategoryItemHolder extends RecyclerView.ViewHolder {
        ImageView stausImg;
        TextView info_text, info_text1, info_text2, info_text3, info_statud;
        TextView txtView;
        Context context;
        JSONObject objCategory;

        public CategoryItemHolder(View itemView, Context context) {
            super(itemView);

            info_text = (TextView) itemView.findViewById(R.id.txt_myoder_header);
            info_text1 = (TextView) itemView.findViewById(R.id.txt_myoder_txt);
            info_text2= (TextView) itemView.findViewById(R.id.txt_myoder_txt1);
            // info_text2 is made bold once, when the holder is created; onBindViewHolder never
            // sets its text.
            info_text2.setTypeface(Typeface.DEFAULT_BOLD);

            info_text3 = (TextView) itemView.findViewById(R.id.txt_myoder_txt2);
            stausImg = (ImageView) itemView.findViewById(R.id.imageView);

            info_statud = (TextView) itemView.findViewById(R.id.txt_order_status);
            txtView = (TextView)itemView.findViewById(R.id.txtView);
        }
    }
}
