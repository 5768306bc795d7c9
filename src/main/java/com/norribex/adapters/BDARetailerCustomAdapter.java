/*
 * An ArrayAdapter of retailer records for a filterable list: each row shows shop name, first name
 * and mobile number on alternating backgrounds, and the filter keeps the retailers whose mobile
 * number or lowercased shop name starts with the typed text. The list given to the constructor is
 * the adapter's own backing list, so publishResults clears and refills it. Filtering always scans
 * tempCustomer, a copy taken at construction, so the full set is still there for the next query.
 */
package com.norribex.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.norribex.R;
import com.norribex.pojo.BdaRetailersPojo;

import java.util.ArrayList;

public class BDARetailerCustomAdapter extends ArrayAdapter<BdaRetailersPojo> {
    /**
     * tempCustomer is the unchanged source for every filter run; suggestions is replaced by a new
     * list on each run.
     */
    ArrayList<BdaRetailersPojo> tempCustomer, suggestions;
    ArrayList<BdaRetailersPojo> customers;
    Activity parent;

    public BDARetailerCustomAdapter(Context context, ArrayList<BdaRetailersPojo> objects, Activity customerActivity) {
        super(context, android.R.layout.simple_list_item_1, objects);
        this.customers = objects;
        this.tempCustomer = new ArrayList<BdaRetailersPojo>(objects);
        this.suggestions = new ArrayList<BdaRetailersPojo>(objects);
        parent = customerActivity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BdaRetailersPojo retailer = getItem(position);

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.retailer_name_filter, parent, false);
        }

        TextView name = (TextView) convertView.findViewById(R.id.shopName);
        TextView firstName = (TextView) convertView.findViewById(R.id.firstName);
        TextView mobileNo = (TextView) convertView.findViewById(R.id.mobileNo);
        if (name != null) {
            name.setText(retailer.getShopname());
        }
        if (firstName != null) {
            firstName.setText(retailer.getFirstname());
        }
        if (mobileNo != null) {
            mobileNo.setText(retailer.getMobile());
        }
        if (position % 2 == 0) {
            // Here parent is the ViewGroup argument, which hides the Activity field of the same
            // name; even positions (0, 2, 4) get R.color.odd and odd positions get R.color.even.
            convertView.setBackgroundColor(parent.getResources().getColor(R.color.odd));
        } else {
            convertView.setBackgroundColor(parent.getResources().getColor(R.color.even));
        }
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return myFilter;
    }

    Filter myFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // A chosen suggestion is turned into text as its shop name, not its mobile number.
            return ((BdaRetailersPojo) resultValue).getShopname();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A null constraint returns empty results with count 0, so publishResults leaves the
            // current list as it is.
            // Each run fills a new list, so a later run never changes the list an earlier run
            // published.
            if (constraint != null) {
                suggestions = new ArrayList<BdaRetailersPojo>();
                for (BdaRetailersPojo customer : tempCustomer) {
                    // The mobile number is compared as it is and the shop name after lowercasing,
                    // so typing "98" matches mobile "9876…" and typing "Ab" matches shop "ABC
                    // Store".
                    if (customer.getMobile().startsWith(constraint.toString().toLowerCase())) {
                        suggestions.add(customer);
                    }
                    if (customer.getShopname().toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                        suggestions.add(customer);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
                return filterResults;
            } else {
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<BdaRetailersPojo> filterList = (ArrayList<BdaRetailersPojo>) results.values;
            // A run with no matches has count 0, so the previously shown rows stay instead of the
            // list going empty.
            if (results != null && results.count > 0) {
                // clear() empties the shared backing list; only tempCustomer keeps the full set.
                clear();
                for (BdaRetailersPojo customer : filterList) {
                    add(customer);
                    notifyDataSetChanged();
                }
            }
        }
    };
}
