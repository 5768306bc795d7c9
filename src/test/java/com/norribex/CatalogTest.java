/*
 * Robolectric tests that drive the shop's catalog screens inside the running home activity and
 * check what the user would see. They navigate by tapping shown text, menu entries and
 * expandable-list leaves, then assert on visible texts, product names in the grid, toasts and
 * dialogs. The add-to-cart tests also compare the in-app list app.arrCart with the cart the test
 * server stored for user 1, so each flow checks both sides. Fixture products are edited with
 * product(id) before start(). The helpers at the bottom act on whatever screen() currently shows,
 * and most steps end with idle() so queued UI work finishes before the next assertion.
 */
package com.norribex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norribex.adapters.BottomSheetAdapter;
import com.norribex.helper.Sort;
import com.norribex.adapters.CategoryItemAdapter;
import com.norribex.adapters.ImageGallery;
import com.norribex.modules.CategoryGrid;
import com.norribex.modules.CategoryList;
import com.norribex.modules.Ex_Press_Delivery;
import com.norribex.modules.HomeCategory;
import com.norribex.modules.Image_Slider;
import com.norribex.modules.Offers;
import com.norribex.modules.ProductDetails;
import com.norribex.modules.ProductGridView;
import com.norribex.modules.ProductListView;
import com.norribex.modules.Product_Image_Zoom;
import com.norribex.modules.SearchDetails;
import com.norribex.modules.SortPopUp;
import com.norribex.modules.magazine.Magazine_MainActivity;
import com.norribex.util.Constants;
import com.norribex.util.Utility;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 14-23: home, search, categories, product lists, add to cart and its rules, detail dialog, offers, express, image screens, magazine. */
public class CatalogTest extends AppTest {

    /**
     * The home screen lists banner titles and category cards, each card with a count of its
     * sub-categories. A card opens its category tree, and a banner opens a product list.
     */
    @Test
    public void homeShowsCategoryCardsAndBannersAndABannerOpensItsProducts() {
        start();
        assertTrue(texts(screen().getView()).containsAll(Arrays.asList("Snack time deals", "Fresh tea stock", "Cool drinks",
                "Snacks", "2 categories", "Beverages", "Express Delivery", "1 categories")));
        RecyclerView cards = screen().getView().findViewById(R.id.my_recycler_view);
        ((CategoryItemAdapter) cards.getAdapter()).filter("bev", app.SESSION_CATEGORIES);
        idle();
        tap("Beverages");
        // An exact match means the category screen holds only the parent name and its two
        // sub-categories.
        assertEquals(Arrays.asList("Beverages", "Tea & Coffee", "Soft Drinks"), texts(screen().getView()));
        back();
        tap("Fresh tea stock");
        assertTrue(screen() instanceof ProductListView);
        assertEquals(Arrays.asList("Assam Tea"), names());
        assertTrue(texts(screen().getView()).contains("Tea"));
    }

    /**
     * Suggestions stay off at two letters ("ch" leaves no adapter) and appear at "chi". Picking
     * one opens SearchDetails, and a voice result fills the bar with its first match.
     */
    @Test
    public void searchSuggestsFromTheThirdLetterOpensThePickAndTakesVoice() throws Exception {
        start();
        home.searchBar.setText("ch");
        idle();
        assertNull(home.searchBar.getAdapter());
        home.searchBar.setText("chi");
        idle();
        assertEquals(Arrays.asList("Classic Salted Chips", "Masala Chips"), suggestions());
        home.searchBar.setListSelection(1);
        home.searchBar.performCompletion();
        idle();
        assertTrue(screen() instanceof SearchDetails);
        List<String> t = texts(screen().getView());
        // 11% is the margin shown for Masala Chips (₹ 20.00 MRP, ₹ 18.00 price), and it has no
        // stock in the default fixture.
        assertTrue(t.containsAll(Arrays.asList("Masala Chips", "₹ 20.00", "₹ 18.00", "11%", "Spicy masala potato chips, 52 g pack.", "Out of Stock")));
        back();
        home.searchBar.setText("chi");
        idle();
        home.searchBar.setText("ma");
        // One idle() may still leave the earlier "chi" results in the adapter. This loop polls for
        // up to 100 rounds of 20 ms, about two seconds, until exactly one suggestion is left.
        for (int i = 0; i < 100 && home.searchBar.getAdapter().getCount() != 1; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(Arrays.asList("Masala Chips"), suggestions());
        home.searchBar.setListSelection(0);
        home.searchBar.performCompletion();
        idle();
        assertTrue(texts(screen().getView()).contains("Spicy masala potato chips, 52 g pack."));
        back();
        home.search_voice_btn.performClick();
        Intent ask = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, ask.getAction());
        // Two recognizer results are fed back, and only the first, "assam tea", is expected to
        // reach the search bar.
        shadowOf(home).receiveResult(ask, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("assam tea", "awesome tea"))));
        idle();
        assertEquals("assam tea", home.searchBar.getText().toString());
        assertEquals(Arrays.asList("Assam Tea"), suggestions());
        // Text that matches no product must not navigate away from the home category screen.
        home.searchBar.setText("10%");
        idle();
        assertTrue(screen() instanceof HomeCategory);
    }

    /**
     * The floating button swaps between the list and grid forms of a category. A leaf of the
     * expandable list opens that sub-category's products.
     */
    @Test
    public void categoryCardOpensSubCategoriesTheirProductsTheGridAndExpressDelivery() {
        start();
        tap("Snacks");
        assertTrue(screen() instanceof CategoryList);
        assertEquals(Arrays.asList("Snacks", "Chips & Namkeen", "Biscuits"), texts(screen().getView()));
        click(screen().getView(), R.id.floating_button);
        assertTrue(screen() instanceof CategoryGrid);
        assertTrue(texts(screen().getView()).containsAll(Arrays.asList("2 Categories", "Chips & Namkeen", "1 Categories", "Biscuits")));
        GridView cells = screen().getView().findViewById(R.id.grid_view);
        // The first cell is passed in as the recycled view for position 1, which checks that the
        // adapter rebinds an old cell with the second category's count and name.
        assertTrue(texts(cells.getAdapter().getView(1, cells.getChildAt(0), cells)).containsAll(Arrays.asList("1 Categories", "Biscuits")));
        click(screen().getView(), R.id.floating_button);
        assertTrue(screen() instanceof CategoryList);
        ((CategoryList) screen()).filter("bis", home.SESSION_CURRENT_PRIMARY_CATEGORY);
        leaf(0, 0);
        assertEquals(Arrays.asList("Cream Biscuits"), names());
        back();
        leaf(0, 1);
        assertEquals(Arrays.asList("Bhujia Namkeen"), names());
        menu(2);
        tap("Express Delivery");
        assertTrue(texts(screen().getView()).containsAll(Arrays.asList("Express Delivery", Constants.SUBHEADING_EXPRESS)));
        leaf(0, 0);
        assertTrue(screen() instanceof Ex_Press_Delivery);
        // The express list gathers products from several categories: chips and namkeen from
        // Snacks, and tea and soda from Beverages.
        assertEquals(Arrays.asList("Classic Salted Chips", "Bhujia Namkeen", "Assam Tea", "Lemon Soda"), names());
    }

    @Test
    public void productListShowsPricesBadgesAndStockSwitchesToGridAndSorts() throws Exception {
        // The category of product 104 is changed before start(), so the loaded catalog places it
        // in the first Snacks leaf next to the two chips.
        product("104").put("category_id", "12");
        start();
        tap("Snacks");
        leaf(0, 0);
        View chips = row("Classic Salted Chips"), masala = row("Masala Chips");
        // The exact row order is fixed here: name, discount badge, header, MRP, price, margin,
        // then the quantity stepper and Add.
        assertEquals(Arrays.asList("Classic Salted Chips", "10% OFF", "MRP / Price / Margin", "₹ 20.00", "₹ 17.00", "18%", "-", "0", "+", "Add"), texts(chips));
        assertTrue(texts(masala).containsAll(Arrays.asList("₹ 18.00", "11%", "Out of Stock")));
        assertFalse(texts(masala).contains("10% OFF"));
        assertEquals(View.VISIBLE, chips.findViewById(R.id.expressdelivery).getVisibility());
        assertEquals(View.INVISIBLE, masala.findViewById(R.id.expressdelivery).getVisibility());
        // A descending sort keeps the list form and orders by name, so Masala, Cream and Classic
        // come in reverse alphabetical order.
        sort(R.id.btnsnackbar1, R.id.rbDescending);
        assertTrue(screen() instanceof ProductListView);
        assertEquals(Arrays.asList("Masala Chips", "Cream Biscuits", "Classic Salted Chips"), names());
        // Going to search details and back must keep the sorted order instead of reloading the
        // unsorted one.
        search("tea", 0);
        back();
        assertEquals(Arrays.asList("Masala Chips", "Cream Biscuits", "Classic Salted Chips"), names());
        click(screen().getView(), R.id.btnsnackbar1);
        // The same txt_sorting1 entry switches list to grid here and grid to list at the end.
        // After the switch the grid shows the unsorted order again.
        dialogClick(R.id.txt_sorting1);
        assertTrue(screen() instanceof ProductGridView);
        assertEquals(Arrays.asList("Classic Salted Chips", "Masala Chips", "Cream Biscuits"), names());
        // In the grid, the sort is opened from btnsnackbar rather than btnsnackbar1, and ascending
        // gives Classic, Cream, Masala.
        sort(R.id.btnsnackbar, R.id.rbAscending);
        assertTrue(screen() instanceof ProductGridView);
        assertEquals(Arrays.asList("Classic Salted Chips", "Cream Biscuits", "Masala Chips"), names());
        search("tea", 0);
        back();
        assertEquals(Arrays.asList("Classic Salted Chips", "Cream Biscuits", "Masala Chips"), names());
        click(screen().getView(), R.id.btnsnackbar);
        dialogClick(R.id.txt_sorting1);
        assertTrue(screen() instanceof ProductListView);
    }

    /**
     * Both the row image and the product name open the ProductDetails dialog. A guest who adds
     * from it gets the login toast.
     */
    @Test
    public void productDialogShowsTheProductFromTheRowImageAndName() {
        start();
        tap("Snacks");
        leaf(0, 0);
        click(row("Classic Salted Chips"), R.id.imgSnacks);
        View d = dialog();
        assertTrue(texts(d).containsAll(Arrays.asList("Classic Salted Chips", "₹ 20.00", "₹ 17.00", "18%", "10% OFF",
                "Crisp salted potato chips, 52 g pack.")));
        assertEquals(View.VISIBLE, d.findViewById(R.id.expressdelivery).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.product_out_of_stock_text_color).getVisibility());
        click(d, R.id.btnAdd);
        assertEquals("Please login to add item into cart.", ShadowToast.getTextOfLatestToast());
        ((ProductDetails) home.getSupportFragmentManager().findFragmentByTag("zbutton")).dismiss();
        idle();
        click(row("Masala Chips"), R.id.txtProductName);
        d = dialog();
        assertTrue(texts(d).containsAll(Arrays.asList("Masala Chips", "11%", "Out of Stock")));
        assertEquals(View.GONE, d.findViewById(R.id.expressdelivery).getVisibility());
    }

    @Test
    public void offersListTheOfferProductsWithTheirMarginAndDetail() throws Exception {
        // Product 102 becomes a "Combo" offer with 10 in stock, which puts Masala Chips in the
        // offers list with that label.
        product("102").put("offer_type", "Combo").put("qty", 10);
        start();
        menu(5);
        assertTrue(screen() instanceof Offers);
        assertEquals(Arrays.asList("Classic Salted Chips", "Masala Chips", "Cream Biscuits", "Instant Coffee", "Lemon Soda"), names());
        assertTrue(texts(row("Cream Biscuits")).containsAll(Arrays.asList("Buy 2 Get 1", "₹ 30.00", "₹ 25.00", "20%")));
        assertTrue(texts(row("Masala Chips")).containsAll(Arrays.asList("Combo", "11%")));
        // touch() sends a real down/up pair, so the Checkout view's touch handling runs. With an
        // empty cart it shows a "No items in the cart" dialog.
        touch(find(screen().getView(), "Checkout"));
        assertEquals("No items in the cart", dialogText());
        click(row("Lemon Soda"), R.id.imgSnacks);
        View d = dialog();
        assertTrue(texts(d).containsAll(Arrays.asList("Lemon Soda", "5% OFF", "15%", "Sparkling lemon soda, 500 ml bottle.")));
        assertEquals(View.VISIBLE, d.findViewById(R.id.expressdelivery).getVisibility());
        Bundle args = new Bundle();
        // The total arrives as the string "40.0" and is shown in the amount bar formatted as "₹
        // 40.00".
        args.putString("TotalMrpProductDetails", "40.0");
        Offers withTotal = new Offers();
        withTotal.setArguments(args);
        show(withTotal);
        assertEquals("₹ 40.00", home.txtAmount.getText().toString());
    }

    @Test
    public void expressDeliveryListsTheExpressProducts() {
        start();
        menu(6);
        assertTrue(screen() instanceof Ex_Press_Delivery);
        assertEquals(Arrays.asList("Classic Salted Chips", "Bhujia Namkeen", "Assam Tea", "Lemon Soda"), names());
        assertEquals(View.VISIBLE, row("Assam Tea").findViewById(R.id.expressdelivery).getVisibility());
        assertTrue(texts(row("Assam Tea")).containsAll(Arrays.asList("₹ 140.00", "₹ 120.00", "17%")));
        touch(find(screen().getView(), "Checkout"));
        assertEquals("No items in the cart", dialogText());
        click(row("Classic Salted Chips"), R.id.imgSnacks);
        View d = dialog();
        assertTrue(texts(d).containsAll(Arrays.asList("Classic Salted Chips", "10% OFF")));
        assertEquals(View.VISIBLE, d.findViewById(R.id.expressdelivery).getVisibility());
        // With an empty argument bundle the amount bar falls back to "₹ 0.00".
        Ex_Press_Delivery withoutTotal = new Ex_Press_Delivery();
        withoutTotal.setArguments(new Bundle());
        show(withoutTotal);
        assertEquals("₹ 0.00", home.txtAmount.getText().toString());
    }

    /**
     * Shows each screen directly: the slider for product 103, the zoom for an image served by the
     * test server, the sort pop-up, a bottom-sheet sort row and a gallery cell.
     */
    @Test
    public void imageSliderImageZoomAndSortPopUpWorkWhenShown() {
        start();
        Bundle args = new Bundle();
        args.putString("ProdId", "103");
        Image_Slider slider = new Image_Slider();
        slider.setArguments(args);
        Utility.replaceFragment(slider, R.id.flContent, home.fragmentManager, true);
        idle();
        assertEquals(1, ((android.support.v4.view.ViewPager) slider.getView().findViewById(R.id.viewPager)).getAdapter().getCount());
        Product_Image_Zoom zoom = new Product_Image_Zoom();
        args = new Bundle();
        args.putString("ProdId", "http://127.0.0.1:" + server.port() + "/images/p103.png");
        zoom.setArguments(args);
        Utility.replaceFragment(zoom, R.id.flContent, home.fragmentManager, true);
        idle();
        // The zoom screen is expected to hide the action bar while it shows.
        assertFalse(home.getSupportActionBar().isShowing());
        back();
        // Two backs pop the zoom and the slider, which returns to home so the Beverages card can
        // be tapped.
        back();
        tap("Beverages");
        leaf(1, 0);
        new SortPopUp().show(home.getSupportFragmentManager(), "sort");
        idle();
        View sort = ((SortPopUp) home.getSupportFragmentManager().findFragmentByTag("sort")).getView();
        ((RadioButton) sort.findViewById(R.id.rbDescending)).setChecked(true);
        click(sort, R.id.btnSubmit);
        // The toast joins the chosen order and the sort field with a colon.
        assertEquals("Descending:Sort_by_Name", ShadowToast.getTextOfLatestToast());
        assertTrue(screen() instanceof ProductGridView);
        assertEquals(Arrays.asList("Lemon Soda", "Cola"), names());
        // The adapter gets two sort options, and position 1 ("Name") is bound. Clicking it
        // re-sorts the current grid for the shown child category, here ascending: Cola before
        // Lemon Soda.
        BottomSheetAdapter sheet = new BottomSheetAdapter(Arrays.asList(new Sort("Brand", ""), new Sort("Name", "")), null,
                (ProductGridView) screen(), home.SESSION_CURRENT_CHILD_CATEGORY.optString("entity_id"));
        BottomSheetAdapter.MyViewHolder byName = sheet.onCreateViewHolder(new FrameLayout(home), 0);
        sheet.onBindViewHolder(byName, 1);
        byName.linearParent.performClick();
        idle();
        assertEquals(Arrays.asList("Cola", "Lemon Soda"), names());
        new ImageGallery(new ArrayList<>(Arrays.asList("http://127.0.0.1:" + server.port() + "/images/p103.png")), home)
                .getView(0, null, null).findViewById(R.id.grid_image).performClick();
        idle();
        // A non-null drawable shows that the gallery image loaded from the server into the zoom
        // dialog.
        assertTrue(((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.zoom_image)).getDrawable() != null);
    }

    /**
     * Menu entry 8 starts the magazine as a separate activity. The test builds that activity from
     * the captured intent, because Robolectric does not launch it by itself.
     */
    @Test
    public void magazinePagesOpenFromTheMenuAndZoom() {
        start();
        menu(8);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(Magazine_MainActivity.class.getName(), next.getComponent().getClassName());
        Magazine_MainActivity magazine = Robolectric.buildActivity(Magazine_MainActivity.class, next).setup().get();
        idle();
        RecyclerView pages = magazine.findViewById(R.id.recycler_view);
        assertEquals(4, pages.getAdapter().getItemCount());
        // The third page is clicked, and it opens a dialog with the page image that its cancel
        // button closes.
        pages.getChildAt(2).performClick();
        idle();
        Dialog zoom = ShadowDialog.getLatestDialog();
        assertTrue(zoom.isShowing());
        assertTrue(((ImageView) zoom.findViewById(R.id.magazine)).getDrawable() != null);
        zoom.findViewById(R.id.btncancel).performClick();
        assertFalse(zoom.isShowing());
    }

    // ---- job 18: add to cart, and its rules

    static final String MOBILE = "9811111111", PW = "shop123";

    /**
     * Two adds of Cola (2, then 3) merge into one cart line of 5. Its MRP total is 5 × ₹ 40 = 200,
     * while the amount bar shows 180.
     */
    @Test
    public void addToCartMergesShowsBadgeAndTotalPostsAndComesBackAtTheNextSignIn() throws Exception {
        product("102").put("offer_type", "Combo").put("qty", 10);
        product("107").put("margin", "10.5");
        retailer();
        tap("Beverages");
        leaf(1, 0);
        add("Cola", "2");
        assertEquals("Product Added to Cart", ShadowToast.getTextOfLatestToast());
        NumberPicker picker = row("Cola").findViewById(R.id.numberPicker1);
        // The picker's value-change listener is fired by hand between the two adds. The merge must
        // still hold after it.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 0, 1);
        add("Cola", "3");
        assertEquals(1, app.arrCart.size());
        assertEquals(5, inCart(107));
        assertEquals(200.0, Utility.getCartMrpTotal(app.arrCart), 0);
        assertEquals(200.0, app.arrCart.get(0).totalMRP, 0);
        assertEquals("₹ 180.00", home.txtAmount.getText().toString());
        assertEquals("1", home.notify_text.getText().toString());
        assertEquals(View.VISIBLE, home.llNotifications.getVisibility());
        menu(5);
        add("Masala Chips", "1");
        // 180 plus one Masala Chips at ₹ 18.00 gives 198.
        assertEquals("₹ 198.00", home.txtAmount.getText().toString());
        assertEquals("{102=1, 107=5}", cart());
        // Menu entry 11 with "yes" empties only the local cart. Signing in again loads both lines
        // back from the server with Cola still at 5.
        menu(11);
        dialogClick(R.id.btn_yes);
        assertEquals(0, app.arrCart.size());
        signIn(1, MOBILE, PW);
        assertEquals(2, app.arrCart.size());
        assertEquals(5, inCart(107));
        assertEquals("2", home.notify_text.getText().toString());
    }

    /**
     * Every screen enforces the same rules: a guest gets the login prompt, zero is refused, and
     * any amount above the stock left after what the cart already holds is refused.
     */
    @Test
    public void addRefusesGuestsOutOfStockZeroAndMoreThanTheStockLeftOnEveryList() throws Exception {
        // Moving 102 and 106 into Beverages categories puts out-of-stock Masala Chips and Instant
        // Coffee on the Beverages leaves. Products 103, 104, 105 and 108 are capped at 4 so that
        // fill() can use them up.
        product("102").put("category_id", "25");
        product("106").put("category_id", "22");
        for (String id : new String[]{"108", "105", "104", "103"}) product(id).put("qty", 4);
        registerRetailer(MOBILE, PW, BDA_NUMBER);
        start();
        tap("Beverages");
        leaf(1, 0);
        add("Cola", "1");
        assertEquals("Please login to add item into cart.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, app.arrCart.size());
        signIn(1, MOBILE, PW);
        menu(0);
        tap("Beverages");
        leaf(1, 0);
        add("Masala Chips", "1");
        assertEquals("Stock not available", ShadowToast.getTextOfLatestToast());
        add("Cola", "0");
        assertEquals("Please select atleast 1 Item", ShadowToast.getTextOfLatestToast());
        add("Lemon Soda", "5");
        assertEquals("Stock not available", ShadowToast.getTextOfLatestToast());
        add("Cola", "2");
        fill("Lemon Soda");
        // Cola reaches 2 + 98 = 100. The test expects this to be accepted.
        add("Cola", "98");
        assertEquals("Product Added to Cart", ShadowToast.getTextOfLatestToast());
        menu(0);
        tap("Beverages");
        leaf(0, 0);
        click(screen().getView(), R.id.btnsnackbar1);
        dialogClick(R.id.txt_sorting1);
        add("Instant Coffee", "1");
        fill("Assam Tea");
        menu(5);
        fill("Cream Biscuits");
        menu(6);
        fill("Bhujia Namkeen");
        // The server cart proves each capped product stopped at 4 on the list, grid, offers and
        // express screens, with 106 at 1 and 107 at 100.
        assertEquals("{103=4, 104=4, 105=4, 106=1, 107=100, 108=4}", cart());
    }

    /**
     * With 5 in stock and 2 already in the cart, the dialog refuses 4 (2 + 4 > 5) and accepts 3.
     * Search details then counts those 5 as already taken.
     */
    @Test
    public void detailDialogAndSearchDetailsCountTheCartOnce() throws Exception {
        product("101").put("qty", 5);
        retailer();
        tap("Snacks");
        leaf(0, 0);
        add("Classic Salted Chips", "2");
        click(row("Classic Salted Chips"), R.id.imgSnacks);
        View d = dialog();
        assertEquals(View.GONE, d.findViewById(R.id.product_out_of_stock_text_color).getVisibility());
        type(d, R.id.integer_number1, "4");
        click(d, R.id.btnAdd);
        assertEquals("Stock not available", ShadowToast.getTextOfLatestToast());
        type(d, R.id.integer_number1, "3");
        touch(d.findViewById(R.id.btnAdd));
        assertEquals("Product Added to Cart", ShadowToast.getTextOfLatestToast());
        assertEquals(5, inCart(101));
        // The amount is 5 × ₹ 17.00 = 85, as written to the bar after the dialog add.
        assertEquals("₹ 85.0", home.txtAmount.getText().toString());
        search("classic", 0);
        // The out-of-stock label shows on search details because the cart already holds all 5.
        assertEquals(View.VISIBLE, screen().getView().findViewById(R.id.product_out_of_stock_text_color).getVisibility());
        type(screen().getView(), R.id.integer_number1, "1");
        click(screen().getView(), R.id.btnAdd);
        assertEquals("Stock not available", ShadowToast.getTextOfLatestToast());
        search("tea", 0);
        type(screen().getView(), R.id.integer_number1, "2");
        click(screen().getView(), R.id.btnAdd);
        assertEquals("Product Added to Cart", ShadowToast.getTextOfLatestToast());
        assertEquals("2", home.notify_text.getText().toString());
        assertEquals("{101=5, 105=2}", cart());
    }

    /**
     * Registers the shared retailer, starts the app, signs in and returns to the home categories
     * with menu(0).
     */
    void retailer() throws Exception {
        registerRetailer(MOBILE, PW, BDA_NUMBER);
        start();
        signIn(1, MOBILE, PW);
        menu(0);
    }

    /**
     * Reads user 1's cart from the test server's store. The keys are copied into a TreeMap so
     * toString lists them in a fixed order. All product ids have three digits, so string order
     * matches numeric order, for example "{102=1, 107=5}".
     */
    static String cart() throws Exception {
        JSONObject c = server.store().getJSONObject("carts").getJSONObject("1");
        Map<String, Object> m = new TreeMap<>();
        for (Iterator<String> k = c.keys(); k.hasNext(); ) {
            String n = k.next();
            m.put(n, c.get(n));
        }
        return m.toString();
    }

    /**
     * Returns the quantity of the first cart line for the id, or 0 when none exists, so tests can
     * check that adds merged into one line.
     */
    int inCart(int id) {
        for (com.norribex.models.CartItem c : app.arrCart) if (c.productId == id) return c.qty;
        return 0;
    }

    /**
     * Types the quantity into the row's number field and presses the row's own Add button, so the
     * check runs for the screen that row belongs to.
     */
    void add(String name, String qty) {
        View r = row(name);
        type(r, R.id.integer_number1, qty);
        click(r, R.id.btnAdd);
    }

    /** Adds all 4 left of a product, then one more, which is refused. */
    void fill(String name) {
        // Both toasts are checked, so a wrong remaining stock fails here with the product name
        // nearby.
        add(name, "4");
        assertEquals("Product Added to Cart", ShadowToast.getTextOfLatestToast());
        add(name, "1");
        assertEquals("Stock not available", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Types the text, completes the suggestion at the pick index and expects the search details
     * screen.
     */
    void search(String text, int pick) {
        home.searchBar.setText(text);
        idle();
        home.searchBar.setListSelection(pick);
        home.searchBar.performCompletion();
        idle();
        assertTrue(screen() instanceof SearchDetails);
    }

    // ---- helpers

    static View find(View root, String text) {
        // Depth-first search in child order. It returns the first TextView whose whole text equals
        // the given string, or null when none does.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = find(((ViewGroup) root).getChildAt(i), text);
            if (v != null) return v;
        }
        return null;
    }

    /** Taps the shown text's nearest clickable ancestor (a card, a banner). */
    void tap(String text) {
        View v = find(screen().getView(), text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    /** Expands the group and taps its child in the shown CategoryList. */
    void leaf(int group, int child) {
        ExpandableListView list = screen().getView().findViewById(R.id.expandableListView);
        // Flat positions count expanded children, so this assumes the groups before the target are
        // collapsed. For leaf(0, 1), group 0 is at position 0 and its children at 1 and 2, so
        // position 2 is tapped.
        list.performItemClick(null, group, group);
        idle();
        list.performItemClick(null, group + 1 + child, child);
        idle();
    }

    View row(String name) {
        View v = find(screen().getView(), name);
        while (!(v.getParent() instanceof GridView)) v = (View) v.getParent();
        return v;
    }

    List<String> names() {
        GridView grid = screen().getView().findViewById(R.id.grid_view);
        List<String> names = new ArrayList<>();
        // Only cells laid out now are counted, so the names come in display order and cover
        // visible rows only.
        for (int i = 0; i < grid.getChildCount(); i++) names.add(((TextView) grid.getChildAt(i).findViewById(R.id.txtProductName)).getText().toString());
        return names;
    }

    List<String> suggestions() {
        List<String> s = new ArrayList<>();
        // The adapter must already exist. At fewer than three letters it is null, and this loop
        // would fail.
        for (int i = 0; i < home.searchBar.getAdapter().getCount(); i++) s.add((String) home.searchBar.getAdapter().getItem(i));
        return s;
    }

    static View dialog() {
        // Uses the decor view of the latest dialog, so DialogFragments such as ProductDetails and
        // plain dialogs are searched the same way.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    static void dialogClick(int id) {
        dialog().findViewById(id).performClick();
        idle();
    }

    /** A finger's tap at the middle of this view, sent to its window as the screen sends it. */
    static void touch(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Window coordinates match dispatch from the root view. A view at (100, 200) sized 80 × 40
        // is tapped at (140, 220).
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Both events use time 0 and no meta state. The up event in the same place completes a
            // click.
            v.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        }
        idle();
    }

    /** The list/grid menu's Sort, then the sort dialog with this order. */
    void sort(int menuButton, int order) {
        // Opens the menu with a real touch, picks the sort entry, checks the order's radio button
        // and submits, letting idle() run after each dialog click.
        touch(screen().getView().findViewById(menuButton));
        dialogClick(R.id.txt_sorting);
        ((RadioButton) dialog().findViewById(order)).setChecked(true);
        dialogClick(R.id.btnSubmit);
    }
}
