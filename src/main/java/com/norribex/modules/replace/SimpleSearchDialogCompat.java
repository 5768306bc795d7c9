/*
 * Builds a concrete search dialog. The constructor stores the title, hint and filter, and builds a
 * SearchDialogAdapter over the first items. onCreate runs after the base class has set the content
 * view and the text watcher; it then fills in the title and hint and attaches the adapter to a
 * vertical RecyclerView. When the filter is a BaseFilter, its before and after hooks show and hide
 * the progress bar. Results come back through getFilterResultListener, which gives the adapter the
 * new list together with the current search text, so rows can highlight what matches.
 */
package com.norribex.modules.replace;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norribex.R;
import com.norribex.modules.replace.adapters.SearchDialogAdapter;
import com.norribex.modules.replace.core.BaseFilter;
import com.norribex.modules.replace.core.BaseSearchDialogCompat;
import com.norribex.modules.replace.core.FilterResultListener;
import com.norribex.modules.replace.core.OnPerformFilterListener;
import com.norribex.modules.replace.core.SearchResultListener;
import com.norribex.modules.replace.core.Searchable;

import java.util.ArrayList;

/**
 * Search dialog with a title, a hint and the results by title; a spinner runs while the filter works.
 */
public class SimpleSearchDialogCompat<T extends Searchable> extends BaseSearchDialogCompat<T> {

    /**
     * These are held until onCreate because no views exist while the constructor runs.
     */
    private String mTitle, mSearchHint;
    private SearchDialogAdapter<T> mAdapter;
    private EditText mSearchBox;
    private ProgressBar mProgressBar;

    public SimpleSearchDialogCompat(Context context, String title, String searchHint, @Nullable Filter filter,
                                    ArrayList<T> items, SearchResultListener<T> searchResultListener) {
        super(context);
        mTitle = title;
        mSearchHint = searchHint;
        setFilter(filter);
        // The adapter is built in the constructor, so it already exists when onCreate attaches it.
        // The dialog itself is passed in so that SearchResultListener.onSelected receives it.
        mAdapter = new SearchDialogAdapter<>(items, this, searchResultListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This call must come first: the base onCreate calls setContentView, and until it has run,
        // the findViewById calls below find nothing.
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.txt_title)).setText(mTitle);
        mSearchBox = (EditText) findViewById(R.id.txt_search);
        mSearchBox.setHint(mSearchHint);
        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_items);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mAdapter);
        // A Filter that is not a BaseFilter gets no progress hooks, so the bar keeps whatever
        // visibility the layout gives it.
        if (getFilter() instanceof BaseFilter) {
            ((BaseFilter) getFilter()).setOnPerformFilterListener(new OnPerformFilterListener() {
                @Override
                public void doBeforeFiltering() {
                    showProgress(View.VISIBLE);
                }

                @Override
                public void doAfterFiltering() {
                    showProgress(View.GONE);
                }
            });
        }
    }

    /** Filtering calls this from its worker thread too, so it goes through the main thread. */
    private void showProgress(final int visibility) {
        mProgressBar.post(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(visibility);
            }
        });
    }

    @Override
    public FilterResultListener<T> getFilterResultListener() {
        // A new listener is made on each call. It reads the search box when the results arrive, so
        // the highlight uses the text typed by then, which can be newer than the text that was
        // filtered.
        return new FilterResultListener<T>() {
            @Override
            public void onFilter(ArrayList<T> filteredItems) {
                mAdapter.setItems(filteredItems, mSearchBox.getText().toString());
            }
        };
    }
}
