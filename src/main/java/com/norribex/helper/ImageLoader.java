/*
 * Caches the magazine in the private SharedPreferences file "magazine". The store step downloads
 * the page list and each page image and writes them in one commit. The retrieve step reads the
 * stored list back and looks up each page's Base64 entry by its page number. Both steps share only
 * that file, so retrieving before any store gives an empty result. The store step clears the file
 * first, so pages from an earlier download are dropped.
 */
package com.norribex.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;

import com.norribex.util.Config;
import com.norribex.util.HttpURLUtility;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the magazine in SharedPreferences: the server's page list as JSON and each page as Base64 PNG bytes.
 */
public class ImageLoader {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("magazine", Context.MODE_PRIVATE);
    }

    /** Downloads the pages listed by Config.getMagazine ([{page,url}]) and stores them. Not on the UI thread. */
    public static void storesharedPreferencesBitmapParent(Context context) {
        // When the list request gives null, the method returns before clear(), so the previously
        // stored magazine stays intact.
        JSONArray pages = HttpURLUtility.getRequestArray(Config.getMagazine);
        if (pages == null) {
            return;
        }
        // clear() marks every existing key for removal when the editor commits. The new list is
        // saved as "json" so the retrieve step can find the page keys again.
        SharedPreferences.Editor editor = prefs(context).edit().clear().putString("json", pages.toString());
        for (int i = 0; i < pages.length(); i++) {
            try {
                JSONObject page = pages.getJSONObject(i);
                // Any failure for one page is caught below, including a drawable that is not a
                // BitmapDrawable. That page then gets no key, while the other pages are still
                // stored.
                Bitmap bitmap = ((BitmapDrawable) new HttpURLUtility().getBitmapImg(page.getString("url"))).getBitmap();
                ByteArrayOutputStream bs = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bs);
                // The key is "page" plus the entry's page value, so a page value of 3 is stored
                // under "page3".
                editor.putString("page" + page.get("page"), Base64.encodeToString(bs.toByteArray(), Base64.DEFAULT));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // commit() writes all the edits together and blocks until they are saved.
        editor.commit();
    }

    /** The stored pages in the server's order, keyed "page" + page number. */
    public static HashMap<String, Bitmap> retrivesharedPreferencesBitmapParent(Context context) {
        // A LinkedHashMap keeps the insertion order, which is the order of the stored list.
        // BookView_Fragment and ImageOneFragment index pages by that order.
        HashMap<String, Bitmap> map = new LinkedHashMap<>();
        JSONArray pages = retrivesharedPreferencesJSON(context);
        for (int i = 0; i < pages.length(); i++) {
            String key = "page" + pages.optJSONObject(i).opt("page");
            byte[] bytes = Base64.decode(prefs(context).getString(key, ""), Base64.DEFAULT);
            // A page with no stored bytes is left out, so later pages move up one position in the
            // result.
            if (bytes.length > 0) {
                map.put(key, BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
            }
        }
        return map;
    }

    /**
     * A missing or unparsable "json" entry gives an empty array, so callers can loop over the
     * result without a null check.
     */
    public static JSONArray retrivesharedPreferencesJSON(Context context) {
        try {
            return new JSONArray(prefs(context).getString("json", "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }
}
