// Stand-in for the app's backend: a small working shop server over an in-memory JSON store.
package com.norribex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ShopServer implements HttpHandler {

    private static final String[] RETAILER_KEYS = {"firstname", "lastname", "email", "username", "password", "shop_name",
            "shop_category", "shop_address", "zip_code", "bda_number", "adhar_card_number", "gst_number",
            "alt_mobile_number", "user_location"};
    private static final String[] EDITABLE = {"firstname", "lastname", "email", "shop_name", "shop_category",
            "shop_address", "zip_code", "adhar_card_number", "gst_number", "alt_mobile_number", "user_location"};
    private static final String[] ADDRESS_KEYS = {"firstname", "lastname", "company", "city", "region", "postcode",
            "country_id", "telephone"};
    private static final String[] REQUIRED = {"firstname", "lastname", "street", "city", "postcode", "telephone"};
    private static final SecureRandom RND = new SecureRandom();

    private final HttpServer http;
    private final ExecutorService pool;
    private final String seedText;
    private final File imageDir;
    private final JSONObject store = new JSONObject();
    // The request being handled (handlers run one at a time, synchronized on the store).
    private HttpExchange ex;
    private Map<String, String> q;
    private String host, base, location, ctype;
    private int status;

    /** Starts the server on 127.0.0.1:port (0 = any free port) with the store loaded from the seed file. */
    public static ShopServer start(int port, File seed) {
        try {
            return new ShopServer(port, seed);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private ShopServer(int port, File seed) throws Exception {
        seedText = new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8);
        imageDir = new File(seed.getAbsoluteFile().getParentFile(), "images");
        reset();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "shop-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Puts the store back to the seed. */
    public void reset() {
        synchronized (store) {
            try {
                JSONArray names = store.names();
                for (int i = 0; names != null && i < names.length(); i++) store.remove(names.getString(i));
                JSONObject seed = new JSONObject(seedText);
                for (Iterator<String> it = seed.keys(); it.hasNext(); ) {
                    String k = it.next();
                    store.put(k, seed.get(k));
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The live store; synchronize on it while reading. */
    public JSONObject store() {
        return store;
    }

    public static void main(String[] args) {
        URI u = URI.create(System.getProperty("norribex.server", "http://127.0.0.1:18047/"));
        ShopServer s = start(u.getPort() < 0 ? 80 : u.getPort(),
                new File(System.getProperty("norribex.seed", "stubs/server/seed.json")));
        System.out.println("shop server on http://127.0.0.1:" + s.port() + "/");
    }

    @Override
    public void handle(HttpExchange exchange) {
        byte[] out;
        int code;
        String loc, type;
        synchronized (store) {
            ex = exchange;
            status = 200;
            location = null;
            ctype = "application/json; charset=utf-8";
            String h = exchange.getRequestHeaders().getFirst("Host");
            host = (h == null ? "127.0.0.1:" + port() : h).toLowerCase().replaceFirst(":80$", "");
            base = "http://" + host + "/";
            Object res;
            try {
                res = route();
            } catch (Fail f) {
                status = f.code;
                res = f.body;
            } catch (Exception e) {
                e.printStackTrace();
                status = 500;
                res = "{\"messages\":{\"error\":[{\"message\":\"" + e.getClass().getSimpleName() + "\"}]}}";
            }
            out = res instanceof byte[] ? (byte[]) res : res.toString().getBytes(StandardCharsets.UTF_8);
            code = status;
            loc = location;
            type = ctype;
        }
        System.out.println("[shop] " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + code);
        try (OutputStream os = exchange.getResponseBody()) {
            exchange.getResponseHeaders().set("Content-Type", type);
            if (loc != null) exchange.getResponseHeaders().set("Location", loc);
            exchange.sendResponseHeaders(code, out.length);
            os.write(out);
        } catch (Exception e) {
            System.out.println("[shop] reply failed: " + e);
        }
    }

    private Object route() throws Exception {
        String m = ex.getRequestMethod();
        String[] p = ex.getRequestURI().getPath().replaceFirst("^/+", "").split("/");
        String s = p.length > 1 ? p[1] : "", t = p.length > 2 ? p[2] : "";
        q = new LinkedHashMap<>();
        String rq = ex.getRequestURI().getRawQuery();
        for (String kv : rq == null ? new String[0] : rq.split("&")) {
            int e = kv.indexOf('=');
            if (!kv.isEmpty()) q.put(OAuth.dec(e < 0 ? kv : kv.substring(0, e)), e < 0 ? "" : OAuth.dec(kv.substring(e + 1)));
        }
        String raw = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        JSONObject b = new JSONObject();
        try {
            if (raw.startsWith("{")) b = new JSONObject(raw);
        } catch (Exception e) {
            throw new Fail(400, obj("error", "The body is not JSON."));
        }
        switch (m + " " + p[0]) {
            case "GET app":
                return obj("version_code", setting("version_code"), "version_name", setting("version_name"));
            case "GET categories":
                return s.isEmpty() ? topCategories() : categoryView(category(store.getJSONArray("categories"), s));
            case "GET products":
                return products(s, t);
            case "GET banners": {
                JSONArray out = new JSONArray();
                for (JSONObject o : all("banners", null, null))
                    out.put(obj("largeimage", img(o.optString("image")), "entity_id", o.optString("entity_id"), "title", o.optString("title")));
                return out;
            }
            case "GET magazine": {
                JSONArray pages = store.getJSONArray("magazine"), out = new JSONArray();
                for (int i = 0; i < pages.length(); i++) out.put(obj("page", String.valueOf(i + 1), "url", img(pages.getString(i))));
                return out;
            }
            case "GET pages":
                if (!store.getJSONObject("pages").has(s)) throw notFound();
                return obj("content", store.getJSONObject("pages").getString(s));
            case "GET images":
                return image(s);
            case "GET pincode": {
                JSONObject pc = store.getJSONObject("pincodes").optJSONObject(s);
                if (pc == null) throw new Fail(404, obj("error", "Pincode not available"));
                return obj("pincode", s, "city_name", pc.optString("city_name"), "state_name", pc.optString("state_name"));
            }
            case "POST retailer":
                if (s.equals("register")) return register(b);
                if (s.equals("login")) return login(b);
                if (s.equals("forgot-password")) return forgot("retailers", "username", b.optString("mobile"), "Retailer");
                break;
            case "GET retailer":
            case "PUT retailer":
                if (s.equals("details")) return details(m, t, b);
                break;
            case "POST cart":
                if (s.isEmpty()) return cart(b);
                if (s.equals("add")) return addToCart(b);
                break;
            case "GET customers":
            case "POST customers":
                if (t.equals("addresses")) return addresses(m, s, b);
                break;
            case "PUT addresses":
            case "DELETE addresses":
                return address(m, s, b);
            case "POST orders":
            case "GET orders":
                return orders(m, s, b);
            case "POST returns":
                return returns(b);
            case "GET bda":
            case "POST bda":
                return bda(m, s, t, b);
        }
        throw notFound();
    }

    // ---- catalog

    private JSONArray topCategories() throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject c : all("categories", null, null)) {
            JSONArray subs = c.optJSONArray("sub_categories");
            out.put(obj("entity_id", c.optString("entity_id"), "name", c.optString("name"), "image", img(c.optString("image")),
                    "children_count", String.valueOf(subs == null ? 0 : subs.length())));
        }
        return out;
    }

    private JSONObject category(JSONArray cs, String id) throws Exception {
        for (int i = 0; cs != null && i < cs.length(); i++) {
            JSONObject c = cs.getJSONObject(i);
            JSONObject f = c.optString("entity_id").equals(id) ? c : category(c.optJSONArray("sub_categories"), id);
            if (f != null) return f;
        }
        if (cs == store.getJSONArray("categories")) throw new Fail(404, obj("error", "Category " + id + " not found"));
        return null;
    }

    private JSONObject categoryView(JSONObject c) throws Exception {
        JSONObject o = obj("entity_id", c.optString("entity_id"), "name", c.optString("name"), "image", img(c.optString("image")));
        JSONArray subs = c.optJSONArray("sub_categories");
        if (subs != null) {
            JSONArray a = new JSONArray();
            for (int i = 0; i < subs.length(); i++) a.put(categoryView(subs.getJSONObject(i)));
            o.put("sub_categories", a);
        }
        return o;
    }

    private Object products(String s, String t) throws Exception {
        List<JSONObject> ps = all("products", null, null);
        if (s.isEmpty()) {
            ps = all("products", "category_id", q.getOrDefault("category_id", ""));
            String order = q.getOrDefault("order", "");
            Comparator<JSONObject> c = order.equals("name") ? Comparator.comparing(x -> x.optString("name").toLowerCase())
                    : order.equals("price") ? Comparator.comparingDouble(x -> x.optDouble("final_price_with_tax", 0))
                    : order.equals("mrp") ? Comparator.comparingDouble(x -> x.optDouble("regular_price_with_tax", 0))
                    : order.equals("margin") ? Comparator.comparingDouble(x -> x.optDouble("margin", 0))
                    : Comparator.comparingInt(x -> x.optInt("entity_id"));
            ps.sort("desc".equals(q.get("dir")) ? c.reversed() : c);
        } else if (s.equals("offers")) {
            ps.removeIf(x -> x.optString("offer_type").isEmpty());
        } else if (s.equals("express")) {
            ps.removeIf(x -> !x.optString("expressdelivery").equals("1"));
        } else if (s.equals("search")) {
            String text = q.getOrDefault("q", "").toLowerCase();
            JSONArray out = new JSONArray();
            for (JSONObject x : ps)
                if (x.optString("name").toLowerCase().contains(text)) out.put(obj("name", x.optString("name"), "entity_id", x.optString("entity_id")));
            return out;
        } else {
            JSONObject pr = find("products", "entity_id", s);
            if (pr == null) throw new Fail(404, obj("error", "Product " + s + " not found"));
            if (t.isEmpty()) return productView(pr);
            if (!t.equals("images")) throw notFound();
            JSONArray out = new JSONArray(), gallery = pr.getJSONArray("gallery");
            for (int i = 0; i < gallery.length(); i++) out.put(obj("url", img(gallery.getString(i))));
            return out;
        }
        JSONArray out = new JSONArray();
        int limit = toInt(q.get("limit"), Integer.MAX_VALUE);
        for (int i = 0; i < ps.size() && i < limit; i++) out.put(productView(ps.get(i)));
        return out;
    }

    private JSONObject productView(JSONObject p) throws Exception {
        JSONObject o = new JSONObject();
        for (Iterator<String> it = p.keys(); it.hasNext(); ) {
            String k = it.next();
            if (!k.equals("category_id") && !k.equals("image") && !k.equals("gallery")) o.put(k, p.get(k));
        }
        int qty = p.optInt("qty");
        o.put("qty", String.valueOf(qty));
        o.put("is_in_stock", qty > 0 ? "1" : "0");
        o.put("image_url", img(p.optString("image")));
        o.put("image", img(p.optString("image")));
        o.put("spclprice", p.optString("final_price_with_tax"));
        return o;
    }

    private byte[] image(String name) throws Exception {
        ctype = name.endsWith(".png") ? "image/png" : "image/jpeg";
        JSONObject up = store.getJSONObject("uploads");
        if (up.has(name)) return Base64.getDecoder().decode(up.getString(name));
        File f = new File(imageDir, name);
        if (name.contains("..") || !f.isFile()) {
            ctype = "application/json; charset=utf-8";
            throw new Fail(404, obj("error", "Image " + name + " not found"));
        }
        return Files.readAllBytes(f.toPath());
    }

    // ---- retailer account

    private JSONObject register(JSONObject b) throws Exception {
        String mobile = b.optString("username"), bda = b.optString("bda_number");
        if (mobile.isEmpty() || b.optString("password").isEmpty()) throw fail(400, "Mobile number and password are required.");
        if (find("retailers", "username", mobile) != null) throw fail(400, "A customer with the same mobile number already exists.");
        if (!bda.isEmpty() && find("bdas", "bda_number", bda) == null) throw fail(400, "BDA number " + bda + " does not exist.");
        String id = next("customer");
        JSONObject r = obj("entity_id", id);
        for (String k : RETAILER_KEYS) r.put(k, b.optString(k));
        JSONArray photos = new JSONArray(), in = b.optJSONArray("profile_photo");
        for (int i = 0; in != null && i < in.length(); i++) {
            JSONObject ph = in.optJSONObject(i);
            String data = ph == null ? "" : ph.optString("base64_string");
            if (data.isEmpty()) continue;
            String name = "r" + id + "_" + (i + 1) + (data.startsWith("data:image/png") ? ".png" : ".jpg");
            byte[] bytes;
            try {
                bytes = Base64.getMimeDecoder().decode(data.substring(data.indexOf(',') + 1));
            } catch (IllegalArgumentException e) {
                throw fail(400, "Photo " + (i + 1) + " is not valid base64.");
            }
            store.getJSONObject("uploads").put(name, Base64.getEncoder().encodeToString(bytes));
            photos.put(obj("is_profile", ph.optString("is_profile", "0"), "image_name", name));
        }
        r.put("profile_photo", photos);
        store.getJSONArray("retailers").put(r);
        return new JSONObject();
    }

    private JSONArray login(JSONObject b) throws Exception {
        JSONObject r = find("retailers", "username", b.optString("username"));
        if (r == null || !r.optString("password").equals(b.optString("password"))) return arr("oauth_problem=verifier_invalid");
        String token = UUID.randomUUID().toString().replace("-", ""), secret = UUID.randomUUID().toString().replace("-", "");
        store.getJSONObject("tokens").put(token, obj("customer_id", r.optString("entity_id"), "secret", secret));
        return arr("oauth_token=" + token, "oauth_token_secret=" + secret);
    }

    private JSONObject forgot(String list, String key, String mobile, String who) throws Exception {
        JSONObject u = mobile.isEmpty() ? null : find(list, key, mobile);
        if (u == null) return obj("message", "Mobile number is not registered.");
        String pw = String.format(Locale.US, "%06d", RND.nextInt(1000000));
        u.put("password", pw);
        System.out.println("[shop] new " + who + " password for " + mobile + ": " + pw);
        return obj("message", who + " password reset successfully.");
    }

    private JSONObject details(String m, String id, JSONObject b) throws Exception {
        JSONObject r = retailer(id.isEmpty() ? auth(true) : owned(auth(false), id));
        if (m.equals("PUT")) {
            for (String k : EDITABLE) if (b.has(k)) r.put(k, b.optString(k));
            return new JSONObject();
        }
        JSONObject o = new JSONObject();
        for (Iterator<String> it = r.keys(); it.hasNext(); ) {
            String k = it.next();
            if (!k.equals("password") && !k.equals("entity_id")) o.put(k, r.get(k));
        }
        o.put("bda_number", r.optString("bda_number").isEmpty() ? JSONObject.NULL : r.optString("bda_number"));
        JSONArray photos = new JSONArray(), in = r.getJSONArray("profile_photo");
        for (int i = 0; i < in.length(); i++)
            photos.put(obj("is_profile", in.getJSONObject(i).optString("is_profile"), "image_name",
                    in.getJSONObject(i).optString("image_name"), "image_path", base + "images/"));
        o.put("profile_photo", photos);
        return obj(r.optString("entity_id"), o);
    }

    private JSONArray cart(JSONObject b) throws Exception {
        JSONObject r = find("retailers", "username", b.optString("username"));
        JSONObject c = r == null ? null : store.getJSONObject("carts").optJSONObject(r.optString("entity_id"));
        JSONArray out = new JSONArray();
        for (Iterator<String> it = c == null ? Collections.<String>emptyIterator() : c.keys(); it.hasNext(); ) {
            String pid = it.next();
            JSONObject pr = find("products", "entity_id", pid);
            if (pr != null) out.put(productView(pr).put("qty", c.optInt(pid)));
        }
        return out;
    }

    private JSONObject addToCart(JSONObject b) throws Exception {
        String cid = b.optString("customer_id"), pid = b.optString("product_id");
        int n = toInt(b.optString("quantity"), 0);
        if (find("retailers", "entity_id", cid) == null || find("products", "entity_id", pid) == null || n <= 0)
            return obj("message", "Unknown customer or product, or a bad quantity.");
        JSONObject carts = store.getJSONObject("carts"), c = carts.optJSONObject(cid);
        if (c == null) carts.put(cid, c = new JSONObject());
        c.put(pid, c.optInt(pid) + n);
        return obj("message", "Products Added To Cart");
    }

    // ---- addresses

    private Object addresses(String m, String cid, JSONObject b) throws Exception {
        retailer(owned(auth(false), cid));
        if (m.equals("GET")) {
            JSONArray out = new JSONArray();
            for (JSONObject a : all("addresses", "customer_id", cid)) out.put(a);
            return out;
        }
        check(b, true);
        JSONObject a = newAddress(cid);
        applyAddress(a, b);
        store.getJSONArray("addresses").put(a);
        status = 201;
        location = base + "addresses/" + a.optString("entity_id");
        return new JSONObject();
    }

    private JSONObject address(String m, String id, JSONObject b) throws Exception {
        JSONObject a = find("addresses", "entity_id", id);
        if (a == null) throw fail(404, "Address " + id + " not found.");
        owned(auth(false), a.optString("customer_id"));
        if (m.equals("PUT")) {
            check(b, false);
            applyAddress(a, b);
            return new JSONObject();
        }
        if (a.optString("is_default_billing").equals("1")) throw fail(400, "You are not allowed to delete default billing address.");
        JSONArray all = store.getJSONArray("addresses");
        for (int i = 0; i < all.length(); i++) if (all.getJSONObject(i) == a) all.remove(i);
        return obj("message", "Address deleted");
    }

    private JSONObject newAddress(String cid) throws Exception {
        return obj("entity_id", next("address"), "customer_id", cid, "firstname", "", "lastname", "", "company", "",
                "street", new JSONArray(), "city", "", "region", "", "postcode", "", "country_id", "IN", "telephone", "",
                "is_default_billing", "0", "is_default_shipping", "0");
    }

    private void check(JSONObject b, boolean all) throws Exception {
        List<String> errs = new ArrayList<>();
        for (String k : REQUIRED)
            if ((all || b.has(k)) && (k.equals("street") ? street(b).length() == 0 : b.optString(k).trim().isEmpty()))
                errs.add("\"" + k + "\" is a required value.");
        if (!errs.isEmpty()) throw new Fail(400, mErr(errs));
    }

    /** Copies the address keys sent; a default flag "1" moves that default to this address ("0" is ignored). */
    private void applyAddress(JSONObject a, JSONObject b) throws Exception {
        for (String k : ADDRESS_KEYS) if (b.has(k)) a.put(k, b.optString(k));
        if (b.has("street")) a.put("street", street(b));
        for (String k : new String[]{"is_default_billing", "is_default_shipping"}) {
            if (!b.optString(k).equals("1")) continue;
            for (JSONObject o : all("addresses", "customer_id", a.optString("customer_id"))) o.put(k, "0");
            a.put(k, "1");
        }
    }

    private static JSONArray street(JSONObject b) {
        Object v = b.opt("street");
        JSONArray out = new JSONArray();
        if (v instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) v).length(); i++)
                if (!((JSONArray) v).optString(i).trim().isEmpty()) out.put(((JSONArray) v).optString(i));
        } else if (v != null && v != JSONObject.NULL && !v.toString().trim().isEmpty()) out.put(v.toString());
        return out;
    }

    private static String joined(JSONArray a) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; a != null && i < a.length(); i++) sb.append(i > 0 ? ", " : "").append(a.optString(i));
        return sb.toString();
    }

    // ---- orders and returns

    private JSONObject orders(String m, String id, JSONObject b) throws Exception {
        if (m.equals("POST") && id.isEmpty()) {
            JSONObject r = retailer(auth(true)), adr = b.optJSONObject("addresses");
            List<String> errs = new ArrayList<>();
            JSONObject o = placeOrder(r, adr == null ? "" : adr.optString("billing"), adr == null ? "" : adr.optString("shipping"),
                    b.optJSONArray("order_items"), "quantity_ordered", name(r), errs);
            if (o == null) throw new Fail(400, mErr(errs));
            status = 201;
            location = base + "orders/" + o.optString("entity_id");
            return new JSONObject();
        }
        if (!m.equals("GET")) throw notFound();
        if (id.equals("mine")) {
            String cid = auth(true);
            JSONObject out = new JSONObject();
            for (JSONObject o : all("orders", "customer_id", cid)) out.put(o.optString("entity_id"), orderView(o));
            return out;
        }
        JSONObject o = find("orders", "entity_id", id);
        if (o == null) throw fail(404, "Order " + id + " not found.");
        owned(auth(false), o.optString("customer_id"));
        return orderView(o);
    }

    /** Checks and places an order; returns null with the reasons in errs when it can't. */
    private JSONObject placeOrder(JSONObject r, String billing, String shipping, JSONArray items, String qtyKey, String by,
                                  List<String> errs) throws Exception {
        String cid = r.optString("entity_id");
        Map<String, Integer> want = new LinkedHashMap<>();
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject it = items.optJSONObject(i);
            String pid = it == null ? "" : it.optString("item_id");
            int n = it == null ? 0 : toInt(it.optString(qtyKey), 0);
            if (find("products", "entity_id", pid) == null) errs.add("Product " + pid + " does not exist.");
            else if (n <= 0) errs.add("The quantity of product " + pid + " must be above zero.");
            else want.merge(pid, n, Integer::sum);
        }
        if (want.isEmpty() && errs.isEmpty()) errs.add("The order has no items.");
        double total = 0;
        for (Map.Entry<String, Integer> e : want.entrySet()) {
            JSONObject p = find("products", "entity_id", e.getKey());
            if (p.optInt("qty") < e.getValue()) errs.add("Only " + p.optInt("qty") + " of " + p.optString("name") + " in stock.");
            total += e.getValue() * p.optDouble("final_price_with_tax", 0);
        }
        JSONObject bill = find("addresses", "entity_id", billing), ship = find("addresses", "entity_id", shipping);
        if (bill == null || !bill.optString("customer_id").equals(cid)) errs.add("Address " + billing + " is not the customer's.");
        if (!shipping.equals(billing) && (ship == null || !ship.optString("customer_id").equals(cid))) errs.add("Address " + shipping + " is not the customer's.");
        if (!errs.isEmpty()) return null;
        JSONArray lines = new JSONArray();
        for (Map.Entry<String, Integer> e : want.entrySet()) {
            JSONObject p = find("products", "entity_id", e.getKey());
            p.put("qty", p.optInt("qty") - e.getValue());
            lines.put(obj("product_id", e.getKey(), "name", p.optString("name"), "qty", e.getValue(), "price", p.optString("final_price_with_tax")));
        }
        String id = next("order");
        JSONObject o = obj("entity_id", id, "increment_id", String.valueOf(100000000L + Long.parseLong(id)), "customer_id", cid,
                "status", "pending", "created_at", now(), "order_by", by, "grand_total", money(total), "discount_amount", "0.00",
                "paid", "0.00", "items", lines, "addresses", arr(orderAddress(bill, "billing"), orderAddress(ship, "shipping")));
        store.getJSONArray("orders").put(o);
        store.getJSONObject("carts").remove(cid);
        return o;
    }

    private JSONObject orderAddress(JSONObject a, String type) throws Exception {
        return obj("address_type", type, "firstname", a.optString("firstname"), "lastname", a.optString("lastname"),
                "telephone", a.optString("telephone"), "street", joined(a.optJSONArray("street")), "region", a.optString("region"),
                "city", a.optString("city"), "postcode", a.optString("postcode"));
    }

    private JSONObject orderView(JSONObject o) throws Exception {
        JSONArray items = new JSONArray(), lines = o.getJSONArray("items");
        for (int i = 0; i < lines.length(); i++) {
            JSONObject l = lines.getJSONObject(i);
            items.put(obj("name", l.optString("name"), "qty_ordered", l.optInt("qty") + ".0000", "product_id", l.optString("product_id")));
        }
        return obj("entity_id", o.optString("entity_id"), "increment_id", o.optString("increment_id"), "created_at", o.optString("created_at"),
                "order_by", o.optString("order_by"), "status", o.optString("status"), "grand_total", o.optString("grand_total"),
                "addresses", o.getJSONArray("addresses"), "order_items", items.toString());
    }

    private JSONObject returns(JSONObject b) throws Exception {
        String[] ids = b.optString("product_id").split(","), qs = b.optString("qty").split(",");
        if (ids.length != qs.length) return obj("error", "product_id and qty do not match.");
        JSONArray lines = new JSONArray();
        for (int i = 0; i < ids.length; i++) {
            String pid = ids[i].trim();
            int n = toInt(qs[i].trim(), 0);
            if (find("products", "entity_id", pid) == null) return obj("error", "Product " + pid + " does not exist.");
            if (n <= 0) return obj("error", "The quantity of product " + pid + " must be above zero.");
            lines.put(obj("product_id", pid, "qty", n));
        }
        store.getJSONArray("returns").put(obj("entity_id", next("return"), "customer_id", b.optString("customer_id"),
                "items", lines, "remark", b.optString("remark"), "created_at", now()));
        return new JSONObject();
    }

    // ---- BDA (sales agent)

    private Object bda(String m, String s, String t, JSONObject b) throws Exception {
        switch (m + " " + s) {
            case "GET check": {
                JSONObject d = find("bdas", "bda_number", t);
                return obj("bda_id", d == null ? "null" : d.optString("id"));
            }
            case "GET retailers": {
                JSONArray out = new JSONArray();
                for (JSONObject r : bdaRetailers(t))
                    out.put(obj("entity_id", r.optString("entity_id"), "shopname", r.optString("shop_name"), "firstname",
                            r.optString("firstname"), "mobile", r.optString("username"), "lastname", r.optString("lastname")));
                return out;
            }
            case "GET retailer-addresses": {
                JSONObject r = find("retailers", "entity_id", t);
                if (r == null) return new JSONArray();
                JSONArray ship = new JSONArray();
                for (JSONObject a : all("addresses", "customer_id", t))
                    ship.put(obj("entity_id", a.optString("entity_id"), "first_name", a.optString("firstname"), "last_name",
                            a.optString("lastname"), "street", joined(a.optJSONArray("street")), "city", a.optString("city"),
                            "region", a.optString("region"), "telephone", a.optString("telephone"), "postcode",
                            a.optString("postcode"), "is_default_billing", a.optString("is_default_billing")));
                return arr(obj("entity_id", t, "first_name", r.optString("firstname"), "last_name", r.optString("lastname"),
                        "telephone", r.optString("username"), "shop_address", r.optString("shop_address"), "shipping_address", ship));
            }
            case "GET collection":
                return collection(t);
            case "POST login": {
                String u = b.optString("username");
                for (JSONObject d : all("bdas", null, null))
                    if (!u.isEmpty() && (u.equals(d.optString("mobile_no")) || u.equalsIgnoreCase(d.optString("bda_email")))
                            && d.optString("password").equals(b.optString("password")))
                        return obj("error", "0", "message", "Login successfully", "data", obj("firstname", d.optString("firstname"),
                                "lastname", d.optString("lastname"), "username", d.optString("username"), "bda_email",
                                d.optString("bda_email"), "mobile_no", d.optString("mobile_no"), "id", d.optString("id"),
                                "bda_number", d.optString("bda_number"), "bda_address", d.optString("bda_address")));
                return obj("error", "0", "message", "", "data", new JSONObject());
            }
            case "POST forgot-password":
                return forgot("bdas", "mobile_no", b.optString("mobile"), "BDA");
            case "POST register": {
                String mob = b.optString("bda_mobile_no"), mail = b.optString("bda_email"), name = b.optString("bda_name").trim();
                if (mob.isEmpty() || b.optString("password").isEmpty()) return obj("message", "Mobile number and password are required.");
                if (find("bdas", "mobile_no", mob) != null) return obj("message", "A BDA with this mobile number already exists.");
                if (!mail.isEmpty() && find("bdas", "bda_email", mail) != null) return obj("message", "A BDA with this e-mail already exists.");
                JSONObject d = new JSONObject(b.toString());
                String id = next("bda");
                int sp = name.indexOf(' ');
                d.put("id", id).put("firstname", sp < 0 ? name : name.substring(0, sp)).put("lastname", sp < 0 ? "" : name.substring(sp + 1).trim())
                        .put("username", mob).put("mobile_no", mob).put("bda_number", "BDA" + (1000 + Integer.parseInt(id)));
                store.getJSONArray("bdas").put(d);
                return obj("message", "Register Successfully !!");
            }
            case "POST update": {
                JSONObject d = find("bdas", "id", b.optString("bda_id"));
                if (d == null) return obj("error", "BDA " + b.optString("bda_id") + " not found.");
                if (b.has("bda_name")) d.put("firstname", b.optString("bda_name"));
                if (b.has("bda_address")) d.put("bda_address", b.optString("bda_address"));
                return obj("message", "BDA updated successfully");
            }
            case "POST retailer-address": {
                String cid = b.optString("customer_id"), pin = b.optString("pin_code");
                JSONObject r = find("retailers", "entity_id", cid), pc = store.getJSONObject("pincodes").optJSONObject(pin);
                if (r == null) return obj("error", "Retailer " + cid + " not found.");
                if (pc == null) return obj("error", "Pincode " + pin + " not available.");
                if (b.optString("first_name").trim().isEmpty() || street(b).length() == 0) return obj("error", "Name and street are required.");
                JSONObject a = newAddress(cid);
                boolean first = all("addresses", "customer_id", cid).isEmpty();
                a.put("firstname", b.optString("first_name")).put("lastname", b.optString("last_name")).put("telephone", b.optString("telephone"))
                        .put("street", street(b)).put("city", b.optString("city").isEmpty() ? pc.optString("city_name") : b.optString("city"))
                        .put("region", pc.optString("state_name")).put("postcode", pin).put("company", r.optString("shop_name"))
                        .put("is_default_billing", first ? "1" : "0").put("is_default_shipping", first ? "1" : "0");
                store.getJSONArray("addresses").put(a);
                return obj("message", "Address added successfully");
            }
            case "POST orders": {
                JSONObject r = find("retailers", "entity_id", b.optString("customer_id"));
                if (r == null) return obj("error", "Retailer " + b.optString("customer_id") + " not found.");
                JSONObject d = find("bdas", "bda_number", r.optString("bda_number"));
                List<String> errs = new ArrayList<>();
                JSONObject o = placeOrder(r, b.optString("address_id"), b.optString("address_id"), b.optJSONArray("order_items"),
                        "qty", d == null ? "BDA" : name(d), errs);
                return o == null ? obj("error", String.join("\n", errs))
                        : obj("message", "Order placed successfully. Order number: " + o.optString("increment_id"));
            }
            case "POST collection-update":
                return payment(b);
            case "POST mobile-verification": {
                JSONObject r = find("retailers", "username", b.optString("mobile_num"));
                return obj("validation", r != null
                        ? obj("status", "0", "message", "This mobile number belongs to the registered retailer " + r.optString("shop_name") + ".")
                        : obj("status", "1", "message", "This mobile number is not registered to a retailer."));
            }
            case "POST report":
                return report(b);
        }
        throw notFound();
    }

    private List<JSONObject> bdaRetailers(String bdaNumber) throws Exception {
        return find("bdas", "bda_number", bdaNumber) == null ? new ArrayList<>() : all("retailers", "bda_number", bdaNumber);
    }

    private static boolean due(JSONObject o) {
        return o.optDouble("paid", 0) < o.optDouble("grand_total", 0) - 0.005;
    }

    private JSONObject collection(String cid) throws Exception {
        JSONObject r = find("retailers", "entity_id", cid);
        if (r == null) throw new Fail(404, obj("error", "Retailer " + cid + " not found."));
        JSONObject out = obj("retailer_id", cid, "shop_name", r.optString("shop_name"));
        double total = 0, left = 0;
        for (JSONObject o : all("orders", "customer_id", cid)) {
            if (due(o)) {
                total += o.optDouble("grand_total", 0);
                left += o.optDouble("grand_total", 0) - o.optDouble("paid", 0);
            }
            JSONArray products = new JSONArray(), lines = o.getJSONArray("items");
            for (int i = 0; i < lines.length(); i++)
                products.put(obj("product_name", lines.getJSONObject(i).optString("name"), "qty_ordered", lines.getJSONObject(i).optInt("qty") + ".0000"));
            out.put(o.optString("entity_id"), obj("status", due(o) ? "due" : "paid", "order_id", o.optString("increment_id"),
                    "order_date", o.optString("created_at"), "retailer_name", name(r), "shop_name", r.optString("shop_name"),
                    "bda_number", r.optString("bda_number"), "products", products));
        }
        return out.put("grand_total", money(total)).put("total_due", money(left));
    }

    /** Records a collection; for a retailer it pays the oldest due orders first. */
    private JSONObject payment(JSONObject b) throws Exception {
        double amount;
        try {
            amount = Double.parseDouble(b.optString("paid_amount").trim());
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (!(amount > 0)) return obj("error", "The paid amount must be a number above zero.");
        String cid = b.optString("id");
        if (!cid.equals("NA")) {
            if (find("retailers", "entity_id", cid) == null) return obj("error", "Retailer " + cid + " not found.");
            double left = amount;
            for (JSONObject o : all("orders", "customer_id", cid)) {
                double paid = o.optDouble("paid", 0), pay = Math.min(left, o.optDouble("grand_total", 0) - paid);
                if (pay <= 0) continue;
                o.put("paid", money(paid + pay));
                left -= pay;
            }
        }
        store.getJSONArray("payments").put(new JSONObject(b.toString()).put("entity_id", next("payment")).put("created_at", now()));
        return new JSONObject();
    }

    private JSONObject report(JSONObject b) throws Exception {
        int month = toInt(b.optString("month"), 0), year = toInt(b.optString("year"), 0);
        double total = 0;
        JSONArray data = new JSONArray();
        for (JSONObject r : bdaRetailers(b.optString("bda_no"))) {
            JSONArray gross = new JSONArray(), disc = new JSONArray(), dates = new JSONArray(), st = new JSONArray();
            double sum = 0;
            for (JSONObject o : all("orders", "customer_id", r.optString("entity_id"))) {
                String c = o.optString("created_at");
                if (toInt(c.substring(0, 4), 0) != year || toInt(c.substring(5, 7), 0) != month) continue;
                gross.put(o.optString("grand_total"));
                disc.put(o.optString("discount_amount"));
                dates.put(c);
                st.put(due(o) ? "due" : "paid");
                sum += o.optDouble("grand_total", 0);
            }
            total += sum;
            data.put(obj("retailer_shop_name", r.optString("shop_name"), "retailer_order_total", money(sum), "grand_total", gross,
                    "discount_amount", disc, "order_date", dates, "status", st));
        }
        return obj("total_retailer_order_value", money(total), "retailer_data", data);
    }

    // ---- OAuth

    /** Checks the consumer and the signature; returns the token's retailer id, or null for a signed call without a token. */
    private String auth(boolean needToken) throws Exception {
        Map<String, String> o = OAuth.params(ex.getRequestHeaders().getFirst("Authorization"));
        if (o == null || !setting("consumer_key").equals(o.get("oauth_consumer_key"))) throw fail(401, "The request is not signed by a known consumer.");
        String token = o.getOrDefault("oauth_token", "");
        JSONObject t = token.isEmpty() ? null : store.getJSONObject("tokens").optJSONObject(token);
        if (t == null && (needToken || !token.isEmpty())) throw fail(401, "The token is missing or not valid.");
        String sig = OAuth.signature(ex.getRequestMethod(), "http://" + host + ex.getRequestURI().getRawPath(), o, q,
                setting("consumer_secret"), t == null ? "" : t.optString("secret"));
        if (!sig.equals(o.get("oauth_signature"))) throw fail(401, "The OAuth signature is not valid.");
        return t == null ? null : t.optString("customer_id");
    }

    /** A token may only reach its own customer's resources. */
    private static String owned(String tokenCustomer, String id) throws Exception {
        if (tokenCustomer != null && !tokenCustomer.equals(id)) throw fail(401, "Access to customer " + id + " is not allowed.");
        return id;
    }

    // ---- helpers

    private JSONObject retailer(String id) throws Exception {
        JSONObject r = find("retailers", "entity_id", id);
        if (r == null) throw fail(404, "Customer " + id + " not found.");
        return r;
    }

    private List<JSONObject> all(String list, String key, String value) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = store.getJSONArray(list);
        for (int i = 0; i < a.length(); i++)
            if (key == null || a.getJSONObject(i).optString(key).equals(value)) out.add(a.getJSONObject(i));
        return out;
    }

    private JSONObject find(String list, String key, String value) throws Exception {
        List<JSONObject> l = all(list, key, value);
        return l.isEmpty() ? null : l.get(0);
    }

    private String next(String counter) throws Exception {
        JSONObject seq = store.getJSONObject("seq");
        seq.put(counter, seq.optInt(counter) + 1);
        return String.valueOf(seq.optInt(counter));
    }

    private String setting(String key) throws Exception {
        return store.getJSONObject("settings").optString(key);
    }

    private String img(String name) {
        return name.equals("false") ? name : base + "images/" + name;
    }

    private static String name(JSONObject person) {
        return (person.optString("firstname") + " " + person.optString("lastname")).trim();
    }

    private static String money(double d) {
        return String.format(Locale.US, "%.2f", d);
    }

    private static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }

    private static int toInt(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return fallback;
        }
    }

    private static JSONObject obj(Object... kv) throws Exception {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static JSONArray arr(Object... values) {
        JSONArray a = new JSONArray();
        for (Object v : values) a.put(v);
        return a;
    }

    private static JSONObject mErr(List<String> messages) throws Exception {
        JSONArray a = new JSONArray();
        for (String m : messages) a.put(obj("message", m));
        return obj("messages", obj("error", a));
    }

    private static Fail fail(int code, String message) throws Exception {
        return new Fail(code, mErr(Collections.singletonList(message)));
    }

    private Fail notFound() throws Exception {
        return new Fail(404, obj("error", "Not found: " + ex.getRequestMethod() + " " + ex.getRequestURI().getPath()));
    }

    private static final class Fail extends RuntimeException {
        final int code;
        final Object body;

        Fail(int code, Object body) {
            super(null, null, false, false);
            this.code = code;
            this.body = body;
        }
    }
}
