/*
 * Lists the host activity's addresses in a vertical RecyclerView and filters them as the user
 * types in the host's search bar. onCreateView sets the host's toolbar, heading and background,
 * binds a CategoryItemAddressesAdapter to parent.addressArray, and registers a TextWatcher on the
 * search bar. After each change the watcher lowercases the bar's text and passes it, together with
 * the application's SESSION_CATEGORIES, to the adapter's filter.
 */
package com.norribex.modules;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.norribex.R;
import com.norribex.adapters.CategoryItemAddressesAdapter;
import com.norribex.main.NorriBex;
import com.norribex.main.HomeActivity;
import com.norribex.util.Utility;

import java.util.Locale;

import org.json.JSONArray;

public class Addresses extends Fragment {

    View view;
    HomeActivity parent;

    /**
     * Static, so every instance of this fragment shares it, and it holds the list from the most
     * recent onCreateView.
     */
    private static RecyclerView recyclerView;
    private CategoryItemAddressesAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    public JSONArray tempArray;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        parent = (HomeActivity) getContext();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.address_category, null);

        Utility.toolbar(parent,this);
        parent.mainframe_lay.setBackgroundColor(Color.parseColor("#50FFFFFF"));

        parent.searchBar.setVisibility(View.INVISIBLE);
        parent.search_voice_btn.setVisibility(View.INVISIBLE);

        parent.txtHeading.setVisibility(View.VISIBLE);

        parent.txtHeading.setText(getResources().getString(R.string.adress));


        Utility.hideCircularMenu(parent,view);


        Drawable mDrawable = getActivity().getResources().getDrawable(R.mipmap.rightarrow);
        mDrawable.getIntrinsicHeight();
        mDrawable.setBounds(10, 10, mDrawable.getIntrinsicWidth(), 10);

        recyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        // Declares that item changes do not alter the RecyclerView's own size, so it can skip some
        // relayouts.
        recyclerView.setHasFixedSize(true);


        layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // tempArray and parent.addressArray are the same JSONArray reference.
        tempArray = parent.addressArray;
        adapter = new CategoryItemAddressesAdapter(tempArray, parent);

        recyclerView.setAdapter(adapter);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        // Filtering is driven by the host's shared search bar, not by a field in this layout.
        parent.searchBar.addTextChangedListener(textWatcher);
        return view;

    }


    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }

        @Override
        public void afterTextChanged(Editable arg0) {
            // Reads the bar itself rather than the Editable argument and lowercases it in the
            // default locale, so "Main ST" is filtered as "main st".
            String text = parent.searchBar.getText().toString().toLowerCase(Locale.getDefault());
            adapter.filter(text, ((NorriBex) parent.getApplicationContext()).SESSION_CATEGORIES);
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false means this fragment handles no menu items itself.
        return false;
    }
}
