/*
 * Feeds a two-page pager: page 0 is Personal_details under the title Personal Details, and page 1
 * is Bank_account under Bank Account. getItem creates fresh fragments, and
 * FragmentStatePagerAdapter keeps only their saved state once a page is destroyed.
 */
package com.norribex.modules;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class TabsAdapter extends FragmentStatePagerAdapter {

    private String tabTitles[] = new String[] { "Personal Details", "Bank Account" };
    public TabsAdapter(FragmentManager fm) {
        super(fm);
    }
    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }
    @Override
    public Fragment getItem(int position) {
        switch (position)
        {
            case 0:
                return new Personal_details();
            case 1:
                return new Bank_account();
        }
        return null;
    }
    @Override
    public int getCount() {
        return 2;
    }
}
