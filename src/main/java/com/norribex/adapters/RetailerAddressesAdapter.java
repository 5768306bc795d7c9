/*
 * Lists entries of a JSONArray as cards showing each entry's "name", and filter swaps the array
 * being shown for a name-matched subset or back to the full one.
 */
package com.norribex.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norribex.R;
import com.norribex.main.HomeActivity;
import com.norribex.modules.CategoryList;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RetailerAddressesAdapter
        extends RecyclerView.Adapter<RetailerAddressesAdapter.CategoryItemHolder> {
    private JSONArray dataSet;
    /**
     * Static, so every instance shares it and the latest constructor call wins.
     */
    public static HomeActivity activity;

    public RetailerAddressesAdapter(JSONArray arrayList, HomeActivity activity) {
        this.dataSet = arrayList;
        RetailerAddressesAdapter.activity = activity;

    }

    public static class CategoryItemHolder extends RecyclerView.ViewHolder {
        TextView info_text;
        TextView info_text1;
        ImageView imageViewIcon;
        JSONObject objCategory;
        Context context;

        public CategoryItemHolder(View itemView, Context ctx) {
            super(itemView);
            // Only this TextView is looked up; the holder's other fields stay null.
            this.info_text = (TextView) itemView.findViewById(R.id.txt_list_addresses);
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    new CategoryList();
                }
            });
        }
    }

    @Override
    public CategoryItemHolder onCreateViewHolder(ViewGroup parent,
                                                 int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.retailer_card_row,
                        parent, false);

        return new CategoryItemHolder(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(CategoryItemHolder holder, int listPosition) {

        TextView info_text = holder.info_text;
        try {
            // An entry without "name" leaves the TextView unchanged, which on a recycled card is
            // the previous entry's name.
            info_text.setText(dataSet.getJSONObject(listPosition).getString("name").toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    @Override
    public int getItemCount() {
        // Follows whichever array filter last installed.
        return dataSet.length();
    }


    /**
     * Matching is a case-insensitive substring test, so "ab" keeps an entry named "Abc"; the typed
     * text is lowered with the default locale and names with toLowerCase().
     */
    public void filter(String charText, JSONArray inputJSONArray) {
        try {
            charText = charText.toLowerCase(Locale.getDefault());
            if (charText.length() == 0) {
                // Restores the passed array itself, not a copy.
                this.dataSet = inputJSONArray;
            } else {
                this.dataSet = new JSONArray();
                for (int i = 0; i < inputJSONArray.length(); i++) {
                    if (inputJSONArray.getJSONObject(i).getString("name")
                            .toLowerCase().contains(charText.toLowerCase())) {
                        // An entry lacking "name" throws, leaving a partial dataSet and skipping
                        // notifyDataSetChanged.
                        this.dataSet.put(inputJSONArray.get(i));
                    }
                }
            }

            notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


}
