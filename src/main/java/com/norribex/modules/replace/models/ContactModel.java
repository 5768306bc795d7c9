/*
 * Mutable name-and-image pair used as a Searchable item, with its name serving as the title. Its
 * setters return the same instance, so calls can be chained.
 */
package com.norribex.modules.replace.models;

import com.norribex.modules.replace.core.Searchable;

public class ContactModel implements Searchable {

    private String mName;
    private String mImageUrl;

    public ContactModel(String name, String imageUrl) {
        mName = name;
        mImageUrl = imageUrl;
    }

    /**
     * The title and the name read the same field, so calling setName also changes what getTitle
     * returns.
     */
    @Override
    public String getTitle() {
        return mName;
    }

    public String getName() {
        return mName;
    }

    public ContactModel setName(String mName) {
        this.mName = mName;
        return this;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public ContactModel setImageUrl(String mImageUrl) {
        this.mImageUrl = mImageUrl;
        return this;
    }
}
