/*
 * Fragment that shows the due orders handed to it as a JSON array string under the argument key
 * "JSONARRAY", one row per order through DataAdapterforprintingforduetab. onCreate keeps the
 * hosting HomeActivity. onCreateView then uses it to set up the toolbar, show the heading, tint
 * the main frame and hide the search bar before initViews builds the list. initViews parses the
 * arguments, fills orders, and attaches the adapter and a touch listener that never intercepts, so
 * taps still reach each row's own views.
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

public class Due_ofretailer extends Fragment {
    /**
     * Static, so every instance of this fragment shares one reference, and the latest initViews
     * call replaces it for all of them.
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
        // The cast assumes the fragment is attached to a HomeActivity; any other host throws a
        // ClassCastException here.
        parent = (HomeActivity) getContext();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.due_retailer, null);
        Utility.toolbar(parent, this);
        parent.txtHeading.setVisibility(View.VISIBLE);
        // ARGB hex: alpha 0x50 is 80 of 255, so the frame gets white at about 31% opacity.
        parent.mainframe_lay.setBackgroundColor(Color.parseColor("#50FFFFFF"));
        parent.searchBar.setVisibility(View.INVISIBLE);
        initViews();
        return view;
    }
    private void initViews() {
        recyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);
        // Built from the application context; with no orientation given, rows stack vertically.
        layoutManager = new LinearLayoutManager(
                getActivity().
                        getApplicationContext());
        emptyLayout=(LinearLayout) view.findViewById(R.id.empty);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        try {
            Bundle args = getArguments();
            // If the arguments or the key are absent, or the string is not a valid array, the
            // failure is logged and orders is left as it was.
            JSONArray jsonArray = new JSONArray(args.getString("JSONARRAY"));
            // The old list is replaced only after parsing succeeds; an empty array gives an empty
            // list and zero rows.
            orders = new ArrayList();
            for (int i=0;i<jsonArray.length();i++)
            {
                // Entries go in untyped; a non-object entry surfaces only when the adapter binds
                // it, where the failed cast is logged.
                orders.add(jsonArray.get(i));
            }
        }catch (Exception e)
        {
            Log.e("Error ::",e.toString());
        }
        // Attached after the list is filled, so the first layout already sees every parsed order.
        recyclerView.setAdapter(new DataAdapterforprintingforduetab(orders,parent));
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            // The detector reports a touch as handled only for a single tap-up; down and move
            // events return false.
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
                // Returning false for every event keeps the RecyclerView from claiming touches, so
                // scrolling and each row's product button still receive them.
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
