/*
 * Runs every HTTP call through send. send opens an HttpURLConnection with JSON headers and fixed
 * timeouts, and can OAuth-sign it with the app's consumer key and the session's token. It then
 * writes the body and reads the whole reply, taking it from the error stream when the status is
 * 400 or more. request wraps send and parse so that any I/O failure becomes null, and the get and
 * post helpers narrow the result to a JSONObject or a JSONArray. register keeps the raw status
 * instead. postDataObject also stores its reply in the static lastPostReply, so each call
 * overwrites the reply of the one before.
 */
package com.norribex.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.norribex.main.NorriBex;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.basic.DefaultOAuthConsumer;

/**
 * HTTP calls to the shop server: JSON in, JSON out. Replies with an error status are read too.
 */
public class HttpURLUtility {

    /** The last reply of postDataObject. */
    public static JSONObject lastPostReply;

    /** Sends one request; returns {status, body, Location header}. A non-null context signs it with the session's tokens. */
    public static String[] send(String method, String url, String body, Context context) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        // 15 s to connect and 30 s for each read. Going over either throws a subclass of
        // IOException, which request turns into null.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Accept", "application/json");
        if (context != null) {
            // The application context must be a NorriBex, since it is cast to one to reach the
            // session.
            NorriBex.Session session = ((NorriBex) context.getApplicationContext()).session;
            // Signing has to come after the headers are set and before the body is written: once
            // the output stream is opened, the request is under way and no Authorization header
            // can be added.
            OAuthConsumer consumer = new DefaultOAuthConsumer(Constants.MAGENTO_API_KEY, Constants.MAGENTO_API_SECRET);
            consumer.setTokenWithSecret(session.getOauth_token(), session.getOauth_token_secret());
            try {
                consumer.sign(connection);
            } catch (Exception e) {
                // Wrapped so that callers handle a signing failure like any other I/O failure.
                throw new IOException(e);
            }
        }
        // A body is written only for methods other than GET, so a body passed with GET is dropped.
        if (body != null && !method.equals("GET")) {
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
        }
        // Reading the status finishes sending the request; after this point only the response is
        // read.
        int status = connection.getResponseCode();
        // For 400 and above the body is on the error stream, which can be null. The null check
        // below then leaves the body empty.
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[4096];
            // Copies 4 KB at a time until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                text.write(buffer, 0, n);
            }
            in.close();
        }
        connection.disconnect();
        // Element 0 is the status as text, for example "404". Element 1 is the body decoded as
        // UTF-8, and element 2 is the Location header, or null when there is none.
        return new String[]{"" + status, text.toString("UTF-8"), connection.getHeaderField("Location")};
    }

    /** The reply parsed as a JSONObject or a JSONArray; null when there is none. */
    public static Object parse(String text) {
        try {
            // nextValue gives a JSONObject for text starting with { and a JSONArray for [. For
            // other text it can give a String, a number or a Boolean, which the typed helpers
            // below reject with instanceof. An empty body throws, so the result is null.
            return new JSONTokener(text).nextValue();
        } catch (Exception e) {
            return null;
        }
    }

    /** The reply parsed, null without one; a non-null context signs the request. */
    public static Object request(String method, String url, String body, Context context) {
        try {
            // Only index 1, the body, is used; the status is dropped, so an error reply with a
            // JSON body parses just like a success.
            return parse(send(method, url, body, context)[1]);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static JSONObject getRequestObject(String url) {
        // The null context means the request is not signed.
        Object reply = request("GET", url, null, null);
        return reply instanceof JSONObject ? (JSONObject) reply : null;
    }

    public static JSONArray getRequestArray(String url) {
        Object reply = request("GET", url, null, null);
        return reply instanceof JSONArray ? (JSONArray) reply : null;
    }

    /**
     * Behaves exactly like getRequestObject.
     */
    public static JSONObject getRequestAddAddress(String url) {
        return getRequestObject(url);
    }

    public static JSONObject postData(String url, String json) {
        Object reply = request("POST", url, json, null);
        return reply instanceof JSONObject ? (JSONObject) reply : null;
    }

    /**
     * The field is assigned before returning, so it holds null after a failed call or a reply that
     * is not an object.
     */
    public static JSONObject postDataObject(String url, String json) {
        lastPostReply = postData(url, json);
        return lastPostReply;
    }

    /** Posts the registration; "200" when it is accepted, else the server's reply. */
    public static String register(String url, String json) throws IOException {
        String[] reply = send("POST", url, json, null);
        // Only exactly 200 counts as accepted. Any other status, 201 included, returns the body
        // text instead, which is empty when the server sent no body.
        return reply[0].equals("200") ? reply[0] : reply[1];
    }

    /**
     * This is an instance method, unlike the rest. decodeStream returns null for data it cannot
     * decode, so the drawable then wraps no bitmap instead of throwing.
     */
    public Drawable getBitmapImg(String url) {
        try {
            InputStream in = new URL(url).openStream();
            Drawable drawable = new BitmapDrawable(BitmapFactory.decodeStream(in));
            in.close();
            return drawable;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
