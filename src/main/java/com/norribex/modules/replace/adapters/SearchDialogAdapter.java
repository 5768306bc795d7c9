/*
 * Adapts search results for a RecyclerView. Rows use the platform simple_list_item_1 layout, whose
 * text1 shows each item's title run through StringsHelper.highlightLCS against the current search
 * text in the accent colour. setItems swaps the list and the search text together and redraws
 * every row. A click reports the dialog, the item bound to that row and the holder's current
 * adapter position to the SearchResultListener.
 */
package com.norribex.modules.replace.adapters;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norribex.R;
import com.norribex.modules.replace.StringsHelper;
import com.norribex.modules.replace.core.BaseSearchDialogCompat;
import com.norribex.modules.replace.core.SearchResultListener;
import com.norribex.modules.replace.core.Searchable;

import java.util.ArrayList;

/**
 * Rows of the search dialog: each title with the letters it shares with the search text
 * highlighted. A tap passes the item and its position to the listener.
 */
public class SearchDialogAdapter<T extends Searchable> extends RecyclerView.Adapter<SearchDialogAdapter.ViewHolder> {

    private ArrayList<T> items;
    private String searchText = "";
    private BaseSearchDialogCompat dialog;
    private SearchResultListener<T> listener;

    public SearchDialogAdapter(ArrayList<T> items, BaseSearchDialogCompat dialog, SearchResultListener<T> listener) {
        this.items = items;
        this.dialog = dialog;
        this.listener = listener;
    }

    /**
     * The list reference is replaced, not merged. notifyDataSetChanged rebinds every visible row
     * because no finer change events are worked out, and the new search text takes effect at that
     * rebind.
     */
    public void setItems(ArrayList<T> items, String searchText) {
        this.items = items;
        this.searchText = searchText;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView text;

        public ViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(android.R.id.text1);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The item is captured as final for the click listener. The position, by contrast, is read
        // at click time through getAdapterPosition, so it follows any move made after binding.
        final T item = items.get(position);
        holder.text.setText(StringsHelper.highlightLCS(item.getTitle(), searchText,
                ContextCompat.getColor(holder.itemView.getContext(), R.color.colorAccent)));
        // A new listener is set on every bind, which replaces the one a recycled row kept from its
        // previous item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSelected(dialog, item, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
