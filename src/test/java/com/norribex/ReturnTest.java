/*
 * Robolectric tests drive the retailer's Return screen from sign-in to the posted return.
 * openReturn signs a registered retailer in, opens the menu entry that ShellTest lists as Return,
 * and stores that screen in returns for the helpers. The helpers chain as search, tap, row or qty,
 * summary and confirm: search types a query into the dialog and waits for results, tap clicks a
 * matching result, and summary and confirm open the totals dialog and accept its yes/no alert.
 * Results are checked through the dialog text shown, the current screen, and the JSON the fake
 * server keeps under "returns". The class-level shadow makes Filter publish its results on a later
 * main-looper turn, so a test can act while results are still pending.
 */
package com.norribex;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.TextView;

import com.norribex.modules.HomeCategory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 35: the retailer menu's Return, its search dialog, quantities, summary and the posted return. */
@Config(shadows = ReturnTest.DeviceFilter.class)
public class ReturnTest extends AppTest {

    /** A Filter as on a device: its results are published on a later turn of the main looper. */
    @Implements(Filter.class)
    public static class DeviceFilter {
        @RealObject
        Filter real;

        /**
         * Filtering runs at once on the calling thread, but publishing is posted to the main
         * looper, so the list changes only when the looper is idled; the listener argument is
         * never called.
         */
        @Implementation
        protected void filter(final CharSequence text, Filter.FilterListener listener) throws Exception {
            // The FilterResults are captured now for this text, so typing more text later cannot
            // change what this post publishes.
            final Object results = ReflectionHelpers.callInstanceMethod(real, "performFiltering", ClassParameter.from(CharSequence.class, text));
            // FilterResults is looked up by name because ClassParameter needs the declared type of
            // publishResults' second parameter.
            final Class type = Class.forName("android.widget.Filter$FilterResults");
            // The post is what lets a tap land between a new query and the arrival of its results,
            // which aTapWhileTheNextSearchLoadsAddsTheTappedProduct relies on.
            new Handler(Looper.getMainLooper()).post(() -> ReflectionHelpers.callInstanceMethod(real, "publishResults",
                    ClassParameter.from(CharSequence.class, text), new ClassParameter(type, results)));
        }
    }

    /**
     * Set by openReturn, so openReturn must run before any helper that looks up views on the
     * Return screen.
     */
    private Fragment returns;

    /**
     * Index 10 is Return in the retailer menu that ShellTest asserts, so the sign-in must succeed
     * before menu(10) is called.
     */
    private void openReturn() throws Exception {
        registerRetailer("9876543210", "secret1", BDA_NUMBER);
        start();
        signIn(1, "9876543210", "secret1");
        menu(10);
        returns = screen();
    }

    /**
     * RecyclerView creates row views only during layout, so the list is measured at 1080 wide and
     * at most 4000 tall, then laid out, before its layout manager is asked; a position that does
     * not fit gives null.
     */
    private static View laidOut(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** Opens the search dialog and types this text; returns the dialog once the results are shown. */
    private Dialog search(String text) throws Exception {
        click(returns.getView(), R.id.Search_and_replace);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txt_search)).setText(text);
        RecyclerView results = dialog.findViewById(R.id.rv_items);
        // Waits up to 250 rounds of 20 ms each, about 5 s, while the list is empty, idling each
        // round so the posted publishResults runs; if nothing matches, the loop just ends and the
        // empty dialog is returned.
        for (int i = 0; i < 250 && results.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            idle();
        }
        return dialog;
    }

    /**
     * Clicks the first result, in position order, whose text1 equals title exactly, then idles so
     * the click's effects run before the caller checks anything.
     */
    private static void tap(Dialog dialog, String title) {
        RecyclerView results = dialog.findViewById(R.id.rv_items);
        for (int i = 0; i < results.getAdapter().getItemCount(); i++) {
            View row = laidOut(results, i);
            if (((TextView) row.findViewById(android.R.id.text1)).getText().toString().equals(title)) {
                row.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no result " + title);
    }

    /**
     * Opens a fresh search dialog for each pick, so every pick goes through the search button
     * again.
     */
    private void pick(String search, String title) throws Exception {
        tap(search(search), title);
    }

    /**
     * Each call lays the list out again, so a view kept from an earlier call can be out of date
     * after rows are added or removed.
     */
    private View row(int position) {
        return laidOut((RecyclerView) returns.getView().findViewById(R.id.replace_item_list), position);
    }

    /**
     * Returns the quantity as displayed: for example, "0" after one decrease on a newly added row.
     */
    private String qty(int position) {
        return ((EditText) row(position).findViewById(R.id.integer_number1replace)).getText().toString();
    }

    /**
     * Returns null when tapping the total does not add the "zbutton" fragment, as when a row's
     * quantity is unsaved; otherwise it returns the summary's dialog.
     */
    private Dialog summary() {
        click(returns.getView(), R.id.txtTolAmount);
        DialogFragment f = (DialogFragment) returns.getChildFragmentManager().findFragmentByTag("zbutton");
        return f == null ? null : f.getDialog();
    }

    private void confirm(Dialog summary, String remark) {
        ((EditText) summary.findViewById(R.id.editText_remark)).setText(remark);
        summary.findViewById(R.id.btnOrder).performClick();
        idle();
        // The message check makes sure the alert answered below is the return confirmation and not
        // some other dialog.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to return the product?", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Product 101 is raised twice and product 105 once, each then saved, so the summary shows 2
     * products and 2 + 1 = 3 units, and the stored items keep pick order with those quantities.
     */
    @Test
    public void retailerReturnsTwoProducts() throws Exception {
        openReturn();
        assertEquals("Return", ((TextView) home.findViewById(R.id.txtHeading)).getText().toString());
        pick("chips", "Classic Salted Chips");
        pick("tea", "Assam Tea");
        click(row(0), R.id.increasereplace);
        click(row(0), R.id.increasereplace);
        click(row(0), R.id.save);
        click(row(1), R.id.increasereplace);
        click(row(1), R.id.save);
        Dialog summary = summary();
        assertEquals("2", ((TextView) summary.findViewById(R.id.totalProduct)).getText().toString());
        assertEquals("3", ((TextView) summary.findViewById(R.id.totalQty)).getText().toString());
        confirm(summary, "Damaged packs");
        assertEquals("Return Sucessfully", dialogText());
        // After a successful return, the screen goes back to HomeCategory.
        assertTrue(screen() instanceof HomeCategory);
        JSONObject saved = server.store().getJSONArray("returns").getJSONObject(0);
        assertEquals("1", saved.getString("customer_id"));
        assertEquals("Damaged packs", saved.getString("remark"));
        assertEquals(new JSONArray("[{\"product_id\":\"101\",\"qty\":2},{\"product_id\":\"105\",\"qty\":1}]").toString(),
                saved.getJSONArray("items").toString());
    }

    /**
     * Covers the refusals: the same product reached through a second query, opening the summary
     * with an unsaved row, saving a zero quantity, and ordering with an empty remark, where
     * nothing is stored.
     */
    @Test
    public void checksOnPicksQuantitiesAndRemark() throws Exception {
        openReturn();
        pick("chips", "Classic Salted Chips");
        pick("salted", "Classic Salted Chips");
        assertEquals("Product already in list. Please add QTY.", dialogText());
        pick("cola", "Cola");
        assertNull(summary());
        assertEquals("Please save Qty in product field :: Cola", dialogText());
        // Row 0 is still the chips row here; one decrease from a new row shows 0, and saving that
        // is refused.
        click(row(0), R.id.decreasereplace);
        assertEquals("0", qty(0));
        click(row(0), R.id.save);
        assertEquals("Qty cannot be Zero.", dialogText());
        // Removing row 0 shifts Cola up to position 0.
        click(row(0), R.id.imagebuttonreplace);
        assertEquals("Cola", ((TextView) row(0).findViewById(R.id.textviewreplace)).getText().toString());
        click(row(0), R.id.increasereplace);
        click(row(0), R.id.save);
        Dialog summary = summary();
        summary.findViewById(R.id.btnOrder).performClick();
        idle();
        assertEquals("Please enter Your Remark", ((EditText) summary.findViewById(R.id.editText_remark)).getError().toString());
        assertEquals(0, server.store().getJSONArray("returns").length());
        // Home while the summary is open: the activity's saved state, with the summary's list, is parcelled.
        Bundle state = new Bundle();
        // onSaveInstanceState runs as if the user pressed Home; writeBundle throws if anything in
        // the state cannot be parcelled, and that throw is what fails this test.
        new Instrumentation().callActivityOnSaveInstanceState(home, state);
        Parcel.obtain().writeBundle(state);
    }

    /**
     * Searching "cola" after the chips results are shown leaves the cola results posted but
     * unpublished, so the tap hits a chips row; the added row must be that product.
     */
    @Test
    public void aTapWhileTheNextSearchLoadsAddsTheTappedProduct() throws Exception {
        openReturn();
        Dialog dialog = search("chips");
        ((EditText) dialog.findViewById(R.id.txt_search)).setText("cola");
        tap(dialog, "Classic Salted Chips");
        assertEquals("Classic Salted Chips", ((TextView) row(0).findViewById(R.id.textviewreplace)).getText().toString());
    }

    /**
     * Row views for chips and tea are captured before either is removed; each stale view must
     * still remove its own product, leaving Cola alone at position 0.
     */
    @Test
    public void aTapBeforeTheRowsAreRedrawnRemovesItsOwnRowAndANewRowStartsAtZero() throws Exception {
        openReturn();
        pick("chips", "Classic Salted Chips");
        pick("tea", "Assam Tea");
        pick("cola", "Cola");
        View chips = row(0), tea = row(1);
        // performClick without idling, so the list is not redrawn before the tea view, captured at
        // position 1, is clicked.
        chips.findViewById(R.id.imagebuttonreplace).performClick();
        click(tea, R.id.imagebuttonreplace);
        assertEquals("Cola", ((TextView) row(0).findViewById(R.id.textviewreplace)).getText().toString());
        click(row(0), R.id.increasereplace);
        click(row(0), R.id.increasereplace);
        click(row(0), R.id.save);
        // After Cola is saved at 2 and removed, re-picking chips must give a row that starts at
        // "0", not one that takes over the removed row's quantity.
        click(row(0), R.id.imagebuttonreplace);
        pick("chips", "Classic Salted Chips");
        assertEquals("0", qty(0));
    }

    /**
     * Both refusals show the same Returnunsucessable message: first confirming with no products,
     * then posting after the product at index 6 in the server's store has its entity_id changed to
     * "999".
     */
    @Test
    public void aRefusedReturnSaysSo() throws Exception {
        openReturn();
        Dialog empty = summary();
        confirm(empty, "Nothing picked");
        assertEquals(home.getString(R.string.Returnunsucessable), dialogText());
        empty.dismiss();
        pick("cola", "Cola");
        click(row(0), R.id.increasereplace);
        click(row(0), R.id.save);
        server.store().getJSONArray("products").getJSONObject(6).put("entity_id", "999");
        confirm(summary(), "Broken bottle");
        assertEquals(home.getString(R.string.Returnunsucessable), dialogText());
        // Neither refused attempt may leave a stored return.
        assertEquals(0, server.store().getJSONArray("returns").length());
    }
}
