/*
 * Minimal Searchable item holding only a title. Both the constructor and the chainable setter
 * replace the title, and getTitle returns it unchanged.
 */
package com.norribex.modules.replace.models;

import com.norribex.modules.replace.core.Searchable;

public class SampleModel implements Searchable {

    private String mTitle;

    public SampleModel(String title) {
        mTitle = title;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    public SampleModel setTitle(String title) {
        mTitle = title;
        return this;
    }
}
