/*
 * Static sample data for a category list: parallel arrays of background drawables, category names,
 * count labels and index ids, plus a single drawable in cross.
 */
package com.norribex.modules;

import com.norribex.R;

public class MyData {

    /**
     * 11 entries that cycle through bg1, bg2 and bg3 in order.
     */
    static int[] drawableArray = {R.drawable.bg1, R.drawable.bg2,
            R.drawable.bg3, R.drawable.bg1, R.drawable.bg2, R.drawable.bg3,
            R.drawable.bg1, R.drawable.bg2, R.drawable.bg3, R.drawable.bg1,
            R.drawable.bg2};

    static int cross=R.drawable.topbg1;

    /**
     * Nine names, the same three repeated three times.
     */
    static String[] nameArray = {"Kirana & Grocery","Kitchenware", "Bags and Luggages",
            "Kirana & Grocery", "Kitchenware", "Bags and Luggages",
            "Kirana & Grocery", "Kitchenware", "Bags and Luggages"};

    static String[] versionArray = {"13 Categories", "4 categories", "5 categories",
            "13 Categories", "4 categories", "5 categories", "13 Categories",
            "4 categories", "5 categories", "13 Categories", "4 categories"};

    /**
     * Ids 0 to 10, matching the 11 drawables and labels by index.
     */
    static Integer[] id_ = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
} // End of data structure
