/*
 * Shows one stored magazine page, chosen by the page field, as an ImageView. Subclasses pick
 * another page by setting page in their constructor, as ImageTwoFragment sets 1.
 */
package com.norribex.modules.magazine;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norribex.helper.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * First page of ImageViewPagerAdapter: the first stored magazine page.
 */
public class ImageOneFragment extends Fragment {
    /**
     * page is a 0-based index into the stored pages, in list order.
     */
    int page = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getActivity());
        List<Bitmap> pages = new ArrayList<>(ImageLoader.retrivesharedPreferencesBitmapParent(getActivity()).values());
        // When fewer pages are stored than page requires, the ImageView is returned empty instead
        // of throwing.
        if (pages.size() > page) {
            imageView.setImageBitmap(pages.get(page));
        }
        return imageView;
    }
}
