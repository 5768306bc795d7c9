/*
 * Drives the app through its ordering screens as a retailer or BDA would. Carts, addresses and
 * orders are seeded through the test server's HTTP endpoints, and the server's store is read back
 * to check what each flow wrote. Helpers lay out RecyclerView rows so their view holders exist,
 * search rows for views and pick retailers from the autocomplete box. Each test signs in, taps
 * through the screens and asserts on what is shown, on app.arrCart and on the server store.
 * cartIcon and pickRetailer run idle() after their taps so the next screen is in place.
 */
package com.norribex;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;

import com.norribex.modules.AddRetailer;
import com.norribex.modules.Addresses;
import com.norribex.modules.BillingAddress;
import com.norribex.modules.CartList;
import com.norribex.modules.CartList_Backup;
import com.norribex.modules.EzeePay;
import com.norribex.modules.HomeCategory;
import com.norribex.modules.My_Orders;
import com.norribex.modules.OnBehalfOff;
import com.norribex.modules.Retailer_Login;
import com.norribex.modules.order_summary;
import com.norribex.util.Config;
import com.norribex.util.HttpURLUtility;
import com.norribex.util.Utility;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 24-29: cart, retailer order, BDA order on behalf of a retailer, My Orders, EzeePay, order summary. */
@org.robolectric.annotation.Config(qualifiers = "w400dp-h2400dp")
public class OrderTest extends AppTest {

    /**
     * Even positions are keys and odd positions their values, so post(url, "a", 1, "b", "x") sends
     * {"a":1,"b":"x"}. An odd count or a non-String key throws before anything is sent.
     */
    private static JSONObject post(String url, Object... kv) throws Exception {
        JSONObject body = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) body.put((String) kv[i], kv[i + 1]);
        return HttpURLUtility.postData(url, body.toString());
    }

    private static void serverCart(String cid, String pid, int n) throws Exception {
        // Seeds the server-side cart of customer cid; the quantity is sent as a string.
        post(Config.addToCartItems, "product_id", pid, "quantity", "" + n, "customer_id", cid);
    }

    /** An address added on the server; its id. */
    private static String address(String cid, String pin, String street) throws Exception {
        // The city is left empty. The id returned is the last address in the store, so this relies
        // on the server appending each new address.
        post(Config.bdacollectionReatailerAddress, "customer_id", cid, "first_name", "Asha", "last_name", "Rao",
                "telephone", "9800000009", "street", street, "pin_code", pin, "city", "");
        JSONArray a = server.store().getJSONArray("addresses");
        return a.getJSONObject(a.length() - 1).getString("entity_id");
    }

    private static JSONObject find(JSONArray a, String id) throws Exception {
        // Linear scan by entity_id. It returns null when no address has that id, which is how a
        // deletion is checked.
        for (int i = 0; i < a.length(); i++) if (a.getJSONObject(i).getString("entity_id").equals(id)) return a.getJSONObject(i);
        return null;
    }

    private void cartIcon() {
        home.ivCart.performClick();
        // Lets the tap's posted work run so the cart screen is in place before the caller checks
        // it.
        idle();
    }

    private List<String> shown() {
        return texts(screen().getView());
    }

    /** The rows of the screen's list. */
    private View row(int id, int position) {
        RecyclerView list = screen().getView().findViewById(id);
        // A RecyclerView only creates view holders during layout, so the list is measured and laid
        // out to 1000×3000 px here. Without this, findViewHolderForAdapterPosition returns null
        // and the caller hits a NullPointerException. Each call lays out again, so rows read after
        // a change show rebound values.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static <T extends View> T first(View root, Class<T> type) {
        // Depth-first and pre-order: the root itself counts, and the first match among the
        // children in index order wins. Returns null when none matches.
        if (type.isInstance(root)) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = first(((ViewGroup) root).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Picks the address row and taps its "deliver here". */
    private void deliverHere(int list, int position) {
        View row = row(list, position);
        // The radio button is tapped first so this row is the selected address; deliver-here is
        // then tapped on the same row.
        first(row, RadioButton.class).performClick();
        click(row, R.id.deliveryAdd);
    }

    /** Express delivery (menu 6): adds n of the product at this grid position. */
    private void addExpress(int position, int n) {
        GridView grid = screen().getView().findViewById(R.id.grid_view);
        // Builds the cell from the grid's adapter with no convert view instead of reading a
        // laid-out child, so the grid need not be laid out.
        View cell = grid.getAdapter().getView(position, null, grid);
        type(cell, R.id.integer_number1, "" + n);
        click(cell, R.id.btnAdd);
    }

    /**
     * Types in the retailer box and taps the suggestion at this position once the filter has left that many.
     * Robolectric's window reports GONE visibility, so the box never opens its own drop-down: the test opens it.
     */
    private void pickRetailer(String typed, int matches, int position) throws Exception {
        AutoCompleteTextView box = screen().getView().findViewById(R.id.spnrobolist);
        box.setText(typed);
        // The filter counts matches off the main thread, so this polls up to 100 rounds of 20 ms,
        // about two seconds. Each round runs idle() until the adapter count equals matches; the
        // assertion fails if it never does.
        for (int i = 0; i < 100 && box.getAdapter().getCount() != matches; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(matches, box.getAdapter().getCount());
        box.showDropDown();
        ListView list = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        // Fires the drop-down's item click for that position with the built row view, using the
        // position as the id too.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    private void signInRetailer(String mobile) {
        signIn(1, mobile, RETAILER_PW);
    }

    @Test
    public void cartShowsLinesChangesQuantitiesRemovesAndSums() throws Exception {
        String cid = retailer("9800000001");
        serverCart(cid, "101", 2);
        serverCart(cid, "104", 3);
        start();
        signInRetailer("9800000001");
        cartIcon();
        assertTrue(screen() instanceof CartList);
        View r0 = row(R.id.my_recycler_view, 0), r1 = row(R.id.my_recycler_view, 1);
        // Row 0 shows list price 20.00, discounted price 17.00 and a line total of 2 × 17.00 =
        // 34.00. Row 1 is 3 × 25.00 = 75.00, and the footer sums them: 34 + 75 = 109.
        assertTrue(texts(r0).containsAll(Arrays.asList("10% OFF", "Classic Salted Chips", "2 Item", "₹ 20.00", "₹ 17.00", "18%", "₹ 34.00")));
        assertTrue(texts(r1).containsAll(Arrays.asList("Cream Biscuits", "3 Item", "₹ 75.00")));
        assertEquals("₹ 109.00", text(screen().getView(), R.id.txtAmount));
        click(r0, R.id.increase);
        r0 = row(R.id.my_recycler_view, 0);
        // One increase takes row 0 to 3 × 17 = 51 and the footer to 51 + 75 = 126.
        assertTrue(texts(r0).containsAll(Arrays.asList("3 Item", "₹ 51.00")));
        assertEquals("₹ 126.00", text(screen().getView(), R.id.txtAmount));
        NumberPicker picker = r1.findViewById(R.id.numberPicker1);
        // The picker's listener is called directly with old value 3 and new value 5. This gives 5
        // × 25 = 125 and a footer of 51 + 125 = 176.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 3, 5);
        idle();
        assertTrue(texts(row(R.id.my_recycler_view, 1)).containsAll(Arrays.asList("5 Item", "₹ 125.00")));
        assertEquals("₹ 176.00", text(screen().getView(), R.id.txtAmount));
        click(screen().getView(), R.id.btnSummary);
        // The dialog's root is reached through one of its views. Its subtotal is at list prices,
        // the saving 34.0 is the subtotal 210 minus the payable 176, and notify_text counts the
        // two lines.
        View summary = ShadowDialog.getLatestDialog().findViewById(R.id.txtSubTotalValue).getRootView();
        assertEquals("₹ 210.0", text(summary, R.id.txtSubTotalValue));
        assertEquals("₹ 34.0", text(summary, R.id.txtSave));
        assertEquals("₹ 176.0", text(summary, R.id.txtTAmount));
        assertEquals("2", text(summary, R.id.notify_text));
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        // Removing the first line leaves one entry in app.arrCart and a badge of 1. Removing the
        // last returns to the home categories with the badge hidden.
        click(row(R.id.my_recycler_view, 0), R.id.crossImg);
        assertEquals("1", home.notify_text.getText().toString());
        assertEquals(1, app.arrCart.size());
        click(row(R.id.my_recycler_view, 0), R.id.crossImg);
        assertTrue(screen() instanceof HomeCategory);
        assertEquals(View.GONE, home.llNotifications.getVisibility());
    }

    @Test
    public void checkoutRoutesGuestToSignInThenBackToCartAndRetailerToAnAddressMadeFromTheShop() throws Exception {
        String cid = retailer("9800000001");
        serverCart(cid, "104", 1);
        start();
        // The product lists refuse guests, so the guest's cart comes through the app's own Utility.addToCart.
        Utility.addToCart(home, new JSONArray().put(HttpURLUtility.getRequestObject(Config.getProductDetails + "101").put("qty", 2)));
        cartIcon();
        // A guest's checkout goes to sign-in, and signing in returns to the cart, which now holds
        // the guest's line.
        click(screen().getView(), R.id.linear_footer_checkout);
        assertTrue(screen() instanceof Retailer_Login);
        View form = screen().getView();
        type(form, R.id.txtEmailMobile, "9800000001");
        type(form, R.id.txtPassword, RETAILER_PW);
        click(form, R.id.btnLogin);
        assertTrue(screen() instanceof CartList);
        assertTrue(texts(row(R.id.my_recycler_view, 0)).contains("Classic Salted Chips"));
        click(screen().getView(), R.id.linear_footer_checkout);
        assertTrue(screen() instanceof Addresses);
        // Checkout made exactly one address for the retailer from its shop details. It has the
        // street lines joined by ",\n", city, region and postcode filled, and is_default_billing
        // set to 1.
        JSONObject made = server.store().getJSONArray("addresses").getJSONObject(0);
        assertEquals(cid, made.getString("customer_id"));
        assertEquals("12 MG Road,\nAshok Nagar,\nBengaluru,\n560001", made.getJSONArray("street").getString(0));
        assertEquals("Bengaluru Karnataka 560001 1", made.getString("city") + " " + made.getString("region") + " "
                + made.getString("postcode") + " " + made.getString("is_default_billing"));
        assertEquals(1, server.store().getJSONArray("addresses").length());
        assertTrue(shown().contains("Asha Rao"));
        // Both back presses land on the cart, so back from the address list does not lead to
        // sign-in again.
        back();
        assertTrue(screen() instanceof CartList);
        back();
        assertTrue(screen() instanceof CartList);
    }

    @Test
    public void theBackupCartChecksOutOnceToAnAddressMadeFromTheShop() throws Exception {
        String cid = retailer("9800000001");
        serverCart(cid, "104", 1);
        start();
        signInRetailer("9800000001");
        // Shown directly, since it is not reached through the cart icon. Its checkout also makes
        // one address, and back returns to it.
        show(new CartList_Backup());
        click(screen().getView(), R.id.linear_footer_checkout);
        assertTrue(screen() instanceof Addresses);
        assertEquals(1, server.store().getJSONArray("addresses").length());
        back();
        assertTrue(screen() instanceof CartList_Backup);
    }

    @Test
    public void checkoutOpensTheAddressFormWhenTheShopAddressCannotMakeOne() throws Exception {
        String cid = retailer("9800000001");
        // The pincode checker answers 999999 with an error (see HttpTest), so no address can be
        // made from this shop address. The billing form opens instead, and the store stays without
        // addresses.
        server.store().getJSONArray("retailers").getJSONObject(0).put("shop_address", "12 MG Road,\nNowhere,\n999999");
        serverCart(cid, "101", 1);
        start();
        signInRetailer("9800000001");
        cartIcon();
        click(screen().getView(), R.id.linear_footer_checkout);
        assertTrue(screen() instanceof BillingAddress);
        assertEquals(0, server.store().getJSONArray("addresses").length());
        back();
        assertTrue(screen() instanceof CartList);
    }

    @Test
    public void retailerOrdersFromDeliverHere() throws Exception {
        String cid = retailer("9800000001");
        // With one saved address, deliverHere on row 0 orders to it.
        address(cid, "560001", "5 Temple Street");
        serverCart(cid, "101", 2);
        serverCart(cid, "104", 3);
        start();
        signInRetailer("9800000001");
        cartIcon();
        click(screen().getView(), R.id.linear_footer_checkout);
        assertTrue(screen() instanceof Addresses);
        deliverHere(R.id.my_recycler_view, 0);
        // The confirm dialog carries the server's first order number. Its submit button clears the
        // cart in the app and on the server.
        assertEquals(home.getString(R.string.orderconfirmmessage) + " 100000001", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_address_submit).performClick();
        idle();
        assertTrue(app.arrCart.isEmpty());
        assertEquals(View.GONE, home.llNotifications.getVisibility());
        assertTrue(screen() instanceof HomeCategory);
        JSONObject order = server.store().getJSONArray("orders").getJSONObject(0);
        assertEquals(cid, order.getString("customer_id"));
        // Items are stored at the price charged, 17.00 for the discounted product 101, and stock
        // falls by the 2 and 3 units ordered.
        assertEquals("[{\"product_id\":\"101\",\"name\":\"Classic Salted Chips\",\"qty\":2,\"price\":\"17.00\"},"
                + "{\"product_id\":\"104\",\"name\":\"Cream Biscuits\",\"qty\":3,\"price\":\"25.00\"}]", order.getJSONArray("items").toString());
        assertEquals(48, product("101").getInt("qty"));
        assertEquals(57, product("104").getInt("qty"));
        assertFalse(server.store().getJSONObject("carts").has(cid));
    }

    @Test
    public void summaryPopupChecksOutToAddressesThatStillDeliver() throws Exception {
        String cid = retailer("9800000001");
        address(cid, "560001", "5 Temple Street");
        // Product 105 is used alone here; the summary popup's order button leads to the same
        // address list as the footer.
        serverCart(cid, "105", 1);
        start();
        signInRetailer("9800000001");
        cartIcon();
        click(screen().getView(), R.id.btnSummary);
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.btnOrder).performClick();
        idle();
        assertTrue(screen() instanceof Addresses);
        View row = row(R.id.my_recycler_view, 0);
        first(row, RadioButton.class).performClick();
        // Once the row is selected, its deliver-here button is shown; the test stops short of
        // ordering.
        assertTrue(row.findViewById(R.id.deliveryAdd).isShown());
        back();
        assertTrue(screen() instanceof CartList);
    }

    @Test
    public void orderRefusedByTheServerShowsItsMessageAndKeepsTheCart() throws Exception {
        String cid = retailer("9800000001");
        address(cid, "560001", "5 Temple Street");
        serverCart(cid, "101", 2);
        start();
        signInRetailer("9800000001");
        // Stock is cut to 1 after the cart was filled with 2, so the server refuses the order. The
        // retailer flow shows the reasons numbered, one per line, and leaves both the cart and the
        // orders untouched.
        product("101").put("qty", 1);
        cartIcon();
        click(screen().getView(), R.id.linear_footer_checkout);
        deliverHere(R.id.my_recycler_view, 0);
        assertEquals("1. Only 1 of Classic Salted Chips in stock.\n", dialogText());
        assertEquals(1, app.arrCart.size());
        assertEquals(0, server.store().getJSONArray("orders").length());
    }

    @Test
    public void bdaOrdersOnBehalfOfARetailer() throws Exception {
        String r1 = retailer("9800000001");
        retailer("9800000002");
        start();
        signInBda();
        // Menu 6 is express delivery. Grid cells 0 and 1 hold products 101 and 103, as the stock
        // checks at the end show.
        menu(6);
        addExpress(0, 2);
        addExpress(1, 1);
        cartIcon();
        click(screen().getView(), R.id.linear_footer_checkout);
        // A BDA's checkout goes to the on-behalf-of screen, and back from it returns to the cart.
        assertTrue(screen() instanceof OnBehalfOff);
        back();
        assertTrue(screen() instanceof CartList);
        click(screen().getView(), R.id.linear_footer_checkout);
        // Picking the first retailer by mobile creates one address for it from its shop, shown at
        // the top of the list.
        pickRetailer("9800000001", 1, 0);
        assertEquals(1, server.store().getJSONArray("addresses").length());
        assertTrue(texts(row(R.id.myobo_recycler_view, 0)).get(0).startsWith("Asha Rao"));
        // The add-address form works for the picked retailer. After submit the app returns to
        // on-behalf-of, where the retailer has to be picked again.
        click(screen().getView(), R.id.addAddress);
        assertTrue(screen() instanceof AddRetailer);
        View form = screen().getView();
        type(form, R.id.txtFirstName, "Ravi");
        type(form, R.id.txtLastName, "Shah");
        type(form, R.id.telephone, "9800000003");
        type(form, R.id.pincode, "400001");
        type(form, R.id.street, "7 Marine Drive");
        click(form, R.id.btnSubmit);
        assertEquals("Address added successfully", dialogText());
        assertTrue(screen() instanceof OnBehalfOff);
        // Name plus mobile still leaves one match. After a pick, Add Address is disabled and the
        // new address is row 1.
        pickRetailer("asha stores 9800000001", 1, 0);
        assertFalse(screen().getView().findViewById(R.id.addAddress).isEnabled());
        assertTrue(texts(row(R.id.myobo_recycler_view, 1)).contains("Ravi Shah"));
        deliverHere(R.id.myobo_recycler_view, 1);
        // The BDA flow has its own success text. The order goes to retailer r1 with order_by
        // filled, its second address has the city derived from pin 400001, and stock of 101 falls
        // by 2 and of 103 by 1.
        assertEquals("Order placed successfully. Order number: 100000001", dialogText());
        assertTrue(app.arrCart.isEmpty());
        JSONObject order = server.store().getJSONArray("orders").getJSONObject(0);
        assertEquals(r1, order.getString("customer_id"));
        assertEquals("Ravi Kumar", order.getString("order_by"));
        assertEquals("7 Marine Drive Mumbai", order.getJSONArray("addresses").getJSONObject(1).getString("street") + " "
                + order.getJSONArray("addresses").getJSONObject(1).getString("city"));
        assertEquals(48, product("101").getInt("qty"));
        assertEquals(39, product("103").getInt("qty"));
        assertEquals("1", server.store().getJSONArray("addresses").getJSONObject(1).getString("is_default_billing"));
    }

    @Test
    public void onBehalfOfNeedsAPickedRetailerShowsTheServersErrorAndDeletesAnAddress() throws Exception {
        String r2 = retailer("9800000002");
        address(r2, "110001", "9 Park Lane");
        String other = address(r2, "400001", "7 Marine Drive");
        start();
        signInBda();
        menu(6);
        addExpress(0, 2);
        cartIcon();
        click(screen().getView(), R.id.linear_footer_checkout);
        click(screen().getView(), R.id.addAddress);
        // Before a retailer is picked, Add Address only shows a warning.
        assertEquals("Please select retailer ", dialogText());
        // The only retailer matches "asha", so both of its saved addresses fill the list, the
        // first at row 0.
        pickRetailer("asha", 1, 0);
        assertFalse(screen().getView().findViewById(R.id.addAddress).isEnabled());
        assertTrue(texts(row(R.id.myobo_recycler_view, 0)).get(1).contains("9 Park Lane"));
        product("101").put("qty", 1);
        deliverHere(R.id.myobo_recycler_view, 0);
        // Here the server's refusal is shown as sent, without the numbering the retailer flow
        // adds, and the cart keeps its line.
        assertEquals("Only 1 of Classic Salted Chips in stock.", dialogText());
        assertEquals(1, app.arrCart.size());
        View row = row(R.id.myobo_recycler_view, 1);
        // Selecting the second address leaves its edit button hidden in this flow. Deleting it
        // removes it from the server and from the list, leaving one row.
        first(row, RadioButton.class).performClick();
        assertFalse(row.findViewById(R.id.btnEdit).isShown());
        click(row, R.id.btnDelete);
        assertEquals(null, find(server.store().getJSONArray("addresses"), other));
        assertEquals(1, ((RecyclerView) screen().getView().findViewById(R.id.myobo_recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void cartQuantityStopsAtStockAndZeroBlocksCheckout() throws Exception {
        // Stock is set to 1 before the BDA adds one unit, so the first increase is refused with a
        // toast.
        product("103").put("qty", 1);
        start();
        signInBda();
        menu(6);
        addExpress(1, 1);
        cartIcon();
        click(row(R.id.my_recycler_view, 0), R.id.increase);
        assertEquals("Stock not available", ShadowToast.getTextOfLatestToast());
        // Two decreases bring the row to 0 items. Checkout then names the zero line in a dialog,
        // toasts the minimum total and stays on the cart.
        click(row(R.id.my_recycler_view, 0), R.id.decrease);
        click(row(R.id.my_recycler_view, 0), R.id.decrease);
        assertTrue(texts(row(R.id.my_recycler_view, 0)).contains("0 Item"));
        click(screen().getView(), R.id.linear_footer_checkout);
        assertEquals("Bhujia Namkeen qty cannot be 0", dialogText());
        assertEquals("Total Price should not be less than Rs.499", ShadowToast.getTextOfLatestToast());
        assertTrue(screen() instanceof CartList);
    }

    @Test
    public void myOrdersListsOrdersWithTheirAddressesAndReordersTickedItems() throws Exception {
        String cid = retailer("9800000001");
        String a1 = address(cid, "560001", "5 Temple Street"), a2 = address(cid, "400001", "7 Marine Drive");
        start();
        signInRetailer("9800000001");
        menu(2);
        // With no orders, the menu only shows a dialog. Two orders are then posted straight to the
        // on-behalf-of endpoint, one per address, so the second menu(2) lists both.
        assertEquals("No orders placed yet", dialogText());
        post(Config.oboOrderApi, "customer_id", cid, "address_id", a1, "order_items", new JSONArray()
                .put(new JSONObject().put("item_id", "101").put("qty", "2")).put(new JSONObject().put("item_id", "104").put("qty", "1")));
        post(Config.oboOrderApi, "customer_id", cid, "address_id", a2, "order_items", new JSONArray()
                .put(new JSONObject().put("item_id", "105").put("qty", "1")));
        menu(2);
        assertTrue(screen() instanceof My_Orders);
        JSONObject o1 = server.store().getJSONArray("orders").getJSONObject(0);
        SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"), out = new SimpleDateFormat("MMM dd,yyyy hh:mm a");
        // The row is expected to show created_at plus 330 minutes (5 h 30 min). Both formats use
        // the default time zone, so a stored 10:00:00 appears as 03:30 PM.
        String when = out.format(new java.util.Date(in.parse(o1.getString("created_at")).getTime() + 330 * 60000L));
        assertEquals(Arrays.asList(when, "Scheduled for " + when, "OrderID: 100000001", "OrderBY: Ravi Kumar", "pending"),
                texts(row(R.id.my_recycler_view, 0)).subList(0, 5));
        // Row 1 is the order sent to the second address; its address dialog lists street, state,
        // city and pin on separate lines.
        click(row(R.id.my_recycler_view, 1), R.id.txtaddress);
        assertTrue(dialogText().contains("7 Marine Drive\nMaharashtra\nMumbai\n400001"));
        click(row(R.id.my_recycler_view, 0), R.id.txtView);
        Dialog items = ShadowDialog.getLatestDialog();
        ListView list = items.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        // Both item rows are ticked through item clicks with a null view, then the print button
        // reorders them. The cart opens with 101 × 2 and 104 × 1 and a badge of 2, and back
        // returns to My Orders.
        for (int i = 0; i < 2; i++) list.performItemClick(null, i, i);
        items.findViewById(R.id.printbtn).performClick();
        idle();
        assertTrue(screen() instanceof CartList);
        assertEquals("101x2 104x1", app.arrCart.get(0).productId + "x" + app.arrCart.get(0).qty + " "
                + app.arrCart.get(1).productId + "x" + app.arrCart.get(1).qty);
        assertEquals("2", home.notify_text.getText().toString());
        back();
        assertTrue(screen() instanceof My_Orders);
    }

    @Test
    public void ezeePayShowsItsPageAndOpensTheBanksSite() {
        start();
        // Menu 7 loads a page from the app's assets into the WebView. Its button starts an
        // ACTION_VIEW intent for the bank's site instead of loading it in place.
        menu(7);
        assertTrue(screen() instanceof EzeePay);
        assertEquals("EzeePay", home.txtHeading.getText().toString());
        WebView page = screen().getView().findViewById(R.id.my_webview);
        assertEquals("file:///android_asset/ezeepay.html", shadowOf(page).getLastLoadedUrl());
        click(screen().getView(), R.id.bt_eazypay);
        Intent browse = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("https://eazypay.icicibank.com/homePage", browse.getDataString());
    }

    @Test
    public void orderSummaryShowsTheCartAndTheAddressWhenShown() throws Exception {
        String cid = retailer("9800000001");
        serverCart(cid, "103", 2);
        start();
        signInRetailer("9800000001");
        // The summary fragment is shown by hand with its strings passed as arguments. The shipping
        // text joins them with commas, and the billing text repeats it.
        order_summary summary = new order_summary();
        Bundle args = new Bundle();
        for (String[] kv : new String[][]{{"Payment_Mode", "Cash on Delivery"}, {"Shop_Name", "Asha Stores"}, {"Address", "12 MG Road"},
                {"AddressLine", "Ashok Nagar"}, {"City", "Bengaluru"}, {"State", "Karnataka"}, {"Country", "India"}, {"Pincode", "560001"}})
            args.putString(kv[0], kv[1]);
        summary.setArguments(args);
        summary.show(home.getFragmentManager(), "summary");
        idle();
        View view = summary.getView();
        assertEquals("Asha Stores,12 MG Road,Ashok Nagar,Bengaluru,Karnataka,India,560001", text(view, R.id.txtShippingAddress));
        assertEquals(text(view, R.id.txtShippingAddress), text(view, R.id.txtBillingAddress));
        assertEquals("100222000 in progress Cash on Delivery", text(view, R.id.txtOrderIdNo) + " " + text(view, R.id.txtStatus) + " " + text(view, R.id.txtPaymentinfo));
        // The toast carries "mode" followed by the payment mode passed in.
        assertEquals("modeCash on Delivery", ShadowToast.getTextOfLatestToast());
        RecyclerView rows = view.findViewById(R.id.rcylrOderSummary);
        // Laid out by hand as in row(). The first row is the server cart's line for 103: 2 × 44.00
        // = 88.0.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        assertTrue(texts(rows.getChildAt(0)).containsAll(Arrays.asList("Bhujia Namkeen", "200.0000 gm", "₹ 44.00", "2 Items", "₹ 88.0")));
    }
}
