/*
 * Shows the subcategories of the HomeActivity's current primary category as a grid of cells, each
 * labelled with its name and the number of its own subcategories. The adapter reads
 * parent.SESSION_CURRENT_PRIMARY_CATEGORY directly on every call, so the grid follows that
 * activity field rather than the copy kept in currentCategory. The floating button pops the
 * activity's back stack, and the plain button shows a toast.
 */
package com.norribex.modules;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.norribex.R;
import com.norribex.main.HomeActivity;
import com.norribex.util.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryGrid extends Fragment{
    HomeActivity parent;
    View view;
    ImageView img;
    Button btn;
    ViewFlipper flipper;
    /**
     * Set from the activity in onCreateView; the adapter below does not read it.
     */
    JSONObject currentCategory=new JSONObject();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the host context is a HomeActivity; any other host throws ClassCastException.
        parent=(HomeActivity)getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.category_grid, null);
        Utility.toolbar(parent,this);
        parent.searchBar.setVisibility(View.VISIBLE);
        parent.search_voice_btn.setVisibility(View.VISIBLE);
        GridView g = (GridView)view.findViewById(R.id.grid_view);
        Utility.hideCircularMenu(parent, view);
        currentCategory = parent.SESSION_CURRENT_PRIMARY_CATEGORY;

        g.setAdapter(new ImageAdapter(getActivity().getApplicationContext()));

        img = (ImageView)view.findViewById(R.id.imageView1);
        img.setImageResource(R.drawable.topbg1);

        FloatingActionButton add_button = (FloatingActionButton) view.findViewById(R.id.floating_button);
        add_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager();
                parent.fragmentManager.popBackStack();
            }
        });

        btn=(Button)view.findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getActivity().getApplicationContext(),"WIP For Rest Pages",Toast.LENGTH_LONG).show();
            }
        });
        return view;
    }

    public class ImageAdapter extends BaseAdapter {
        private Context mContext;

        public ImageAdapter(Context c) {
            mContext=c;
        }

        /**
         * If the category has no "sub_categories" array, the trace is printed and the grid shows zero
         * cells.
         */
        public int getCount() {
            int size=0;
            try {
                size = parent.SESSION_CURRENT_PRIMARY_CATEGORY.getJSONArray("sub_categories").length();
            }catch(JSONException je){
                je.printStackTrace();
            }
            return size;
        }

        /**
         * Returns the subcategory JSONObject at that position, or null if the lookup fails.
         */
        public Object getItem(int arg0) {
            Object obj=null;
            try {
                obj = parent.SESSION_CURRENT_PRIMARY_CATEGORY.getJSONArray("sub_categories").getJSONObject(arg0);
            }catch(JSONException je){
                je.printStackTrace();
            }
            return obj;
        }

        /**
         * Always 0, so item ids do not distinguish cells.
         */
        public long getItemId(int arg0) {
            return 0;
        }

        // create a new row view for each item referenced by the Adapter
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            View img;
            LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Image and size are set only when a cell is first inflated; the texts are set on
            // every call, so a recycled convertView shows this position's subcategory.
            if(convertView == null){
                img = new View(mContext);
                img = inflater.inflate(R.layout.category_grid_row, null);

                ImageView imageView = (ImageView)img.findViewById(R.id.imageView1);
                imageView.setImageResource(R.drawable.topbg1);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                DisplayMetrics metrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // Cells are as tall as half the screen width, e.g. a 1080 px wide display gives
                // 540 px cells.
                AbsListView.LayoutParams imageParams = new AbsListView.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, metrics.widthPixels/2);
                img.setLayoutParams(imageParams);
            }else{
                img = convertView;
            }

            TextView txtCount = (TextView)img.findViewById(R.id.info_text);
            try {
                JSONObject infotext = parent.SESSION_CURRENT_PRIMARY_CATEGORY.getJSONArray("sub_categories").getJSONObject(position);
                // The label counts the child's own "sub_categories" entries; 4 entries give "4
                // Categories". If the array is missing, the label keeps the text it had.
                int countoftext = infotext.getJSONArray("sub_categories").length();
                txtCount.setText(countoftext + " Categories");
            }catch(JSONException je){
                je.printStackTrace();
            }

            // A subcategory without "name" leaves the label showing whatever the recycled cell
            // held before.
            TextView txtName = (TextView)img.findViewById(R.id.info_text1);
            try{
            JSONObject infotext  = parent.SESSION_CURRENT_PRIMARY_CATEGORY.getJSONArray("sub_categories").getJSONObject(position);
            String categoryname  = infotext.getString("name");
                    txtName.setText(categoryname);
            }catch (JSONException je){
                je.printStackTrace();
            }

            return img;
        }

    }

}
