package com.norribex.modules.magazine;

/**
 * Second page of ImageViewPagerAdapter: the second stored magazine page.
 */
public class ImageTwoFragment extends ImageOneFragment {

    public ImageTwoFragment() {
        page = 1;
    }
}
