/*
 * Fetches orders from Config.myOrdersApI and lists them in a RecyclerView inside the host
 * HomeActivity, whose toolbar, heading, search bar and background it adjusts. onCreate stores the
 * host, which onCreateView and getOrders both use, so it has to run first. onCreateView calls
 * getOrders synchronously while building the view. getOrders either turns the keyed order object
 * into an array for CategoryItemAdapterOrders or shows the empty layout and a dialog. The
 * start-shopping button swaps the content frame to HomeCategory and keeps this screen on the back
 * stack.
 */
package com.norribex.modules;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.norribex.R;
import com.norribex.adapters.CategoryItemAdapterOrders;
import com.norribex.io.JSONTaskField;
import com.norribex.main.HomeActivity;
import com.norribex.pojo.ObjectField;
import com.norribex.util.Config;
import com.norribex.util.Utility;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;

public class My_Orders extends Fragment {

    HomeActivity parent;
    Button start_shoping;
    View view;

    private CategoryItemAdapterOrders adapter;
    private static RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    int counter = 0;

    private LinearLayout linearLayout = null;


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host is cast to HomeActivity, so attaching this fragment to any other activity fails
        // here with a ClassCastException.
        parent = (HomeActivity) getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.my_orders, null);

        Utility.toolbar(parent, this);
        parent.mainframe_lay.setBackgroundColor(Color.parseColor("#50FFFFFF"));
             parent.searchBar.setVisibility(View.GONE);
            parent.txtHeading.setVisibility(View.VISIBLE);
            parent.search_voice_btn.setVisibility(View.INVISIBLE);
            parent.txtHeading.setText("My Orders");

        start_shoping = (Button) view.findViewById(R.id.start_shoping);

        // get the reference of RecyclerView
        recyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);

        recyclerView.setHasFixedSize(true); // Help to improve the performance
        // Empty-state layout: getOrders hides it when the response carries a JSON object and shows
        // it when it does not.
        linearLayout=(LinearLayout)view.findViewById(R.id.empty);

        layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        Utility.hideCircularMenu(parent, view);

        view.setFocusableInTouchMode(true);
        view.requestFocus();


        // Orders are fetched before the view is returned. A JSONException here is dropped, which
        // leaves the list without an adapter, and the view is still shown.
        try {
            getOrders();
        } catch (JSONException e) {
        }

    start_shoping.setOnClickListener (new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            HomeCategory homeCategory = new HomeCategory();
            // addToBackStack(null) lets Back return from HomeCategory to this order list.
            parent.fragmentManager.beginTransaction()
                    .addToBackStack(null)
                    .replace(R.id.flContent, homeCategory)
                    .commit();
        }
    });

        return view;
    }
     private void getOrders() throws JSONException {
        ObjectField objectField = new JSONTaskField(Config.myOrdersApI, null,
                parent.getApplicationContext()).getOrderNoData();

        if(objectField.getJSONObject()!=null)
        {
            linearLayout.setVisibility(View.GONE);
            JSONArray jsonArray=new JSONArray();
            // The response is an object keyed per order, and only its values are kept. For
            // example, {"1001":{...},"1002":{...}} becomes a two-element array with the keys
            // dropped, in the order the JSONObject iterator yields them.
            for(Iterator<String> loop = objectField.getJSONObject().keys(); loop.hasNext();)
            {
                String orderKey = loop.next();
                jsonArray.put(objectField.getJSONObject().get(orderKey));
                Log.d("jsonArray","****jsonArray"+jsonArray);
            }
            adapter = new CategoryItemAdapterOrders(jsonArray, parent);
            recyclerView.setAdapter(adapter);
            // An object with no keys still hides the empty layout, so only this dialog tells the
            // user there are no orders.
            if(jsonArray.length()==0)
            {
                Utility.showDialogwelcome(parent, "No orders placed yet");
            }
        }
        else
            {
                Utility.showDialogwelcome(parent, "You don't have recent orders.");

                linearLayout.setVisibility(View.VISIBLE);

            }
     }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Returning false leaves every menu item for the activity or other fragments to handle.
        return false;
    }
}
