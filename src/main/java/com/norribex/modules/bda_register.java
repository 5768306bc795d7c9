/*
 * Builds the registration screen as tabs. It sets the toolbar heading and background, hides the
 * search controls, and creates a ViewPager whose pages come from a TabsAdapter on this fragment's
 * child fragment manager. It then binds the pager to a PagerSlidingTabStrip styled in the primary
 * dark color. The pager is stored on the host activity, so the activity and this fragment share
 * the same instance.
 */
package com.norribex.modules;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.norribex.R;
import com.norribex.main.HomeActivity;
import com.norribex.util.Utility;

public class bda_register extends Fragment {
    HomeActivity parent;
    View view;
    TabsAdapter tabsAdapter;
    PagerSlidingTabStrip tabs;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast means the fragment must be hosted by HomeActivity.
        parent = (HomeActivity) getContext();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate( R.layout.bda_register, null);
        Utility.toolbar(parent, this);
        parent.searchBar.setVisibility(View.INVISIBLE);
        parent.search_voice_btn.setVisibility(View.INVISIBLE);

        // Replaces the activity's pager field each time the view is built, so the activity always
        // refers to the newest pager.
        parent.pager = (ViewPager) view.findViewById(R.id.pager);
        parent.txtHeading.setVisibility(View.VISIBLE);
        parent.txtHeading.setText(getResources().getString(R.string.bda_register_heading));
        parent.mainframe_lay.setBackgroundColor(Color.parseColor("#50FFFFFF"));
      Utility.hideCircularMenu(parent,view);


        // The child fragment manager keeps the tab pages nested in this fragment's lifecycle.
        tabsAdapter = new TabsAdapter(getChildFragmentManager());

        tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        // The adapter is set before setViewPager because the strip builds its tabs from the
        // pager's adapter.
        parent.pager.setAdapter(tabsAdapter);
        tabs.setViewPager(parent.pager);

        tabs.setTextColorResource(R.color.colorPrimaryDark);
        tabs.setIndicatorColorResource(R.color.colorPrimaryDark);
        tabs.setIndicatorHeight(4);
        tabs.setDividerColorResource(R.color.colorPrimaryDark);
        // Every callback is empty, so page changes bring only the strip's own tab highlighting.
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        return view;
    }

}
