/*
 * Forms the base of the search dialogs. It keeps the Filter given to setFilter, sets the
 * search_dialog_compat layout in onCreate and hooks the txt_search box so that every text change
 * calls the filter with the full new text. Subclasses supply getFilterResultListener to receive
 * the filtered lists, and they must call super.onCreate before they look up any view in that
 * layout.
 */
package com.norribex.modules.replace.core;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Filter;

import com.norribex.R;

/**
 * A dialog with a search box: every change of its text runs the filter; the results go to
 * getFilterResultListener().
 */
public abstract class BaseSearchDialogCompat<T extends Searchable> extends AppCompatDialog {

    /**
     * onTextChanged calls this without a null check, so a filter must be set before the user first
     * types.
     */
    private Filter mFilter;

    public BaseSearchDialogCompat(Context context) {
        super(context);
    }

    public void setFilter(Filter filter) {
        mFilter = filter;
    }

    public Filter getFilter() {
        return mFilter;
    }

    /**
     * Subclasses return the sink for filtered lists. Nothing in this class calls it; the filter
     * side has to fetch it.
     */
    public abstract FilterResultListener<T> getFilterResultListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_dialog_compat);
        ((EditText) findViewById(R.id.txt_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The whole current text is passed, not just the changed range. Filter.filter does
                // its filtering on a worker thread and returns at once, so the results come back
                // later through the listener.
                getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
