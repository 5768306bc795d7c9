/*
 * Fragment that lists paid orders passed in as a JSON array string under the argument key
 * "JSONARRAY", rendering each through DataAdapterforprintforpaidtab. onCreate stores the hosting
 * HomeActivity. onCreateView relies on it to configure the toolbar, heading, frame tint and search
 * bar, and then calls initViews. initViews turns the string into a list of orders, hands that same
 * list to the adapter, and adds a touch listener that lets every touch through to the rows.
 */
package com.norribex.modules.bda_print_app;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norribex.R;
import com.norribex.adapters.BdaOrderListAdapter;
import com.norribex.main.HomeActivity;
import com.norribex.util.Utility;

import java.util.ArrayList;

import org.json.JSONArray;

public class Paid_Retailer extends Fragment {
    /**
     * Static: all instances of this fragment share the one field, and each initViews call
     * overwrites it.
     */
    private static RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    View view;
    HomeActivity parent;
    private ArrayList orders = new ArrayList();
    JSONArray imageArray;
    private BdaOrderListAdapter adapter;
    private LinearLayout emptyLayout=null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Casting here means the fragment only works inside a HomeActivity; another host fails
        // with a ClassCastException.
        parent = (HomeActivity) getContext();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.paid_retailer, null);
        Utility.toolbar(parent, this);

        parent.txtHeading.setVisibility(View.VISIBLE);
        // Alpha 0x50 is 80 of 255, giving white at roughly 31% opacity over the main frame.
        parent.mainframe_lay.setBackgroundColor(Color.parseColor("#50FFFFFF"));
        parent.searchBar.setVisibility(View.INVISIBLE);
        initViews();
        return view;
    }
    private void initViews() {
        recyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);
        // Uses the application context and the default vertical orientation.
        layoutManager = new LinearLayoutManager(
                getActivity().
                        getApplicationContext());
        emptyLayout=(LinearLayout) view.findViewById(R.id.empty);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        try {
            Bundle args = getArguments();
            // A null bundle, a missing key or malformed JSON all end in the catch below.
            // orders then keeps its earlier value.
            JSONArray jsonArray = new JSONArray(args.getString("JSONARRAY"));
            // Created only once the string parsed, so a valid but empty array yields zero rows.
            orders = new ArrayList();
            for (int i=0;i<jsonArray.length();i++)
            {
                // Added as plain objects; an entry that is not a JSONObject fails the cast inside
                // the adapter's bind, which logs it.
                orders.add(jsonArray.get(i));
            }
        }catch (Exception e)
        {
            Log.e("Error ::",e.toString());
        }
        // Set after the loop, so the adapter starts with the complete list it shares with this
        // fragment.
        recyclerView.setAdapter(new DataAdapterforprintforpaidtab(orders,parent));
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            // Single tap-up is the only gesture its listener reports as handled.
            GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                if (child != null && gestureDetector.onTouchEvent(e)) {
                    rv.getChildAdapterPosition(child);
                }
                // Never intercepting leaves scrolling and the viewProduct click listener working
                // on every row.
                return false;
            }
            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }
            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });
    }
}
