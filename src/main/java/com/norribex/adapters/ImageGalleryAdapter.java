/*
 * ViewPager adapter that builds one slide per image URL. instantiateItem inflates a slide, loads
 * its URL with Picasso (fitted, with an error drawable) and adds it to the container. destroyItem
 * removes the slide. isViewFromObject compares by identity because instantiateItem returns the
 * slide view itself as the page key.
 */
package com.norribex.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norribex.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ImageGalleryAdapter extends PagerAdapter {

    Context context;
    LayoutInflater layoutInflater;
    ArrayList<String> loadImageUrl;
    String[] images;

    public ImageGalleryAdapter(Context context, ArrayList<String> loadImageUrl) {
        this.context = context;
        this.images = images;
        this.loadImageUrl = loadImageUrl;

        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The page count follows the URL list, so the list must not change without notifying the
        // pager.
        return loadImageUrl.size();
    }


    @Override
    public boolean isViewFromObject(View v, Object obj) {
        return v == obj;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = layoutInflater.inflate(R.layout.image_slider_items, container,
                false);

        ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);

        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        try{
            // Exceptions from the load are swallowed, and the slide still gets added without an
            // image.
            Picasso.with(context).load(this.loadImageUrl.get(position))
                    .fit()
                    .error(R.drawable.card_view_image1)
                    .into(imageView);
        }catch (Exception e){

        }

        // The slide must be added to the container before it is returned, since the pager expects
        // instantiateItem to attach it.
        container.addView(itemView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the root of image_slider_items to be a LinearLayout; any other root
        // type throws ClassCastException here.
        container.removeView((LinearLayout) object);
    }
}
