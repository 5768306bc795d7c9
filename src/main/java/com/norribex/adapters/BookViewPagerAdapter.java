package com.norribex.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.norribex.helper.ImageLoader;
import com.norribex.modules.magazine.BookView_Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Makes one page per bitmap loaded from ImageLoader's shared-preferences store.
 */
public class BookViewPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    final int PAGE_COUNT = 5;
    HashMap<String, Bitmap> mapBitmap;
    List<Bitmap> allItems = new ArrayList<>();

    public BookViewPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        mapBitmap = ImageLoader.retrivesharedPreferencesBitmapParent(context);
        ImageLoader.retrivesharedPreferencesJSON(context);
        // Page order follows the map's iteration order: ImageLoader returns a LinkedHashMap in the
        // order of the stored page list.
        Iterator<String> iterator = mapBitmap.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            allItems.add(mapBitmap.get(key));
        }
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = new BookView_Fragment();
        Bundle args = new Bundle();

        // The page number passed to the fragment starts at 1, so position 0 is sent as page 1.
        // The page's bitmap is not put in the arguments, which are kept in the saved state; the
        // fragment reads it from ImageLoader's store.
        args.putInt("current_page", position + 1);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        // This matches allItems.size(), because each map entry was copied into allItems.
        return mapBitmap.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "Page #" + (position + 1);
    }
}
