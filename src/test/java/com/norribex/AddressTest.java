/*
 * Drives the retailer's address screens through the running app, checking both what the screens
 * show and what the test server stores. openAddresses registers a retailer on the shared server
 * and appends any seeded address records to the server's "addresses" list. It then starts the app,
 * signs in and opens menu entry 9. The tests act on list rows through row, radio and tap, and read
 * results back from the server store, so seeding must happen before the screen is opened.
 */
package com.norribex;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.norribex.modules.Addresses;
import com.norribex.modules.BillingAddress;
import com.norribex.modules.UpdateBillingAddress;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;

import static com.norribex.AccountTest.MOBILE;
import static com.norribex.AccountTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 10: the retailer's addresses (menu Address): list, add with the pincode lookup, edit, delete. */
public class AddressTest extends AppTest {

    /**
     * Seeds are parsed as lenient JSON and appended before start() and menu(9), so the screen's
     * first load already sees them; the empty BDA number registers a retailer with no BDA.
     */
    private View openAddresses(String... seeded) throws Exception {
        registerRetailer(MOBILE, "secret1", "");
        for (String address : seeded) {
            server.store().getJSONArray("addresses").put(new JSONObject(address));
        }
        start();
        signIn(1, MOBILE, "secret1");
        menu(9);
        return screen().getView();
    }

    /**
     * Returns the row view that the layout manager currently holds for this adapter position; it
     * is looked up afresh on each call because rows can be rebound between actions.
     */
    private View row(int i) {
        RecyclerView list = screen().getView().findViewById(R.id.my_recycler_view);
        return list.getLayoutManager().findViewByPosition(i);
    }

    /**
     * Depth-first search. If v is itself a RadioButton the loop never runs and v is returned.
     * Otherwise its children are searched in order and the first RadioButton found is returned. If
     * none is found, v itself comes back.
     */
    private static View radio(View v) {
        for (int i = 0; !(v instanceof RadioButton) && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = radio(((ViewGroup) v).getChildAt(i));
            if (found instanceof RadioButton) return found;
        }
        return v;
    }

    /**
     * Selects the row's radio button first and drains the main looper. The row is then fetched
     * again before clicking the button, so the click reaches whatever view holds that position
     * once the selection has been handled.
     */
    private void tap(int row, int button) {
        radio(row(row)).performClick();
        idle();
        click(row(row), button);
    }

    /**
     * Builds a lenient JSON string with single quotes and unquoted keys. The street value is
     * spliced in raw, so it must already be an array literal such as "['1 Main']". defaultBilling
     * fills both is_default_billing and is_default_shipping, so address("7", "['1 Main']", "1") is
     * the default for both.
     */
    private static String address(String id, String street, String defaultBilling) {
        return "{entity_id:'" + id + "',customer_id:'1',firstname:'Asha',lastname:'Rao',company:'S',street:" + street
                + ",city:'Mumbai',region:'Maharashtra',postcode:'400001',country_id:'IN',telephone:'" + MOBILE
                + "',is_default_billing:'" + defaultBilling + "',is_default_shipping:'" + defaultBilling + "'}";
    }

    /**
     * With no stored address the app opens the BillingAddress form, prefilled from the registered
     * retailer. Its shop name "Asha Stores " + MOBILE comes from registerRetailer.
     */
    @Test
    public void firstAddressIsAddedWithCityAndStateFromThePincode() throws Exception {
        View f = openAddresses();
        assertTrue(screen() instanceof BillingAddress);
        assertEquals(Arrays.asList("Asha", "Rao", MOBILE, "Asha Stores " + MOBILE), Arrays.asList(text(f, R.id.txtFirstName),
                text(f, R.id.txtLastName), text(f, R.id.txtUserConatctNo), text(f, R.id.txtShopName)));
        type(f, R.id.txtAddress, "12 MG Road");
        type(f, R.id.txtAddressLine1, "Near Park");
        type(f, R.id.txtPincode, "400001");
        assertEquals("Mumbai|Maharashtra", text(f, R.id.txtCity) + "|" + text(f, R.id.txtState));
        // The back-stack depth is taken just before submitting, so exactly one new entry must be
        // pushed when the list screen replaces the form.
        int depth = home.fragmentManager.getBackStackEntryCount();
        click(f, R.id.btnSubmit);
        assertTrue(screen() instanceof Addresses);
        assertEquals(depth + 1, home.fragmentManager.getBackStackEntryCount());
        assertEquals(Arrays.asList("Asha Rao", "12 MG Road Near Park\nAsha Stores " + MOBILE + "\nMumbai Maharashtra\n" + MOBILE + " 400001"),
                texts(row(0)));
        JSONObject a = stored("addresses", 0);
        // The two typed lines are stored as a two-element street array, and the first address for
        // the retailer is stored as the default billing one ("1").
        assertEquals("[\"12 MG Road\",\"Near Park\"]|1", a.getJSONArray("street") + "|" + a.getString("is_default_billing"));
    }

    @Test
    public void addressIsEditedAndDeletedButTheDefaultBillingIsKept() throws Exception {
        // Three addresses are seeded, and only entity 7 is the default billing address; it sits at
        // row 0.
        openAddresses(address("7", "['1 Main']", "1"), address("8", "['2 Side','Blk B']", "0"), address("9", "['4 Lake Rd']", "0"));
        tap(0, R.id.btnDelete);
        // Deleting the default billing address is refused with a dialog, and the store still holds
        // all three records afterwards.
        assertEquals("You are not allowed to delete default billing address.", dialogText());
        assertEquals(3, server.store().getJSONArray("addresses").length());
        tap(1, R.id.btnEdit);
        View f = screen().getView();
        assertTrue(screen() instanceof UpdateBillingAddress);
        // The edit form joins the stored street array ['2 Side','Blk B'] with a space into a
        // single address field.
        assertEquals("2 Side Blk B|400001", text(f, R.id.txtAddress) + "|" + text(f, R.id.txtPincode));
        type(f, R.id.txtAddress, "3 New St");
        type(f, R.id.txtAddressLine1, "Floor 2");
        type(f, R.id.txtPincode, "110001");
        int depth = home.fragmentManager.getBackStackEntryCount();
        click(f, R.id.btnUpdate);
        assertTrue(screen() instanceof Addresses);
        assertEquals(depth + 1, home.fragmentManager.getBackStackEntryCount());
        // The second text of a row is one multi-line block: street lines, company ("S" from the
        // seed), city and region from pincode 110001, then telephone and pincode.
        assertEquals("3 New St Floor 2\nS\nNew Delhi Delhi\n" + MOBILE + " 110001", texts(row(1)).get(1));
        JSONObject a = stored("addresses", 1);
        assertEquals("[\"3 New St\",\"Floor 2\"]|New Delhi|Delhi|0", a.getJSONArray("street") + "|" + a.getString("city") + "|"
                + a.getString("region") + "|" + a.getString("is_default_billing"));
        // Deleting row 1 (entity 8) leaves 7 and 9 in their original order. The list shrinks to
        // two rows, and row 1 now shows entity 9 with its radio unchecked.
        tap(1, R.id.btnDelete);
        JSONArray left = server.store().getJSONArray("addresses");
        assertEquals("7|9|2", left.getJSONObject(0).getString("entity_id") + "|" + left.getJSONObject(1).getString("entity_id") + "|" + left.length());
        assertEquals(2, ((RecyclerView) screen().getView().findViewById(R.id.my_recycler_view)).getAdapter().getItemCount());
        assertEquals(Arrays.asList("Asha Rao", "4 Lake Rd\nS\nMumbai Maharashtra\n" + MOBILE + " 400001"), texts(row(1)));
        assertFalse(((RadioButton) radio(row(1))).isChecked());
    }

    /**
     * Each submit must raise exactly the next check's error, because the loop fills only the field
     * that just failed. That proves the order of checks: names, contact, shop, address, empty
     * pincode, then the five-digit "56000" rejected as invalid.
     */
    @Test
    public void addressFormChecksInOrderAndRefusesAnUnknownPincode() throws Exception {
        View f = openAddresses();
        // The fields prefilled from registration are blanked first, so the check on the first name
        // fails before any other.
        for (int id : new int[]{R.id.txtFirstName, R.id.txtLastName, R.id.txtUserConatctNo, R.id.txtShopName}) {
            type(f, id, "");
        }
        Object[][] steps = {{R.id.txtFirstName, "Enter First Name!", "Asha"}, {R.id.txtLastName, "Please Enter Last Name", "Rao"},
                {R.id.txtUserConatctNo, "Contact no. should be 10 digit", MOBILE}, {R.id.txtShopName, "Enter Shop Name", "Asha Stores"},
                {R.id.txtAddress, "Enter Address", "12 MG Road"}, {R.id.txtPincode, "Enter PinCode", "56000"},
                {R.id.txtPincode, "Enter Valid Pincode", "999999"}};
        for (Object[] step : steps) {
            click(f, R.id.btnSubmit);
            assertEquals(step[1], error(f, (Integer) step[0]));
            type(f, (Integer) step[0], (String) step[2]);
        }
        // No submit has run since "999999" was typed in the last step, so this dialog comes from
        // the pincode lookup alone.
        assertEquals("Pincode Not Found for delivery Address", dialogText());
        click(f, R.id.btnSubmit);
        assertEquals("Pincode not available. Please contact customer care.", dialogText());
        type(f, R.id.txtPincode, "400001");
        // The city is cleared after the valid pincode has filled it. The form's own checks then
        // pass, and the message shown is the server's numbered error list.
        type(f, R.id.txtCity, "");
        click(f, R.id.btnSubmit);
        assertEquals("1. \"city\" is a required value.\n", dialogText());
        assertEquals(f, screen().getView());
        assertEquals(0, server.store().getJSONArray("addresses").length());
    }
}
