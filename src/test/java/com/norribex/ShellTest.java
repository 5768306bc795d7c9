/*
 * Robolectric tests cover the app shell: the left menu for a guest, a retailer and a BDA login,
 * the cart icon and badge, login at start from details saved in shared preferences, logout, and
 * the About, Contact and legal web pages. Each test seeds the fake server's JSON store or the
 * "encrypt_details" preferences, starts the activity, then drives it with the base class's menu,
 * back and dialog helpers. It then checks the current screen, session fields and menu labels. Menu
 * arguments are indexes into the label lists asserted here, so reordering a menu shifts the
 * numbers passed to menu and opens.
 */
package com.norribex;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.norribex.modules.AboutUs;
import com.norribex.modules.Bda_login;
import com.norribex.modules.CartList;
import com.norribex.modules.ContactUs;
import com.norribex.modules.EzeePay;
import com.norribex.modules.Ex_Press_Delivery;
import com.norribex.modules.HomeCategory;
import com.norribex.modules.Legal_Policy;
import com.norribex.modules.My_Details;
import com.norribex.modules.My_Orders;
import com.norribex.modules.Offers;
import com.norribex.modules.Retailer_Login;
import com.norribex.modules.Retailer_Registration;
import com.norribex.modules.BillingAddress;
import com.norribex.modules.bda_print_app.Bda_OrderList;
import com.norribex.modules.bdaretailerupdate.UpdateRetailer;
import com.norribex.modules.magazine.Magazine_MainActivity;
import com.norribex.modules.replace.Returnfragment;
import com.norribex.util.Utility;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2-5, 11, 12: the left menu, the cart badge, auto-login, logout, About/Contact and the legal pages. */
public class ShellTest extends AppTest {

    private static final String MOBILE = "9876543210", PW = "secret1";

    /** Taps each entry, checks the screen it opens, and goes back. */
    private void opens(Object... positionsAndScreens) {
        // Arguments come in pairs of menu index and expected screen class, stepped by two. An odd
        // count would read past the end of the array. Each entry must come back to HomeCategory
        // after back(), so Magazine, which starts another activity, is checked separately.
        for (int i = 0; i < positionsAndScreens.length; i += 2) {
            menu((Integer) positionsAndScreens[i]);
            assertEquals(positionsAndScreens[i + 1], screen().getClass());
            back();
            assertTrue(screen() instanceof HomeCategory);
        }
    }

    /**
     * commit writes synchronously, so the saved details are in place before the following start()
     * signs in with them.
     */
    private void remember(String user, String password, String type) {
        app.getSharedPreferences("encrypt_details", Context.MODE_PRIVATE).edit().putString("encrypt_username", user)
                .putString("encrypt_password", password).putString("encrypt_logintype", type).commit();
    }

    /**
     * Clicks the yes button of the latest dialog, then idles so the work it triggers finishes
     * before the caller asserts.
     */
    private void yes() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        idle();
    }

    @Test
    public void guestMenuOpensEachScreenBackPopsAndHomeAsksToExit() {
        start();
        // The guest menu has ten entries; index 8 is Magazine and index 9 is BDA.
        assertEquals(Arrays.asList("Register", "Sign In", "Home", "About Us", "Contact Us", "Offers", "Express delivery",
                "EzeePay", "Magazine", "BDA"), menuLabels());
        opens(0, Retailer_Registration.class, 1, Retailer_Login.class, 2, HomeCategory.class, 3, AboutUs.class,
                4, ContactUs.class, 5, Offers.class, 6, Ex_Press_Delivery.class, 7, EzeePay.class, 9, Bda_login.class);
        menu(8);
        assertEquals(Magazine_MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // With Home already showing, back asks whether to exit instead of popping a screen.
        back();
        assertEquals("Sure You Want To Exit?", dialogText());
    }

    /**
     * The badge counts product lines, not units: the server cart holds 101 with quantity 2 and 105
     * with quantity 1, and the badge shows "2".
     */
    @Test
    public void cartIconSaysEmptyOrOpensTheCartWithItsLineCount() throws Exception {
        start();
        click(home.getWindow().getDecorView(), R.id.ivCart);
        assertEquals("No items in the cart", dialogText());
        registerRetailer(MOBILE, PW, BDA_NUMBER);
        server.store().getJSONObject("carts").put("1", new JSONObject().put("101", 2).put("105", 1));
        signIn(1, MOBILE, PW);
        assertEquals(View.VISIBLE, home.findViewById(R.id.llNotifications).getVisibility());
        assertEquals("2", ((TextView) home.findViewById(R.id.notify_text)).getText().toString());
        assertTrue(screen() instanceof HomeCategory);
        click(home.getWindow().getDecorView(), R.id.ivCart);
        assertTrue(screen() instanceof CartList);
    }

    @Test
    public void savedRetailerSignsInAtStartWithItsMenu() throws Exception {
        registerRetailer(MOBILE, PW, BDA_NUMBER);
        last("retailers").getJSONArray("profile_photo").remove(2);
        remember(MOBILE, PW, "retailer");
        start();
        // The expected login type is the session's own spelling, so the comparison must match it
        // exactly.
        assertEquals("reatiler_login", app.session.getLogin_type());
        assertEquals("Asha Rao", ((TextView) home.findViewById(R.id.txtusername)).getText().toString());
        assertEquals(Arrays.asList("Home", "My Account", "My Orders", "About Us", "Contact Us", "Offers", "Express delivery",
                "EzeePay", "Magazine", "Address", "Return", "Logout"), menuLabels());
        // In the retailer menu, index 9 is Address and index 10 is Return.
        opens(1, My_Details.class, 2, My_Orders.class, 9, BillingAddress.class, 10, Returnfragment.class);
        menu(1);
        type(screen().getView(), R.id.edt_ownername, "Asha K");
        click(screen().getView(), R.id.my_btnsave);
        // Saving My Account with only the owner name changed updates firstname, while the other
        // stored field keeps its registered value.
        assertEquals("Asha K|123412341234", last("retailers").getString("firstname") + "|" + last("retailers").getString("adhar_card_number"));
    }

    @Test
    public void savedBdaSignsInAtStartWithItsMenu() {
        // BDA details saved at start fill in the session's BDA number and shop address, and the
        // menu switches to the eleven-entry BDA list.
        remember(BDA_MOBILE, "bda123", "bda");
        start();
        assertEquals("bda_login", app.session.getLogin_type());
        assertEquals(BDA_NUMBER, app.session.getBdano());
        assertEquals("12 MG Road, Bengaluru", app.session.getShopAddress());
        assertEquals(Arrays.asList("Home", "My Account", "Update Retailer", "About Us", "Contact Us", "Offers",
                "Express delivery", "Print Receipt", "Magazine", "Retailer Registration", "Logout"), menuLabels());
        opens(1, My_Details.class, 2, UpdateRetailer.class, 9, Retailer_Registration.class);
        menu(1);
        assertEquals(Arrays.asList("ravi.bda@example.com", BDA_MOBILE),
                Arrays.asList(text(screen().getView(), R.id.edt_email), text(screen().getView(), R.id.txtOwnerNo)));
        // Index 7 is Print Receipt in the BDA menu; it opens Bda_OrderList with the heading taken
        // from its string resource.
        menu(7);
        assertTrue(screen() instanceof Bda_OrderList);
        assertEquals(home.getString(R.string.bdaOrderList), ((TextView) home.findViewById(R.id.txtHeading)).getText().toString());
    }

    @Test
    public void wrongSavedPasswordSaysIncorrect() throws Exception {
        registerRetailer(MOBILE, PW, BDA_NUMBER);
        remember(MOBILE, "wrong1", "retailer");
        start();
        assertEquals("Incorrect userID and password", dialogText());
        remember(BDA_MOBILE, "wrong1", "bda");
        start();
        assertEquals("Incorrect userID and password", dialogText());
        // A failed auto-login leaves the guest menu, where index 1 is Sign In.
        menu(1);
        assertTrue(screen() instanceof Retailer_Login);
    }

    /**
     * Logout is index 11 in the retailer menu and index 10 in the BDA menu; both paths must reach
     * the same logged-out state.
     */
    @Test
    public void logoutClearsSessionCartAndSavedDetails() throws Exception {
        registerRetailer(MOBILE, PW, BDA_NUMBER);
        server.store().getJSONObject("carts").put("1", new JSONObject().put("101", 2));
        last("retailers").put("profile_photo", new JSONArray().put(last("retailers").getJSONArray("profile_photo").get(0)));
        remember(MOBILE, PW, "retailer");
        start();
        // The server cart for customer 1 holds one product line, so auto-login loads exactly one
        // cart entry.
        assertEquals(1, app.arrCart.size());
        menu(11);
        assertEquals("Sure want to logout?", dialogText());
        yes();
        assertLoggedOut();
        remember(BDA_MOBILE, "bda123", "bda");
        start();
        menu(10);
        yes();
        assertLoggedOut();
    }

    private void assertLoggedOut() {
        assertEquals(false, app.session.isLoggedin());
        assertEquals("", app.session.getLogin_type());
        assertEquals("", app.session.getShopAddress());
        assertEquals(0, app.arrCart.size());
        assertEquals(View.GONE, home.findViewById(R.id.llNotifications).getVisibility());
        SharedPreferences saved = app.getSharedPreferences("encrypt_details", Context.MODE_PRIVATE);
        // getString returns the "x" default only for a missing key, so both keys must still be
        // present and hold empty strings for the concatenation to be "".
        assertEquals("", saved.getString("encrypt_username", "x") + saved.getString("encrypt_password", "x"));
        // Ten labels is the guest menu asserted in
        // guestMenuOpensEachScreenBackPopsAndHomeAsksToExit.
        assertEquals(10, menuLabels().size());
        assertTrue(screen() instanceof HomeCategory);
    }

    private static String html(Fragment page) {
        // Reads the HTML last passed to loadDataWithBaseURL on the page's WebView, so the check
        // compares what was handed to the view, not what it rendered.
        return shadowOf((WebView) page.getView().findViewById(R.id.my_webview)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void aboutAndContactShowTheServersContent() throws Exception {
        start();
        menu(3);
        assertEquals(server.store().getJSONObject("pages").getString("about"), html(screen()));
        menu(4);
        assertEquals(server.store().getJSONObject("pages").getString("contact"), html(screen()));
    }

    @Test
    public void legalPagesShowTheServersContent() throws Exception {
        start();
        List<Runnable> calls = new ArrayList<>();
        // AsyncTasks are collected instead of run, so the legal page's loads only start once the
        // idle below has created the screen and its tabs.
        ShadowPausedAsyncTask.overrideExecutor(calls::add);
        Utility.replaceFragment(new Legal_Policy(), R.id.flContent, home.fragmentManager, true);
        idle();
        for (Runnable call : calls) {
            call.run();
        }
        idle();
        // Inline execution is restored, so later AsyncTasks in this test run as soon as they are
        // submitted.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Fragment tabs = screen();
        assertTrue(texts(tabs.getView()).containsAll(Arrays.asList("BDA Legal Policy", "Retailer Legal Policy")));
        JSONObject pages = server.store().getJSONObject("pages");
        // The two tab fragments are expected in order: child 0 shows the "legal" page and child 1
        // shows "legal-retailer".
        assertEquals(pages.getString("legal"), html(tabs.getChildFragmentManager().getFragments().get(0)));
        assertEquals(pages.getString("legal-retailer"), html(tabs.getChildFragmentManager().getFragments().get(1)));
        back();
        ((HomeCategory) screen()).showDialog(home, true);
        idle();
        WebView dialog = ShadowDialog.getLatestDialog().findViewById(R.id.txt_webview);
        assertEquals(pages.getString("legal-retailer"), shadowOf(dialog).getLastLoadDataWithBaseURL().data);
    }
}
