/*
 * Builds a product-list URL from the category key, an optional sort clause and the customer value
 * passed to execute(). It fetches the list in the background, keeps the array in the protected
 * field and returns its text.
 */
package com.norribex.io;

import android.content.Context;
import android.os.AsyncTask;

import com.norribex.util.Config;
import com.norribex.util.HttpURLUtility;

import org.json.JSONArray;

/**
 * The products of a category; execute(customer) with the customer part of the query.
 */
public class ProductAsync extends AsyncTask<String, Void, String> {

    protected JSONArray products;
    private String categoryKey;
    private String sortBy;

    public ProductAsync(String categoryKey, String sortBy, Context context) {
        this.categoryKey = categoryKey;
        this.sortBy = sortBy;
    }

    @Override
    protected String doInBackground(String... params) {
        // An empty sortBy adds nothing. Otherwise Config.SORT gets #name replaced by sortBy and
        // #sort by "asc", so sorting is always ascending.
        String sort = sortBy.isEmpty() ? "" : Config.SORT.replace("#name", sortBy).replace("#sort", "asc");
        // params[0] must be supplied, or the array access throws.
        products = HttpURLUtility.getRequestArray(Config.getProductsByCategory + categoryKey + sort + "&customer_id=" + params[0]);
        return products == null ? null : products.toString();
    }
}
