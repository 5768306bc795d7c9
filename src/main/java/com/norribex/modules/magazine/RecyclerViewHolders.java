/*
 * Holds one grid cell: it finds the photo view and registers itself as the cell's click listener.
 */
package com.norribex.modules.magazine;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norribex.R;
import com.norribex.util.Utility;

import java.util.List;

public class RecyclerViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener{
    private List<ItemObject> itemList;
    private Context context;
    public TextView pageName;
    public ImageView pagePhoto;
    public RecyclerViewHolders(View itemView, List<ItemObject> itemList, Context context) {
        super(itemView);
        this.itemList = itemList;
        itemView.setOnClickListener(this);
        this.context=context;
       pagePhoto = (ImageView) itemView.findViewById(R.id.country_photo);
    }

    @Override
    public void onClick(View view) {
        // The tap uses the holder's current adapter position to pick the item from the shared
        // list, and passes that item's picture to the magazine image viewer.
        Utility.showMagazineGridImages(context, itemList.get(getPosition()).getPic());
    }
}
