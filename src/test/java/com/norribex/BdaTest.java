/*
 * Covers the BDA flows: sign-in, updating a retailer, recording and printing payments, the monthly
 * commission report and registering a retailer. Test data goes into the shared server through
 * direct HttpURLUtility calls before start(); twoRetailers registers two retailers and gives only
 * R1 orders. The screens are then driven through menu positions or show(). pick fills the
 * auto-complete retailer boxes, tab reaches the print screen's child fragments, and printed and
 * receipt compare the printer output recorded by Device with the expected receipt text.
 */
package com.norribex;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.norribex.adapters.BDARetailerCustomAdapter;
import com.norribex.adapters.ListViewAdapters;
import com.norribex.main.NorriBex;
import com.norribex.modules.Bda_reporter;
import com.norribex.modules.Bdaretailerregistration;
import com.norribex.modules.HomeCategory;
import com.norribex.modules.RetaileraddPopUp;
import com.norribex.modules.bda_print_app.Bda_OrderList;
import com.norribex.modules.bda_print_app.DataAdapterforprintforpaidtab;
import com.norribex.modules.bda_print_app.DataAdapterforprinting;
import com.norribex.modules.bda_print_app.Due_ofretailer;
import com.norribex.modules.bda_print_app.Plain_Print_Screen;
import com.norribex.modules.bda_print_app.Print_Screen;
import com.norribex.modules.bdaretailerupdate.UpdateRetailer;
import com.norribex.modules.plainprint.PlainPrint;
import com.norribex.pojo.BdaRetailersPojo;
import com.norribex.util.Config;
import com.norribex.util.HttpURLUtility;
import com.norribex.util.Utility;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 30-34: BDA login, Update Retailer, Print Receipt, the monthly report, retailer registration by a BDA. */
public class BdaTest extends AppTest {

    /**
     * SHOP1 equals the shop name registerRetailer builds for R1.
     */
    private static final String R1 = "9800000001", R2 = "9800000002", SHOP1 = "Asha Stores " + R1;
    /**
     * Entity ids of R1 and R2, set by twoRetailers and used when placing orders and checking
     * payments.
     */
    private String id1, id2;

    /** A BDA with two retailers: R1 with orders of 88.00 (103 x2) and 120.00 (105 x1), R2 with none. */
    private void twoRetailers() throws Exception {
        id1 = retailer(R1);
        id2 = retailer(R2);
        order(id1, "103", 2);
        order(id1, "105", 1);
    }

    private static void order(String id, String product, int qty) throws Exception {
        // An address is posted first so that last("addresses") gives the order an address id; the
        // telephone sent is R1 whatever the customer.
        HttpURLUtility.postData(Config.bdacollectionReatailerAddress, new JSONObject().put("customer_id", id).put("first_name", "Asha")
                .put("last_name", "Rao").put("telephone", R1).put("street", "12 MG Road").put("pin_code", "560001").toString());
        JSONObject reply = HttpURLUtility.postData(Config.oboOrderApi, new JSONObject().put("customer_id", id)
                .put("address_id", last("addresses").getString("entity_id"))
                .put("order_items", new JSONArray().put(new JSONObject().put("item_id", product).put("qty", qty))).toString());
        // The reply must contain "message"; if not, its full text becomes the failure message.
        assertTrue(reply.toString(), reply.has("message"));
    }

    /** Types into the retailer box and taps the one suggestion left. */
    private void pick(int id, String text) throws Exception {
        AutoCompleteTextView box = screen().getView().findViewById(id);
        box.requestFocus();
        box.setText(text);
        // Filter work runs on its own background thread, so this polls for up to 100 rounds of 20
        // ms plus idle (about two seconds) until exactly one suggestion matches. After that it
        // carries on regardless.
        for (int i = 0; i < 100 && !(box.getAdapter().getCount() == 1 && shows((BdaRetailersPojo) box.getAdapter().getItem(0), text)); i++) {
            Thread.sleep(20);
            idle();
        }
        box.showDropDown();
        // The drop-down is reached through the private mPopup field. Its list is measured and laid
        // out at 480 by 800 so that row 0 exists as a child when performItemClick(0) clicks it.
        ListPopupWindow popup = ReflectionHelpers.getField(box, "mPopup");
        popup.getListView().measure(480, 800);
        popup.getListView().layout(0, 0, 480, 800);
        popup.performItemClick(0);
        idle();
    }

    private static boolean shows(BdaRetailersPojo retailer, String text) {
        // The mobile must start with the text exactly, while the shop name is compared
        // case-insensitively, so "asha stores 98..." still matches SHOP1.
        return retailer.getMobile().startsWith(text) || retailer.getShopname().toLowerCase().startsWith(text.toLowerCase());
    }

    private <T extends Fragment> T tab(Class<T> type) {
        // Returns the first child fragment of the current screen that has this type, or null when
        // none does.
        for (Fragment f : screen().getChildFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    private static String printed() throws Exception {
        // Only the first receipt date, in dd/MM/yyyy HH:mm form, is replaced with "#date", so
        // receipts compare equal across runs.
        return Device.printed().replaceFirst("Receipt Date : \\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d ", "Receipt Date : #date ");
    }

    private static String receipt(String cheque, String shop, String mobile, String paid, String remark) throws Exception {
        // The cheque block goes before the agent code and is empty for cash. The receipt number is
        // always the newest stored payment's invoice id, so it has to be built after that payment.
        return "       Ezee Wholesale\n--------------------------------\nReceipt Date : #date \nReceipt No : "
                + last("payments").getString("invoiceid") + " \n" + cheque + "Agent Code : " + BDA_NUMBER + " \nShop Name  : " + shop
                + " \nContact  : " + mobile + " \nPaid Amount: " + paid + " \nRemark: " + remark
                + " \n--------------------------------\n          Thank you\n\n\n";
    }

    private static void answer(int button) {
        // Clicks a button on the most recent AlertDialog and drains the looper so its handler has
        // run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    @Test
    public void bdaSignsInRememberedAndGetsTheBdaMenu() {
        start();
        // Ticking "remember me" is what writes the credentials and the login type "bda" to the
        // encrypt_details preferences checked below.
        signIn(9, BDA_MOBILE, "bda123", true);
        assertTrue(screen() instanceof HomeCategory);
        NorriBex.Session session = app.session;
        assertEquals("bda_login", session.getLogin_type());
        assertEquals(BDA_NUMBER, session.getBdano());
        assertEquals("Ravi", session.getUserName());
        List<String> labels = menuLabels();
        // The BDA menu has 11 entries; entries 2 and 7 are the ones the other tests open through
        // menu().
        assertEquals(11, labels.size());
        assertEquals("Update Retailer", labels.get(2));
        assertEquals("Print Receipt", labels.get(7));
        assertEquals("Logout", labels.get(10));
        SharedPreferences saved = app.getSharedPreferences("encrypt_details", 0);
        assertEquals(BDA_MOBILE, saved.getString("encrypt_username", null));
        assertEquals("bda123", saved.getString("encrypt_password", null));
        assertEquals("bda", saved.getString("encrypt_logintype", null));
    }

    @Test
    public void bdaLoginChecksAndRefusals() {
        start();
        signIn(9, "", "bda123");
        View form = screen().getView();
        assertEquals("Please provide your registered Mobile Number or Email Address", error(form, R.id.txtEmailMobile));
        assertNull(dialogText());
        type(form, R.id.txtEmailMobile, BDA_MOBILE);
        type(form, R.id.txtPassword, "");
        click(form, R.id.btnLogin);
        assertEquals("Enter the password", error(form, R.id.txtPassword));
        assertNull(dialogText());
        type(form, R.id.txtPassword, "wrong");
        click(form, R.id.btnLogin);
        assertEquals("Incorrect userID and password", dialogText());
        assertFalse(app.session.isLoggedin());
        // A nine-digit number is judged as a mobile number and rejected before the still-wrong
        // password is ever sent.
        type(form, R.id.txtEmailMobile, "900000000");
        click(form, R.id.btnLogin);
        assertEquals("Please provide Your Registered Mobile Number", error(form, R.id.txtEmailMobile));
        type(form, R.id.txtEmailMobile, "ravi@bda");
        click(form, R.id.btnLogin);
        assertEquals("Enter your Email Address in the form of you@domain.com.", error(form, R.id.txtEmailMobile));
        // Input with a well-formed address goes through the email path, and the server signs the
        // BDA in with it.
        type(form, R.id.txtEmailMobile, "ravi.bda@example.com");
        type(form, R.id.txtPassword, "bda123");
        click(form, R.id.btnLogin);
        assertTrue(app.session.isLoggedin());
    }

    @Test
    public void updateRetailerFromTheBdaMenu() throws Exception {
        twoRetailers();
        start();
        signInBda();
        menu(2);
        assertTrue(screen() instanceof UpdateRetailer);
        View form = screen().getView();
        // Saving before a retailer is picked is refused with a dialog.
        click(form, R.id.btn_save);
        assertEquals("Please select retailer ", dialogText());
        pick(R.id.spnrretailer, R2);
        // Picking R2 fills the form from its registration, including the four-line shop address.
        assertEquals("Asha", ((EditText) form.findViewById(R.id.edt_firstname)).getText().toString());
        assertEquals("12 MG Road,\nAshok Nagar,\nBengaluru,\n560001", ((EditText) form.findViewById(R.id.edt_address)).getText().toString());
        type(form, R.id.edt_firstname, "Meena");
        type(form, R.id.edt_shopname, "Meena Mart");
        type(form, R.id.edt_address, "4 Park Street, Bengaluru");
        click(form, R.id.btn_save);
        assertEquals("Updated Successfully", dialogText());
        JSONObject stored = last("retailers");
        assertEquals("Meena", stored.getString("firstname"));
        assertEquals("Meena Mart", stored.getString("shop_name"));
        assertEquals("4 Park Street, Bengaluru", stored.getString("shop_address"));
        // The location saved is the device's current one, not the "12.97 , 77.59" sent at
        // registration.
        assertEquals(Device.LATITUDE + " , " + Device.LONGITUDE, stored.getString("user_location"));
        // R1 is stored first and must keep its shop name, so only the picked retailer was changed.
        assertEquals(SHOP1, server.store().getJSONArray("retailers").getJSONObject(0).getString("shop_name"));
    }

    @Test
    public void printReceiptRecordsPaymentsAndPrintsThem() throws Exception {
        twoRetailers();
        start();
        signInBda();
        menu(7);
        assertTrue(screen() instanceof Bda_OrderList);
        pick(R.id.spnrretailerlist, R1);
        assertTrue(texts(screen().getView()).containsAll(Arrays.asList("Print", "Orders", "Plain-Print")));
        // The filter is run twice, for R1 and then R2. The first result must still list R1
        // afterwards, so each filtering run returns its own result values.
        Filter filter = ((BDARetailerCustomAdapter) ((AutoCompleteTextView) screen().getView().findViewById(R.id.spnrretailerlist)).getAdapter()).getFilter();
        Object typed = ReflectionHelpers.callInstanceMethod(filter, "performFiltering", ClassParameter.from(CharSequence.class, R1));
        ReflectionHelpers.callInstanceMethod(filter, "performFiltering", ClassParameter.from(CharSequence.class, R2));
        assertEquals(R1, ((BdaRetailersPojo) ((List<?>) ReflectionHelpers.getField(typed, "values")).get(0)).getMobile());

        View orders = tab(Due_ofretailer.class).getView();
        assertEquals(2, ((RecyclerView) orders.findViewById(R.id.my_recycler_view)).getAdapter().getItemCount());
        // The dues tab lists both of R1's orders, each marked due.
        assertTrue(texts(orders).containsAll(Arrays.asList("Order Id :- 100000001", "Shop Name :- " + SHOP1, ":- due")));
        // The product button opens a dialog listing the first order's items; product 103 appears
        // with quantity 2.
        click(orders, R.id.viewProduct);
        ListView products = ShadowDialog.getLatestDialog().findViewById(R.id.list_view_product);
        View row = products.getAdapter().getView(0, null, products);
        assertEquals("Bhujia Namkeen Qty : 2", text(row, android.R.id.text1) + " " + text(row, android.R.id.text2));
        ShadowDialog.getLatestDialog().dismiss();

        View print = tab(Print_Screen.class).getView();
        // The due amount is the sum of R1's orders: 88.00 + 120.00 = 208.00.
        assertEquals("208.00", ((EditText) print.findViewById(R.id.editText_dueamount)).getText().toString());
        type(print, R.id.editText_paidamount, "100");
        type(print, R.id.editText_remark, "first");
        click(print, R.id.update);
        // Paying 100 leaves 208.00 - 100 = 108.00 due. The server applies the payment to the
        // orders in turn: 88.00 clears the first order and the remaining 12.00 goes to the second.
        assertEquals("108.00", ((EditText) print.findViewById(R.id.editText_dueamount)).getText().toString());
        assertEquals(id1, last("payments").getString("id"));
        assertEquals("100", last("payments").getString("paid_amount"));
        assertTrue(last("payments").getString("invoiceid").matches("Ezee\\d{14}"));
        JSONArray stored = server.store().getJSONArray("orders");
        assertEquals("88.00", stored.getJSONObject(0).getString("paid"));
        assertEquals("12.00", stored.getJSONObject(1).getString("paid"));
        click(print, R.id.printbtn);
        // The dues flow prints "NA" as the contact and no cheque lines.
        String first = receipt("", SHOP1, "NA", "100", "first");
        assertEquals(first, printed());
        // After the positive answer printed() still gives the same receipt; after the negative
        // answer it gives an empty string.
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(first, printed());
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("", printed());

        type(print, R.id.editText_paidamount, "108");
        type(print, R.id.editText_remark, "rest");
        click(print, R.id.update);
        // Paying the remaining 108 leaves 0.00 due, and the second order's paid amount becomes
        // 12.00 + 108 = 120.00.
        assertEquals("0.00", ((EditText) print.findViewById(R.id.editText_dueamount)).getText().toString());
        click(print, R.id.printbtn);
        assertEquals(receipt("", SHOP1, "NA", "108", "rest"), printed());
        assertEquals("120.00", stored.getJSONObject(1).getString("paid"));

        // With nothing left due for R1, picking it again by its lower-case shop name shows the
        // plain-print form and hides the full screen.
        pick(R.id.spnrretailerlist, "asha stores " + R1);
        assertEquals(View.VISIBLE, screen().getView().findViewById(R.id.plainPrinter).getVisibility());
        assertEquals(View.GONE, screen().getView().findViewById(R.id.fullscreen).getVisibility());
    }

    @Test
    public void noDuesWalkInsAndChequesGoThroughPlainPrint() throws Exception {
        twoRetailers();
        start();
        signInBda();
        menu(7);
        pick(R.id.spnrretailerlist, R2);
        // R2 has no orders, so picking it opens the plain-print form directly.
        View plain = screen().getView().findViewById(R.id.plainPrinter);
        assertTrue(plain.isShown());
        type(plain, R.id.editText_mobile, R2);
        type(plain, R.id.editText_shop_name, "Asha Stores " + R2);
        type(plain, R.id.editText_paidamount, "50");
        click(plain, R.id.check);
        type(plain, R.id.checkno, "000123");
        click(plain, R.id.checkdate);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so month 2 is printed as 3 on the receipt.
        date.updateDate(2026, 2, 5);
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        click(plain, R.id.update);
        JSONObject paid = last("payments");
        // A plain-print payment is stored with the id "NA" and, after ticking the cheque box, the
        // payment type "Cheque".
        assertEquals("NA", paid.getString("id"));
        assertEquals("Cheque", paid.getString("payment_type"));
        assertTrue(paid.getString("invoiceid").matches("Ezee\\d{14}"));
        click(plain, R.id.printbtn);
        assertEquals(receipt("Cheque Date :  5-3-2026\nCheque No : 000123\n", "Asha Stores " + R2, R2, "50", ""), printed());
        answer(AlertDialog.BUTTON_NEGATIVE);

        pick(R.id.spnrretailerlist, R1);
        // The strip's first child holds the tab views; its third child opens the walk-in
        // Plain_Print_Screen tab.
        ViewGroup strip = screen().getView().findViewById(R.id.tabsforprint);
        ((ViewGroup) strip.getChildAt(0)).getChildAt(2).performClick();
        idle();
        View walkIn = tab(Plain_Print_Screen.class).getView();
        type(walkIn, R.id.editText_mobile, "9123456789");
        type(walkIn, R.id.editText_shop_name, "Walk-in");
        type(walkIn, R.id.editText_paidamount, "75");
        type(walkIn, R.id.editText_remark, "tea");
        click(walkIn, R.id.update);
        click(walkIn, R.id.printbtn);
        assertEquals(receipt("", "Walk-in", "9123456789", "75", "tea"), printed());
        // A walk-in payment is not applied to R1's orders, so the first order's paid amount stays
        // at 0.00.
        assertEquals("0.00", server.store().getJSONArray("orders").getJSONObject(0).getString("paid"));
    }

    @Test
    public void paymentChecksRefusalsAndAMissingPrinter() throws Exception {
        twoRetailers();
        start();
        signInBda();
        menu(7);
        pick(R.id.spnrretailerlist, R1);
        View print = tab(Print_Screen.class).getView();
        // An empty amount and a zero amount each give a field error. Print stays disabled and no
        // payment is stored.
        click(print, R.id.update);
        assertEquals("Please enter Paid Amount", error(print, R.id.editText_paidamount));
        type(print, R.id.editText_paidamount, "0");
        click(print, R.id.update);
        assertEquals("Paid Amount cannot be zero", error(print, R.id.editText_paidamount));
        assertFalse(print.findViewById(R.id.printbtn).isEnabled());
        assertEquals(0, server.store().getJSONArray("payments").length());

        // The plainPrint button switches to the plain form even for R1, who still has dues.
        click(screen().getView(), R.id.plainPrint);
        View plain = screen().getView().findViewById(R.id.plainPrinter);
        // A five-digit mobile gets the same message as an empty one; the later checks need shop
        // name, then a non-zero amount.
        type(plain, R.id.editText_mobile, "98000");
        click(plain, R.id.update);
        assertEquals("Please enter Mobile No", error(plain, R.id.editText_mobile));
        type(plain, R.id.editText_mobile, R2);
        click(plain, R.id.update);
        assertEquals("Please enter Shop Name", error(plain, R.id.editText_shop_name));
        type(plain, R.id.editText_shop_name, "Walk-in");
        click(plain, R.id.update);
        assertEquals("Please enter Paid Amount", error(plain, R.id.editText_paidamount));
        type(plain, R.id.editText_paidamount, "0");
        click(plain, R.id.update);
        assertEquals("Paid Amount cannot be zero", error(plain, R.id.editText_paidamount));
        assertEquals(0, server.store().getJSONArray("payments").length());

        // Removing R1's record, the first registered, makes the payment fail with the
        // number-verification dialog. Update stays enabled and print stays disabled.
        server.store().getJSONArray("retailers").remove(0);
        type(print, R.id.editText_paidamount, "10");
        click(print, R.id.update);
        assertEquals(home.getString(R.string.number_verification), dialogText());
        assertFalse(print.findViewById(R.id.printbtn).isEnabled());
        assertTrue(print.findViewById(R.id.update).isEnabled());

        // With no bonded Bluetooth devices, printing shows a dialog and nothing is printed.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.emptySet());
        type(plain, R.id.editText_paidamount, "10");
        click(plain, R.id.update);
        click(plain, R.id.printbtn);
        assertEquals("Bluetooth Device not found.", dialogText());
        assertEquals("", printed());

        ((ViewGroup) ((ViewGroup) screen().getView().findViewById(R.id.tabsforprint)).getChildAt(0)).getChildAt(2).performClick();
        idle();
        View walkIn = tab(Plain_Print_Screen.class).getView();
        type(walkIn, R.id.editText_mobile, R2);
        type(walkIn, R.id.editText_shop_name, "Walk-in");
        // Every form must then fail in the same way without the server. Setting server to null
        // makes the next test's setUpHost start a new one.
        server.stop();
        server = null;
        for (View form : Arrays.asList(print, walkIn, plain)) {
            type(form, R.id.editText_paidamount, "10");
            click(form, R.id.update);
            assertEquals(home.getString(R.string.number_verification), dialogText());
            assertTrue(form.findViewById(R.id.update).isEnabled());
            assertFalse(form.findViewById(R.id.printbtn).isEnabled());
        }
    }

    @Test
    public void printScreensOpenWithoutBluetoothOrAnOrderList() {
        start();
        signInBda();
        // With Bluetooth reported as unsupported, the print screens must still open.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        menu(7);
        assertTrue(screen() instanceof Bda_OrderList);
        show(new PlainPrint());
        assertTrue(screen() instanceof PlainPrint);
        show(new Due_ofretailer());
        // Shown on its own, with no retailer picked, the dues list is empty.
        assertEquals(0, ((RecyclerView) screen().getView().findViewById(R.id.my_recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void reboundRowsShowOnlyTheirOwnValues() throws Exception {
        start();
        ArrayList<JSONObject> orders = new ArrayList<>();
        for (String id : new String[]{"100000001", "100000002"}) {
            orders.add(new JSONObject().put("order_id", id).put("order_date", "2026-03-05").put("retailer_name", "Asha Rao")
                    .put("shop_name", SHOP1).put("bda_number", BDA_NUMBER).put("status", "paid"));
        }
        ViewGroup list = new FrameLayout(home);
        List<RecyclerView.Adapter> adapters = Arrays.asList(new DataAdapterforprintforpaidtab(orders, home), new DataAdapterforprinting(orders, home));
        // The same holder is bound to row 0 and then to row 1, and it must show only row 1's order
        // id; the label here has no space before ":-".
        for (RecyclerView.Adapter adapter : adapters) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(row, 0);
            adapter.bindViewHolder(row, 1);
            assertEquals("Order Id:- 100000002", text(row.itemView, R.id.orderID));
        }
        ArrayList<HashMap<String, Object>> retailers = new ArrayList<>();
        for (String shop : new String[]{SHOP1, "Asha Stores " + R2}) {
            HashMap<String, Object> retailer = new HashMap<>();
            retailer.put("RETAILER", shop);
            retailer.put("First", new JSONArray());
            retailers.add(retailer);
        }
        ListViewAdapters rows = new ListViewAdapters(home, retailers);
        // A row view built for position 0 is passed back as convertView for position 1, and it
        // must show the second shop.
        assertEquals("Asha Stores " + R2, text(rows.getView(1, rows.getView(0, null, list), list), R.id.retailer_name));
    }

    @Test
    public void eachSampleReceiptIsFilledAfresh() throws Exception {
        start();
        new Utility().print(home);
        String first = Device.printed();
        // The two calls are a second apart, and the second sample receipt must differ from the
        // first.
        Thread.sleep(1000);
        new Utility().print(home);
        assertNotEquals(first, Device.printed());
    }

    @Test
    public void monthlyReportFromTheServersOrders() throws Exception {
        twoRetailers();
        order(id2, "101", 3);
        Calendar before = Calendar.getInstance();
        before.add(Calendar.MONTH, -1);
        // The timestamp uses the yyyy-MM-dd HH:mm:ss form that the report reads.
        last("orders").put("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(before.getTime()));
        start();
        signInBda();
        show(new Bda_reporter());
        View report = screen().getView();
        assertEquals("₹208.0", text(report, R.id.report_total_invoice));
        assertEquals("₹6.24", text(report, R.id.report_total_bda_comm));
        ExpandableListView list = report.findViewById(R.id.list);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        View group = list.getExpandableListAdapter().getGroupView(0, false, null, list);
        assertEquals(SHOP1 + " Total: ₹ 208.00", text(group, R.id.lblListHeader) + " " + text(group, R.id.lblListHeaderTotal));
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
        View child = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
        // R1's orders were created during this test, so the child row's date is today's.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 88.0 88.0 2.64 due", text(child, R.id.name) + " "
                + text(child, R.id.gender) + " " + text(child, R.id.age) + " " + text(child, R.id.comm) + " " + text(child, R.id.status));

        click(report, R.id.datepicker);
        List<NumberPicker> pickers = new ArrayList<>();
        collect(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), pickers);
        // The first picker takes the Calendar month (0-based) and the second the year. The label
        // shows month + 1, so a Calendar month of 1 appears as 2.
        pickers.get(0).setValue(before.get(Calendar.MONTH));
        pickers.get(1).setValue(before.get(Calendar.YEAR));
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals((before.get(Calendar.MONTH) + 1) + "-" + before.get(Calendar.YEAR), text(report, R.id.datepicker));
        // The previous month holds only R2's order, totalling 51.0.
        assertEquals("₹51.0", text(report, R.id.report_total_invoice));
        group = list.getExpandableListAdapter().getGroupView(0, false, null, list);
        assertEquals("Asha Stores " + R2 + " Total: ₹ 51.00", text(group, R.id.lblListHeader) + " " + text(group, R.id.lblListHeaderTotal));
    }

    private static void collect(View view, List<NumberPicker> found) {
        if (view instanceof NumberPicker) found.add((NumberPicker) view);
        // Depth-first collection that does not descend into a NumberPicker, so a picker's inner
        // views are not searched; pickers appear in tree order.
        for (int i = 0; view instanceof ViewGroup && !(view instanceof NumberPicker) && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), found);
        }
    }

    private View registration() {
        // The BDA is signed in first, and the form is shown directly. The location-based address
        // lines and the pincode are left for the app to fill.
        start();
        signInBda();
        show(new Bdaretailerregistration());
        View form = screen().getView();
        type(form, R.id.txtShopName, "Sri Ganesh Stores");
        type(form, R.id.txtOwnerName, "Ganesh");
        type(form, R.id.txtLastName, "Iyer");
        type(form, R.id.txtOwnerNo, "9811111111");
        type(form, R.id.txtShopAddress, "Shop 7");
        type(form, R.id.txtBDA, BDA_NUMBER);
        type(form, R.id.txtNewPassword, "secret1");
        type(form, R.id.txtConfirmPassword, "secret1");
        return form;
    }

    @Test
    public void bdaRegistersARetailerWithTheLocationsAddress() throws Exception {
        View form = registration();
        assertEquals("12 MG Road,Ashok Nagar", ((EditText) form.findViewById(R.id.txtShopAddress1)).getText().toString());
        assertEquals("Bengaluru,Karnataka,India", ((EditText) form.findViewById(R.id.txtShopAddress2)).getText().toString());
        assertEquals("560001", ((EditText) form.findViewById(R.id.txtShopAddresspincode)).getText().toString());
        // Device.takePhoto delivers the camera result; idle() then lets the form add the photo
        // view checked below.
        click(form, R.id.btnTakePhoto);
        Device.takePhoto(home);
        idle();
        ImageView photo = (ImageView) ((ViewGroup) form.findViewById(R.id.rltLayout)).getChildAt(0);
        assertEquals(300, photo.getLayoutParams().width);
        assertEquals(40, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
        click(form, R.id.btnSubmit);
        assertEquals("Registered Successfully", dialogText());
        assertTrue(screen() instanceof HomeCategory);
        JSONObject stored = last("retailers");
        assertEquals("9811111111", stored.getString("username"));
        assertEquals(BDA_NUMBER, stored.getString("bda_number"));
        assertEquals("General store", stored.getString("shop_category"));
        // The stored address joins the typed line, both location lines and the pincode with ",\n".
        assertEquals("Shop 7,\n12 MG Road,Ashok Nagar,\nBengaluru,Karnataka,India,\n560001", stored.getString("shop_address"));
        assertEquals(Device.LATITUDE + " , " + Device.LONGITUDE, stored.getString("user_location"));
    }

    @Test
    public void bdaRegistrationChecksInTheCodesOrder() throws Exception {
        View form = registration();
        String[][] steps = {{"txtShopName", "Please enter Shopname"}, {"txtOwnerName", "Please enter Firstname"},
                {"txtLastName", "Please enter Lastname"}, {"txtOwnerNo", "Please enter MobileNumber"},
                {"txtShopAddress", "Please enter the Address"}, {"txtShopAddress1", "Please enter the Address"},
                {"txtShopAddress2", "Please enter the Address"}, {"txtShopAddresspincode", "Please enter the Pincode"},
                {"txtBDA", "Please enter the BDA Number"}, {"txtNewPassword", "Please enter the Password"}};
        List<String> kept = new ArrayList<>();
        for (String[] step : steps) {
            // The field id is resolved from its resource name, so each step row is written as
            // plain strings.
            int id = home.getResources().getIdentifier(step[0], "id", home.getPackageName());
            EditText field = form.findViewById(id);
            kept.add(field.getText().toString());
            field.setText("");
            click(form, R.id.btnSubmit);
            assertEquals(step[0], step[1], error(form, id));
            field.setText(kept.get(kept.size() - 1));
            field.setError(null);
        }
        // After the emptiness checks come the mobile length, a six-character password minimum and
        // the password match. Then the server checks the BDA number, the pincode and a duplicate
        // mobile.
        type(form, R.id.txtOwnerNo, "98111");
        click(form, R.id.btnSubmit);
        assertEquals("Enter a valid mobie Number", error(form, R.id.txtOwnerNo));
        type(form, R.id.txtOwnerNo, "9811111111");
        type(form, R.id.txtNewPassword, "abc");
        click(form, R.id.btnSubmit);
        assertEquals("Please enter at least 6 character", error(form, R.id.txtNewPassword));
        type(form, R.id.txtNewPassword, "secret1");
        type(form, R.id.txtConfirmPassword, "secret2");
        click(form, R.id.btnSubmit);
        assertEquals("Password mismatch", error(form, R.id.txtConfirmPassword));
        type(form, R.id.txtConfirmPassword, "secret1");
        type(form, R.id.txtBDA, "BDA9999");
        click(form, R.id.btnSubmit);
        assertEquals("Bda no Does Not Exit", dialogText());
        type(form, R.id.txtBDA, BDA_NUMBER);
        type(form, R.id.txtShopAddresspincode, "999999");
        click(form, R.id.btnSubmit);
        assertEquals("Pincode not available. Please contact customer care.", dialogText());
        type(form, R.id.txtShopAddresspincode, "560001");
        type(form, R.id.txtOwnerNo, R1);
        // R1 is registered directly before submitting, so the form's mobile already exists. The
        // store still holds only R1 afterwards.
        retailer(R1);
        click(form, R.id.btnSubmit);
        assertEquals("1. A customer with the same mobile number already exists.\n", dialogText());
        assertEquals(1, server.store().getJSONArray("retailers").length());
    }

    @Test
    public void retaileraddPopUpListsTheCategories() {
        start();
        new RetaileraddPopUp().show(home.getSupportFragmentManager(), "popup");
        idle();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.my_recycler_view);
        // The popup's rows match the session's categories, which number three here.
        assertEquals(app.SESSION_CATEGORIES.length(), list.getAdapter().getItemCount());
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(texts(list).containsAll(Arrays.asList("Snacks", "Beverages", "Express Delivery")));
        // The dialog's context theme is read by reflection and must be DialogStyle.
        assertEquals(R.style.DialogStyle, (int) ReflectionHelpers.callInstanceMethod(ShadowDialog.getLatestDialog().getContext(), "getThemeResId"));
    }
}
