/*
 * Fragment that only shows the search_result layout, inflated without attaching it so that the
 * fragment manager can add it to the container.
 */
package com.norribex.modules;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norribex.R;

public class searchResult extends Fragment {

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.search_result, container, false);
}

        }
