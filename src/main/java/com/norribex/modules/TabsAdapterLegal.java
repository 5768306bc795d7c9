/*
 * Feeds a two-page legal pager: page 0 is LegalPolicy under the title BDA Legal Policy, and page 1
 * is LegalPolicyRetailer under Retailer Legal Policy. getCount is fixed at 2 to match tabTitles,
 * and getItem returns null for any other position.
 */
package com.norribex.modules;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class TabsAdapterLegal extends FragmentStatePagerAdapter {

    private String tabTitles[] = new String[] { "BDA Legal Policy", "Retailer Legal Policy" };
    public TabsAdapterLegal(FragmentManager fm) {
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
                return new LegalPolicy();
            case 1:
                return new LegalPolicyRetailer();
        }
        return null;
    }

    @Override
    public int getCount() {
        return 2;
    }

}
