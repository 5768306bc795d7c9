/*
 * Binds a list of ItemObject pages to grid cells inflated from magazine_grid_item.
 * onCreateViewHolder hands each new holder the same list and context as well as its view, and
 * onBindViewHolder sets that holder's image from the bitmap of the item at the bound position.
 */
package com.norribex.modules.magazine;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norribex.R;

import java.util.List;

/**
 * Magazine grid cells: each shows its page's picture.
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewHolders> {
    /**
     * Only the reference is stored, so the row count and the bound pictures follow whatever the
     * caller's list holds at the time; every holder also gets this same list.
     */
    private List<ItemObject> itemList;
    private Context context;

    public RecyclerViewAdapter(Context context, List<ItemObject> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    @Override
    public RecyclerViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the cell itself; passing the parent
        // still lets the layout's own size attributes apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.magazine_grid_item, parent, false);
        return new RecyclerViewHolders(view, itemList, context);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolders holder, int position) {
        holder.pagePhoto.setImageBitmap(itemList.get(position).getPic());
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }
}
