/*
 * Displays the magazine in a two-column grid. The adapter gets itemList at creation. A background
 * task refreshes ImageLoader's store, reads the pages back, appends them to that same list and
 * notifies the adapter. Since the adapter and the activity share the one list object, adding to it
 * is how the grid is filled.
 */
package com.norribex.modules.magazine;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.norribex.R;
import com.norribex.helper.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The magazine: its pages, loaded from the server through ImageLoader, in a two-column grid. A tap
 * zooms a page.
 */
public class Magazine_MainActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    /**
     * This list is the one the adapter holds, so it must be changed in place and not replaced.
     */
    List<ItemObject> itemList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magazine);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The 2 sets the column count.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(new RecyclerViewAdapter(this, itemList));

        new AsyncTask<Void, Void, HashMap<String, Bitmap>>() {
            @Override
            protected HashMap<String, Bitmap> doInBackground(Void... params) {
                // If the download fails, the store keeps its earlier contents, so the grid shows
                // the previously saved pages. Pages that failed individually are missing.
                ImageLoader.storesharedPreferencesBitmapParent(Magazine_MainActivity.this);
                return ImageLoader.retrivesharedPreferencesBitmapParent(Magazine_MainActivity.this);
            }

            @Override
            protected void onPostExecute(HashMap<String, Bitmap> pages) {
                // The pages are added in the stored list order, because the map is a
                // LinkedHashMap.
                for (Bitmap page : pages.values()) {
                    itemList.add(new ItemObject(page));
                }
                // onPostExecute runs on the UI thread, so the adapter can be notified here
                // directly after the list changes.
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }.execute();
    }
}
