package com.norribex.modules.replace.models;

import com.google.gson.annotations.SerializedName;
import com.norribex.modules.replace.core.Searchable;

/**
 * One product of the search reply [{"name","entity_id"}], read by Gson.
 */
public class SearchModel implements Searchable {

    @SerializedName("name")
    private String mTitle;

    @SerializedName("entity_id")
    private String mId;

    @Override
    public String getTitle() {
        return mTitle;
    }

    public String getmId() {
        return mId;
    }
}
