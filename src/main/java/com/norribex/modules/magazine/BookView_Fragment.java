package com.norribex.modules.magazine;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One magazine page of BookViewPagerAdapter: args "current_page" (from 1) and "bitmap" (PNG bytes).
 */
public class BookView_Fragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        byte[] bytes = getArguments().getByteArray("bitmap");
        ImageView imageView = new ImageView(getActivity());
        imageView.setContentDescription("Page " + getArguments().getInt("current_page"));
        imageView.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        return imageView;
    }
}
