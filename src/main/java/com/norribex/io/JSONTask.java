package com.norribex.io;

import android.content.Context;

import com.norribex.util.HttpURLUtility;

import org.json.JSONObject;

import java.io.IOException;

/**
 * One JSON call to the shop server; the retailer calls are signed with the session's tokens.
 */
public class JSONTask {

    private String url;
    private String body;
    private Context context;

    public JSONTask(String url, JSONObject body, Context context) {
        this.url = url;
        this.body = body == null ? null : body.toString();
        this.context = context;
    }

    /** Posts the body; the reply as a JSONObject or JSONArray, null without one. */
    public Object postData() {
        return HttpURLUtility.request("POST", url, body, null);
    }

    public Object postRetailerData() {
        return HttpURLUtility.request("POST", url, body, context);
    }

    /** Puts the body; the reply's HTTP status, "" without one. */
    public String updateRetailerData() {
        try {
            return HttpURLUtility.send("PUT", url, body, context)[0];
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    public Object DELETERetailerData() {
        try {
            String[] reply = HttpURLUtility.send("DELETE", url, null, context);
            return reply[0].equals("200") ? HttpURLUtility.parse(reply[1]) : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
