/*
 * Shows a title-less dialog that lists addresses in a vertical RecyclerView, built by
 * RetailerAddressesAdapter from the application object's SESSION_CATEGORIES array and the
 * HomeActivity host. The host is captured in onCreate and then used in onCreateView to hide the
 * search controls and heading. The array is held in the public tempArray field.
 */
package com.norribex.modules;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.norribex.R;
import com.norribex.adapters.RetailerAddressesAdapter;
import com.norribex.main.NorriBex;
import com.norribex.main.HomeActivity;
import com.norribex.util.Utility;

import org.json.JSONArray;

public class RetaileraddPopUp extends DialogFragment {

    View view;

    private RecyclerView recyclerView;
    private RetailerAddressesAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    HomeActivity parent;
    Bundle paymentMode;
    int counter = 0;
    TextView notify_text;
    public JSONArray tempArray;


    public RetaileraddPopUp() {


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a HomeActivity, or this cast throws. onCreateView uses it for the
        // toolbar, search controls and adapter.
        parent = (HomeActivity) getContext();
        // The style must be set here in onCreate, before the dialog is built, for STYLE_NO_TITLE
        // and R.style.DialogStyle to apply.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogStyle);
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.retaileraddresses, null);
        Utility.toolbar(parent, this);
        notify_text = (TextView) view.findViewById(R.id.notify_text);
        parent.searchBar.setVisibility(View.INVISIBLE);
        parent.search_voice_btn.setVisibility(View.INVISIBLE);
        parent.txtHeading.setVisibility(View.GONE);
        // requestFeature must be called before the dialog's content is set. DialogFragment sets
        // that content only after onCreateView returns, so this call comes early enough.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Utility.hideCircularMenu(parent, view);

        recyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter is built from the session array as it is when the view is created.
        tempArray = (((NorriBex) parent.getApplicationContext()).SESSION_CATEGORIES);
        adapter = new RetailerAddressesAdapter(tempArray, parent);
        recyclerView.setAdapter(adapter);
        // Lets the root view take focus in touch mode, so it can receive key events while the
        // dialog is open.
        view.setFocusableInTouchMode(true);
        view.requestFocus();


        return view;


    }

}
