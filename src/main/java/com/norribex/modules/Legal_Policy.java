/*
 * Hosts a tabbed pager of legal pages built on the bda_register layout. The inflated ViewPager is
 * stored in HomeActivity.pager, so the activity and this fragment share one instance, and it is
 * fed by a TabsAdapterLegal on the child fragment manager. A PagerSlidingTabStrip is then bound to
 * that pager and styled, and its page-change listener has empty callbacks.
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

public class Legal_Policy extends Fragment {

    View view;
    TabsAdapterLegal tabsAdapter;
    PagerSlidingTabStrip tabs;
    HomeActivity parent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = (HomeActivity) getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.bda_register, null);
        Utility.toolbar(parent, this);

        parent.searchBar.setVisibility(View.INVISIBLE);
        // Written to the activity's field, so every view creation replaces the pager the activity
        // refers to.
        parent.pager = (ViewPager) view.findViewById(R.id.pager);
        parent.txtHeading.setVisibility(View.VISIBLE);
        parent.txtHeading.setText(getResources().getString(R.string.bda_register_heading));
        parent.mainframe_lay.setBackgroundColor(Color.parseColor("#50FFFFFF"));

        //create adapter
        tabsAdapter = new TabsAdapterLegal(getChildFragmentManager());

        tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        parent.pager.setAdapter(tabsAdapter);
        // Must come after setAdapter: the strip builds its tabs from the pager's adapter here and
        // throws if there is none.
        tabs.setViewPager(parent.pager);
        tabs.setTextColorResource(R.color.colorPrimaryDark);
        tabs.setIndicatorColorResource(R.color.colorPrimaryDark);
        // The library takes the indicator height and tab padding as raw pixel values, not dp.
        tabs.setIndicatorHeight(4);
        tabs.setDividerColorResource(R.color.colorPrimaryDark);
        tabs.setTabPaddingLeftRight(10);


        Utility.hideCircularMenu(parent, view);


        // The strip passes the pager's events on to this listener; all three callbacks do nothing.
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
