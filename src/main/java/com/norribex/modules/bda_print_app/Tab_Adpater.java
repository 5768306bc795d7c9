/*
 * Splits one retailer's collection JSON into the data for the pager's tabs: summary fields for the
 * print tab and the non-paid orders for the orders tab. The constructor does the splitting once.
 * getItem then builds a new fragment for each position and passes it its share of the data as a
 * JSON string argument.
 */
package com.norribex.modules.bda_print_app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class Tab_Adpater extends FragmentStatePagerAdapter {

    private String tabTitles[] = new String[]{"Print", "Orders", "Plain-Print"};

    JSONObject bdaCollection;
    JSONObject printScreen = new JSONObject();
    JSONArray dueCollection = new JSONArray();
    JSONArray paidCollection = new JSONArray();

    /**
     * Four known keys are copied into printScreen, with retailer_id renamed to id and total_due to
     * due_amount. Every other key is read as an order object and filed by whether its status is
     * exactly "paid". A value that is not an object throws and ends the loop, so keys not yet
     * reached are skipped.
     */
    public Tab_Adpater(FragmentManager fm, JSONObject jsonObject) {
        super(fm);
        bdaCollection = jsonObject;
        try {
            Iterator iteratorObj = bdaCollection.keys();

            while (iteratorObj.hasNext()) {

                String key = (String) iteratorObj.next();

                if (key.equals("retailer_id")) {
                    printScreen.put("id", bdaCollection.get(key));

                } else if (key.equals("grand_total")) {
                    printScreen.put("grand_total", bdaCollection.get(key));
                } else if (key.equals("total_due")) {
                    printScreen.put("due_amount", bdaCollection.get(key));

                } else if (key.equals("shop_name")) {
                    printScreen.put("shop_name", bdaCollection.get(key));

                } else {
                    // Any other key holds a single order collection
                    JSONObject collection = bdaCollection.getJSONObject(key);
                    if (collection.get("status").toString().equals("paid"))
                        paidCollection.put(collection);
                    else
                        dueCollection.put(collection);
                }
            }
        } catch (Exception e) {
            Log.e("Error::", e.toString());
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {

            case 0:
                Fragment tab1 = new Print_Screen();
                Bundle bundle = new Bundle();
                // The print tab reads this string back under the same "JSONOBJECT" key.
                bundle.putString("JSONOBJECT", printScreen.toString());
                tab1.setArguments(bundle);
                return tab1;

            case 1:
                Fragment tab2 = new Due_ofretailer();
                Bundle bundle2 = new Bundle();
                bundle2.putString("JSONARRAY", dueCollection.toString());
                tab2.setArguments(bundle2);
                return tab2;

            case 2:
                return new Plain_Print_Screen();
        }
        // Reached only for a position outside the three cases.
        return null;
    }

    @Override
    public int getCount() {
        return 3;
    }
}
