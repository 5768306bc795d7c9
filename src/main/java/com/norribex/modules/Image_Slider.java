/*
 * Shows one product's image gallery in a ViewPager. onCreateView reads the "ProdId" argument and
 * starts ImageUrlFetcher, which fetches the gallery list off the UI thread with "#productID" in
 * the configured URL replaced by that id and collects each entry's "url". It then sets an
 * ImageGalleryAdapter over those URLs on the pager.
 */
package com.norribex.modules;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.norribex.R;
import com.norribex.adapters.ImageGalleryAdapter;
import com.norribex.main.HomeActivity;
import com.norribex.util.Config;
import com.norribex.util.HttpURLUtility;
import com.norribex.util.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Image_Slider extends Fragment {
    View view;
    ViewPager viewPager;
    HomeActivity parent;
    GridView grid;
    String ProdId="";
    String imageUrl[] = {"http://www.catalog-shop.example/media/catalog/product/0/0/004.jpg",
            "http://www.catalog-shop.example/media/catalog/product/g/r/grugh_udyag.jpg"};
    ImageGalleryAdapter imageGalleryAdapter;
    public Image_Slider(){

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.parent= (HomeActivity) getContext();
    }

    @Override
    public void onStart() {
        super.onStart();

    }
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.image_slider,null);

        // The activity's toolbar is hidden while the gallery shows, and this class does not show
        // it again.
        parent.toolbar.setVisibility(View.GONE);
        viewPager= (ViewPager) view.findViewById(R.id.viewPager);
        grid= (GridView) view.findViewById(R.id.grid);
        // The fragment must be created with an arguments Bundle holding "ProdId"; the fetch below
        // builds its URL from it.
        ProdId=getArguments().getString("ProdId");
        Utility.hideCircularMenu(parent, view);

        // The fetch starts only while the fragment is attached to an activity.
        if(getActivity()!=null) {
            new ImageUrlFetcher().execute();


        }
        return view;
    }
    public class ImageUrlFetcher extends AsyncTask<Void,Void,Void>{
        ArrayList<String> loadImageUrl=new ArrayList<>();
        /**
         * The task keeps its own parent, read from getContext() when the task is built, and passes
         * it to the adapter.
         */
        HomeActivity parent=(HomeActivity) getContext();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {
            JSONArray json= HttpURLUtility.getRequestArray(Config.getProductImageGallery.replace("#productID",ProdId));
            // A null response leaves the list empty, so the pager gets an adapter with no pages; a
            // bad entry ends the loop but keeps the URLs read before it.
            if(json!=null) {
                try {
                    for (int i = 0; i < json.length(); i++) {
                        JSONObject jsonObj = json.getJSONObject(i);
                        loadImageUrl.add(jsonObj.get("url").toString());
                    }

                } catch (Exception e) {
                    Log.e("Error:", e.toString());
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the UI thread after the fetch, so the pager is only touched from there.
            imageGalleryAdapter=new ImageGalleryAdapter(parent,loadImageUrl);
            viewPager.setAdapter(imageGalleryAdapter);
        }
    }
}
