/*
 * Performs one HTTP call per public method, and all four go through call(). They differ in the
 * HTTP verb, in whether the stored context is passed to send for signing, and in whether a non-200
 * status drops the body. The result pairs the parsed body with the reply's Location header, except
 * postData, which returns the body alone.
 */
package com.norribex.io;

import android.content.Context;

import com.norribex.pojo.ObjectField;
import com.norribex.util.HttpURLUtility;

import org.json.JSONObject;

import java.io.IOException;

/**
 * A JSON call whose reply is kept with its Location header; the retailer calls are signed.
 */
public class JSONTaskField {

    private String url;
    private String body;
    private Context context;

    public JSONTaskField(String url, JSONObject body, Context context) {
        this.url = url;
        this.body = body == null ? null : body.toString();
        this.context = context;
    }

    /**
     * Index 0 of send's result is the status, 1 the body and 2 the Location header. The body is
     * kept only when it parses to a JSONObject, so an array reply gives null. When okOnly is set,
     * the status must also be "200": a 404 for a pincode gives a null object but keeps the header.
     * An IOException gives null for both.
     */
    private ObjectField call(String method, Context signer, boolean okOnly) {
        try {
            String[] reply = HttpURLUtility.send(method, url, body, signer);
            Object json = HttpURLUtility.parse(reply[1]);
            boolean ok = !okOnly || reply[0].equals("200");
            return new ObjectField(ok && json instanceof JSONObject ? (JSONObject) json : null, reply[2]);
        } catch (IOException e) {
            e.printStackTrace();
            return new ObjectField(null, null);
        }
    }

    public Object postData() {
        // Only the parsed object is returned, and the Location header is discarded.
        return call("POST", null, false).getJSONObject();
    }

    /** The pincode's city and state; getJSONObject() is null for an unknown pincode. */
    public ObjectField getPinCode() {
        return call("GET", null, true);
    }

    public ObjectField postRetailerData() {
        return call("POST", context, false);
    }

    public ObjectField getOrderNoData() {
        return call("GET", context, false);
    }
}
