/*
 * Adapts a list of Item to rows of the platform's two-line list layout. Each row shows the item's
 * name on the first line and "Qty : " followed by getPosition() on the second. The adapter reads
 * the list it was given and does not copy it, so changes to that list appear after the next
 * refresh.
 */
package com.norribex.modules.bda_print_app;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norribex.pojo.Item;

import java.util.ArrayList;

/**
 * Lists the products of an order: each item's name and its quantity (held in Item.getPosition()).
 */
public class AdapterForViewProduct extends BaseAdapter {
    Activity activity;
    ArrayList<Item> items;

    public AdapterForViewProduct(Activity activity, ArrayList<Item> items) {
        this.activity = activity;
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Views are reused when the list passes one back. Inflating with the parent but
            // without attaching gives the row the parent's layout parameters, and the list
            // attaches the row itself.
            convertView = activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(items.get(position).getName());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText("Qty : " + items.get(position).getPosition());
        return convertView;
    }
}
