package com.norribex.pojo;

import org.json.JSONObject;

/**
 * A server reply: its JSON body and the Location of what it created.
 */
public class ObjectField {

    private JSONObject jsonObject;
    private String location;

    public ObjectField(JSONObject jsonObject, String location) {
        this.jsonObject = jsonObject;
        this.location = location;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }

    public String getLocation() {
        return location;
    }
}
