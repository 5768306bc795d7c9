/*
 * Grid adapter over a list of image URLs. Each cell loads its URL with Picasso, fitted to the view
 * and shown with a placeholder. Tapping a cell opens an untitled, transparent dialog showing the
 * same URL center-cropped. getItem and getItemId return fixed values, so callers depend only on
 * getCount and getView.
 */
package com.norribex.adapters;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norribex.R;
import com.norribex.main.HomeActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ImageGallery extends BaseAdapter {
    ArrayList<String> homeView;
    HomeActivity parent;
    /**
     * The last URL loaded, shared by every cell and click handler; each use sets it from the
     * position again first.
     */
    String url;

    public ImageGallery(ArrayList<String> homeView, HomeActivity parent) {
        this.homeView = homeView;
        this.parent = parent;
    }

    public int getCount() {
        return homeView.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // The inflater comes from the activity stored in this.parent, not from the ViewGroup
        // argument that shares the name.
        LayoutInflater mInflater = (LayoutInflater) this.parent
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            row = mInflater.inflate(R.layout.image_gallery, null);
        }
        ImageView imageView = (ImageView) row.findViewById(R.id.grid_image);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        try {
            url = homeView.get(position);
            // A load failure is logged and the cell keeps whatever image it already had.
            Picasso.with(this.parent).load(url).fit().placeholder(R.drawable.card_view_image1).into(imageView);
        } catch (Exception e) {
            Log.e("Error::", e.toString());
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // custom dialog
                    final Dialog dialog = new Dialog(ImageGallery.this.parent);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                    dialog.getWindow().setBackgroundDrawableResource(
                            android.R.color.transparent);
                    dialog.setContentView(R.layout.image_viewer);
                    try {
                        // Only the dialog's own controls can close it, because touches outside the
                        // dialog are ignored.
                        dialog.setCanceledOnTouchOutside(false);
                        ImageView zoom_image = (ImageView) dialog.findViewById(R.id.zoom_image);
                        // Re-reads the URL for this position because the shared field may hold the
                        // URL of a cell bound later.
                        url=homeView.get(position);

                        Picasso.with(ImageGallery.this.parent).load(url).placeholder(R.drawable.card_view_image1).fit().centerCrop().into(zoom_image);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dialog.show();
                } catch (Exception e) {
                }
            }
        });

        return row;
    }

}
