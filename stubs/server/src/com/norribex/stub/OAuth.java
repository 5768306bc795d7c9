// Stand-in for the app's backend: the OAuth 1.0a HMAC-SHA1 check (RFC 5849) of signed calls.
package com.norribex.stub;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class OAuth {

    /** The decoded parameters of an "Authorization: OAuth ..." header, or null without one. */
    static Map<String, String> params(String header) {
        // Only the exact prefix "OAuth " is accepted, though HTTP treats the scheme name
        // case-insensitively.
        if (header == null || !header.startsWith("OAuth ")) return null;
        Map<String, String> m = new TreeMap<>();
        for (String part : header.substring(6).split(",")) {
            int e = part.indexOf('=');
            if (e < 0) continue;
            String v = part.substring(e + 1).trim();
            if (v.length() > 1 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1);
            m.put(part.substring(0, e).trim(), dec(v));
        }
        return m;
    }

    /** Base64 HMAC-SHA1 over METHOD&url&params (oauth_* but the signature, plus the query). */
    static String signature(String method, String url, Map<String, String> oauth, Map<String, String> query,
                            String consumerSecret, String tokenSecret) throws Exception {
        // Only the header's parameters and the query are normalized; RFC 5849 also folds in a
        // form-encoded body, which is never read here.
        List<String[]> ps = new ArrayList<>();
        for (Map.Entry<String, String> e : oauth.entrySet())
            if (!e.getKey().equals("oauth_signature") && !e.getKey().equals("realm")) ps.add(new String[]{enc(e.getKey()), enc(e.getValue())});
        for (Map.Entry<String, String> e : query.entrySet()) ps.add(new String[]{enc(e.getKey()), enc(e.getValue())});
        ps.sort((a, b) -> a[0].equals(b[0]) ? a[1].compareTo(b[1]) : a[0].compareTo(b[0]));
        StringBuilder n = new StringBuilder();
        for (String[] p : ps) n.append(n.length() == 0 ? "" : "&").append(p[0]).append('=').append(p[1]);
        String base = method.toUpperCase() + "&" + enc(url) + "&" + enc(n.toString());
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec((enc(consumerSecret) + "&" + enc(tokenSecret)).getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8)));
    }

    static String enc(String s) throws Exception {
        return URLEncoder.encode(s == null ? "" : s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }

    static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
