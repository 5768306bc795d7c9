/*
 * Displays one magazine page as a full fragment view. It reads every stored page from ImageLoader,
 * in stored order, and shows the one chosen by the 1-based "current_page" argument. The fragment
 * holds no state, and each instance decodes the whole store again.
 */
package com.norribex.modules.magazine;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norribex.helper.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * One magazine page of BookViewPagerAdapter: arg "current_page" (from 1), its bitmap read from ImageLoader's store.
 */
public class BookView_Fragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The values come out in the stored list order because ImageLoader returns a
        // LinkedHashMap.
        List<Bitmap> pages = new ArrayList<>(ImageLoader.retrivesharedPreferencesBitmapParent(getActivity()).values());
        ImageView imageView = new ImageView(getActivity());
        imageView.setContentDescription("Page " + getArguments().getInt("current_page"));
        // current_page counts from 1, so page 1 shows index 0. The value must be between 1 and the
        // number of stored pages, or get() throws.
        imageView.setImageBitmap(pages.get(getArguments().getInt("current_page") - 1));
        return imageView;
    }
}
