/*
 * Shows one product image in a fragment. The "ProdId" argument is used as the image location. On
 * creation it shows the host's search bar and voice button, hides its heading and sets up the
 * toolbar. It then starts an AsyncTask whose onPostExecute loads that location into imageView with
 * Picasso.
 */
package com.norribex.modules;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.norribex.R;
import com.norribex.main.HomeActivity;
import com.norribex.util.Utility;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class Product_Image_Zoom extends Fragment {
    View view;

    ImageView imageView;
    GridView grid;
    HomeActivity parent;
    String[] imageUrl = {
            "https://media.example/wp-content/uploads/2015/10/Business-Analytics1-300x174.png",
            "https://media.example/wp-content/uploads/2015/10/ITIL-Intermediate2-300x174.png",
            "https://media.example/wp-content/uploads/2015/10/SixSigma-BlackBelt-300x174.png",
            "https://media.example/wp-content/uploads/2015/10/Data-Mining-300x174.png",
            "https://media.example/wp-content/uploads/2015/10/Data-Optimization2-300x174.png",
            "https://media.example/wp-content/uploads/2015/10/ITIL-RCV-300x174.png",
            "https://media.example/wp-content/uploads/2014/11/pmi_capm_5.jpg",
            "https://media.example/wp-content/uploads/2015/10/SixSigma-GreenBelt-300x174.png"
    };


    String ProdId = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a HomeActivity, since the view setup below reads its search and heading
        // views.
        parent = (HomeActivity) getContext();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.product_image_search, null);

        parent.searchBar.setVisibility(View.VISIBLE);
        parent.search_voice_btn.setVisibility(View.VISIBLE);
        parent.txtHeading.setVisibility(View.GONE);
        Utility.toolbar(parent, this);

        imageView = (ImageView) view.findViewById(R.id.imageView);

        // The value stored under "ProdId" is later passed to Picasso as the image source.
        ProdId = getArguments().getString("ProdId");

        // The task starts only while the fragment is attached to an activity.
        if (getActivity() != null) {
            new ImageUrlFetcher().execute();
        }

        return view;
    }

    public class ImageUrlFetcher extends AsyncTask<Void, Void, Void> {

        ArrayList<String> loadImageUrl = new ArrayList<String>();
        /**
         * Resolved when the task object is constructed, which here is inside onCreateView, while
         * attached.
         */
        HomeActivity parent = (HomeActivity) getContext();
        @Override
        protected void onPreExecute(){
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... params) {
            // The background step only adds the value to the task's list. Loading happens in
            // onPostExecute on the main thread, where Picasso's into() must be called.
            loadImageUrl.add(ProdId);
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Picasso.with(parent)
                    .load(ProdId)
                    .fit()
                    .placeholder(R.drawable.card_view_image1)
                    .into(imageView);
        }
    }
}
