/*
 * Calls the app's HTTP helpers directly against the test server set up by AppTest. It checks the
 * reply types callers rely on, an error reply, token-signed calls, and what the helpers return
 * when nothing answers.
 */
package com.norribex;

import com.norribex.io.JSONTask;
import com.norribex.io.JSONTaskField;
import com.norribex.util.Config;
import com.norribex.util.HttpURLUtility;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.net.URI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The HTTP layer the jobs rest on: reply shapes, error replies, signed calls, no server. */
public class HttpTest extends AppTest {

    @Test
    public void repliesComeInTheShapesTheirCallersCast() throws Exception {
        // Each reply is checked against the type its caller casts to: the retailer login answers a
        // JSONArray and the BDA login a JSONObject. Pin 999999 has no entry, so its raw reply
        // carries an error text and getPinCode yields no object.
        JSONObject login = new JSONObject().put("username", "9999999999").put("password", "x");
        assertTrue(new JSONTask(Config.loginURl, login, app).postData() instanceof JSONArray);
        assertTrue(new JSONTask(Config.bda_login, login, app).postData() instanceof JSONObject);
        assertEquals("Pincode not available", HttpURLUtility.getRequestObject(Config.pincodeChecker + "999999").getString("error"));
        assertNull(new JSONTaskField(Config.pincodeChecker + "999999", null, app).getPinCode().getJSONObject());
        assertEquals("Bengaluru", new JSONTaskField(Config.pincodeChecker + "560001", null, app).getPinCode().getJSONObject().getString("city_name"));
    }

    @Test
    public void signedCallsCarryTheSessionsTokens() throws Exception {
        registerRetailer("9123456780", "secret1", "");
        String reply = new JSONTaskField(Config.myOrdersApI, null, app).getOrderNoData().getJSONObject().toString();
        assertTrue(reply, reply.contains("error"));
        JSONArray tokens = (JSONArray) new JSONTask(Config.loginURl,
                new JSONObject().put("username", "9123456780").put("password", "secret1"), app).postData();
        // Login lines look like name=value. split("=")[1] keeps the text after the first '=', so
        // "k=abc" gives "abc". Index 0 becomes the token and index 1 the secret, after which the
        // same orders call answers "{}" instead of an error.
        app.session.setOauth_token(tokens.getString(0).split("=")[1]);
        app.session.setOauth_token_secret(tokens.getString(1).split("=")[1]);
        assertEquals("{}", new JSONTaskField(Config.myOrdersApI, null, app).getOrderNoData().getJSONObject().toString());
    }

    @Test
    public void withoutAServerTheCallsAnswerNull() {
        // Swaps the configured port for 9, so ":8080/" becomes ":9/". This only works if the
        // configured URL spells out its port followed by '/'.
        String closed = Config.IPCONFIG_SERVER.replace(":" + URI.create(Config.IPCONFIG_SERVER).getPort() + "/", ":9/");
        assertNull(HttpURLUtility.getRequestArray(closed + "categories"));
        assertNull(new JSONTask(closed + "cart", null, app).postData());
        assertEquals("", new JSONTask(closed + "addresses/1", null, app).updateRetailerData());
    }
}
