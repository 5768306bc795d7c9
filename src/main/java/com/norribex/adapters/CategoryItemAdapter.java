/*
 * A RecyclerView adapter that shows categories from a JSON array, each row with its name, its
 * child count and an image loaded by Picasso. Tapping a row opens a CategoryList fragment for that
 * category, passing its id and name in a bundle and storing its image on the activity. filter()
 * swaps in a subset of a caller-supplied full array and redraws. The activity is held in a static
 * field so the static holder's click listener can reach its fragment manager; each new adapter
 * overwrites it.
 */
package com.norribex.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norribex.R;
import com.norribex.main.HomeActivity;
import com.norribex.modules.CategoryList;
import com.norribex.util.Utility;
import com.squareup.picasso.Picasso;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryItemAdapter extends RecyclerView.Adapter<CategoryItemAdapter.CategoryItemHolder> {
    public static HomeActivity activity;
    private JSONArray dataSet;

    public CategoryItemAdapter(JSONArray dataSet, HomeActivity activity) {
        this.dataSet = dataSet;
        this.activity = activity;
    }

    @Override
    public CategoryItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category_card_row, parent, false);
        return new CategoryItemHolder(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(final CategoryItemHolder holder, final int position) {
        ImageView imageViewIcon = holder.imageViewIcon;
        TextView info_text = holder.info_text;
        TextView info_text1 = holder.info_text1;
        try {
            // For a children_count of 5 the row reads "5 categories".
            info_text1.setText(dataSet.getJSONObject(position).getString("children_count") + " categories");
            info_text.setText(dataSet.getJSONObject(position).getString("name").toString());
            // The category the click listener uses is the shown one, from dataSet at this position.
            holder.objCategory = dataSet.getJSONObject(position);
            try {
            	// The placeholder shows while the image loads and the error drawable if it fails;
            	// fit().centerInside() scales the image inside the view's bounds.
            	Picasso.with(activity).load(dataSet.getJSONObject(position).getString("image")).placeholder(R.drawable.defaults).fit().centerInside().error(R.drawable.defaults).into(imageViewIcon);
			} catch (Exception e) {
				Log.d("Tag", "Error***"+e);
				e.printStackTrace();
			}
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return dataSet.length();
    }

    /**
     * Rebuilds dataSet from dataJsonArray, the full list kept by the caller, rather than from the
     * current dataSet, so narrowing and then widening a query works.
     */
    public void filter(String charText, JSONArray dataJsonArray) {
        try {
            charText = charText.toLowerCase(Locale.getDefault());

            if (charText.length() == 0) {
                // Empty text shows the whole given array itself, not a copy.
                this.dataSet = dataJsonArray;
            } else {
                this.dataSet = new JSONArray();
                for (int i = 0; i < dataJsonArray.length(); i++) {
                    // A name matches when it contains the text anywhere, ignoring case, so "sn"
                    // matches "Snacks".
                    if (dataJsonArray.getJSONObject(i).getString("name").toLowerCase().contains(charText.toLowerCase())) {
                        // The kept entries are the same JSONObject instances as in dataJsonArray.
                        this.dataSet.put(dataJsonArray.get(i));
                    }
                }
            }
            // Runs for both branches, so clearing the query also redraws.
            notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static class CategoryItemHolder extends RecyclerView.ViewHolder {
        ImageView imageViewIcon;
        TextView info_text, info_text1;
        Context context;
        JSONObject objCategory;

        public CategoryItemHolder(View itemView, Context context) {
            super(itemView);
            this.info_text = (TextView) itemView.findViewById(R.id.info_text);
            this.imageViewIcon = (ImageView) itemView.findViewById(R.id.imageView1);
            this.info_text1 = (TextView) itemView.findViewById(R.id.info_text1);

            // The listener is set once per holder and reads objCategory when tapped, so it opens
            // whichever category the holder was last bound to.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CategoryList categoryList = new CategoryList();
                    Bundle bundle = new Bundle();
                    try {
                        // If a key is missing, the keys put before it stay and the fragment still
                        // opens with that partial bundle.
                        bundle.putString("categoryId", objCategory.getString("entity_id"));
                        bundle.putString("categoryname", objCategory.getString("name"));
                        activity.SESSION_IMAGECATEGORY = objCategory.getString("image");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    categoryList.setArguments(bundle);
                    // The CategoryList fragment is put into flContent using the activity's
                    // fragmentManager.
                    Utility.replaceFragment(categoryList, R.id.flContent, activity.fragmentManager, true);
                }
            });
        }
    }
}
