/*
 * Shows a grid of express-delivery products fetched from the server and lets the user add chosen
 * quantities to the cart held by the application object. onCreateView builds a URL suffix from the
 * session, loads arrProducts, then calls checkCartItemQty(true, 0.0) so that each product gets an
 * actualQty snapshot and its qty drops by what is already in the cart; only then is ImageAdapter
 * attached. Each row's add button checks remaining stock, merges the selection into arrCart, calls
 * checkCartItemQty again to recompute stock, updates the amount and badge views on the host
 * HomeActivity and, for some logins, posts the item to the server. arrProducts is shared state
 * that the adapter and checkCartItemQty both change in place.
 */
package com.norribex.modules;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norribex.R;
import com.norribex.adapters.BottomSheetAdapter;
import com.norribex.helper.MyGrid;
import com.norribex.helper.Sort;
import com.norribex.io.JSONTask;
import com.norribex.main.NorriBex;
import com.norribex.main.HomeActivity;
import com.norribex.models.CartItem;
import com.norribex.util.Config;
import com.norribex.util.HttpURLUtility;
import com.norribex.util.Utility;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ex_Press_Delivery extends Fragment {

    /**
     * Root view inflated in onCreateView and handed to Utility.hideCircularMenu.
     */
    View view;
    Toolbar toolbar;
    RecyclerView recyclerView;
    BottomSheetAdapter mAdapter;
    ImageView cartBtn;
    /**
     * Written by the add button with the last quantity it accepted.
     */
    double selectedQty;
    TextView txtcheck;
    TextView txtProdName;
    /**
     * Like np and product_out_of_stock_text_color, this is reassigned on every getView call, so it
     * holds the view of whichever row was bound last; click handlers rely on final locals instead.
     */
    ImageView express;
    NumberPicker np;
    Button product_out_of_stock_text_color;
    String categoryId = "";
    JSONObject jsonObject = null;
    /**
     * Product list from the server; every row reads its entry by position, and checkCartItemQty
     * adds an actualQty key and rewrites qty on each entry.
     */
    JSONArray arrProducts = null;
    JSONArray tempProdcuts = null;
    EditText txtsearch;
    /**
     * Filled by prepareSortData; because it is a field, every onCreateView call appends four more
     * entries.
     */
    List<Sort> sortList = new ArrayList<>();
    private ProgressBar spinner;
    CoordinatorLayout mRootLayout;
    /**
     * Host activity; the cast in onCreate throws ClassCastException if the fragment is attached to
     * any other activity.
     */
    HomeActivity parent;
    CollapsingToolbarLayout collapsing_container;
    MyGrid gridView;
    SubActionButton button1;
    SubActionButton button2;
    SubActionButton button3;
    FloatingActionButton actionButton;
    Bundle bundle;
    /**
     * Extra amount taken from the fragment arguments and added to the cart total shown at open
     * time.
     */
    String TotalMrpProductDetails = "";
    int counter = 0;
    /**
     * Holds the offer_type of the row bound last; getView overwrites it on every bind.
     */
    String offer = "";


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan mode keeps the window from resizing when the keyboard opens over the quantity boxes.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        parent = (HomeActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null parent means layout_* attributes on the root of the XML layout are ignored.
        view = inflater.inflate(R.layout.ex_press_delivery, null);

        toolbar = (Toolbar) view.findViewById(R.id.technique_four_toolbar);
        collapsing_container = (CollapsingToolbarLayout) view.findViewById(R.id.collapsing_container);

        mRootLayout = (CoordinatorLayout) view.findViewById(R.id.coordinatorLayout);

        Utility.toolbar(parent, this);
        // Repeats the pan mode from onCreate, applying it each time the view is rebuilt.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // search bar
        parent.searchBar.setVisibility(View.VISIBLE);
        parent.search_voice_btn.setVisibility(View.VISIBLE);
        // title text
        parent.txtHeading.setVisibility(View.GONE);
        // The search bar belongs to the activity and outlives this fragment, so leftover text is
        // cleared and focus dropped.
        if (parent.searchBar.getText().length() != 0) {
            parent.searchBar.setText("");
            parent.searchBar.clearFocus();

        }

        gridView = (MyGrid) view.findViewById(R.id.grid_view);
        // Points the activity's shared txtAmount at this layout's view, so later writes through
        // parent.txtAmount, including the add button's, land on this screen.
        parent.txtAmount = (TextView) view.findViewById(R.id.txtAmount);

        txtsearch = (EditText) view.findViewById(R.id.txtSearch);

        cartBtn = (ImageView) view.findViewById(R.id.cartPressed);
        txtcheck = (TextView) view.findViewById(R.id.txtcheck);

        // The cart total is kept as text and parsed again below. The second setText replaces the
        // first, so the shown text is Utility.DecimalFormat's output.
        String totalBill = "" + Utility.getCartTotal(((NorriBex) getActivity().getApplication()).arrCart);

        parent.txtAmount.setText("\u20B9 " + totalBill);
        parent.txtAmount.setText(Utility.DecimalFormat(Double.parseDouble(totalBill)));


        // Full-width dialog docked at the bottom that hosts the sort list RecyclerView.
        final Dialog mBottomSheetDialog = new Dialog(getActivity());
        mBottomSheetDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mBottomSheetDialog.setContentView(R.layout.bottom_sheet1);
        mBottomSheetDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);

        recyclerView = (RecyclerView) mBottomSheetDialog.findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        // Sort labels are added after the RecyclerView is set up; the adapter is whatever mAdapter
        // holds at that moment.
        prepareSortData();

        mBottomSheetDialog.setCanceledOnTouchOutside(true);

        // Taps are handled by the views inside each row, so this grid-level listener does nothing.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


            }
        });

        // The cart icon and the txtcheck text behave the same way: an empty cart shows a message,
        // otherwise CartList replaces the content frame.
        cartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((NorriBex) parent.getApplicationContext()).arrCart.size() == 0) {
                    Utility.showDialogwelcome(parent, "No items in the cart");
                } else {
                    Utility.replaceFragment(new CartList(), R.id.flContent,
                            parent.fragmentManager, true);
                }
            }
        });
        txtcheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((NorriBex) parent.getApplicationContext()).arrCart.size() == 0) {
                    Utility.showDialogwelcome(parent, "No items in the cart");
                } else {
                    Utility.replaceFragment(new CartList(), R.id.flContent,
                            parent.fragmentManager, true);
                }
            }
        });


        // This local shadows the bundle field, which stays unset.
        Bundle bundle = getArguments();

        // Suffix for the request. A logged-in user contributes the user id, then "&is_bda=0" when
        // the login type is "reatiler_login" and "&is_bda=1" for any other type. For example, user
        // 42 with a retailer login gives "42&is_bda=0". A guest gives "0".
        String url = "";
        if (((NorriBex) parent.getApplicationContext()).session.isLoggedin()) {
            url = url + ((NorriBex) parent.getApplicationContext()).session.getUserid();

            if (((NorriBex) parent.getApplicationContext()).session.getLogin_type().equals("reatiler_login")) {
                url = url + "&is_bda=0";
            } else {
                url = url + "&is_bda=1";
            }


        } else {
            url = url + "0";
        }

        // getCount calls length() on this array, so it must be non-null before the adapter is
        // attached.
        arrProducts = HttpURLUtility.getRequestArray(Config.express_delivery+Config.LIMIT+url);
        // Must run before the adapter binds, because the add button and the detail dialog read the
        // actualQty key that only the true flag writes.
        checkCartItemQty(true, 0.0);


        gridView.setAdapter(new ImageAdapter(getActivity().getApplicationContext()));
        gridView.setEnabled(true);

        // Without arguments the extra amount stays empty. With arguments, a missing key defaults
        // to "0" and the value is added to the cart total, for example "120.0" + "30" shown as
        // 150.0.
        if (bundle == null) {
            TotalMrpProductDetails = "";
        } else {
            TotalMrpProductDetails = bundle.getString("TotalMrpProductDetails", "0");
            String totalAmount = "" + (Double.parseDouble(totalBill) + Double.parseDouble(TotalMrpProductDetails));
            parent.txtAmount.setText("\u20B9 " + totalAmount);
            parent.txtAmount.setText(Utility.DecimalFormat(Double.parseDouble(totalAmount)));
        }

        Utility.hideCircularMenu(parent, view);

        return view;
    }


    /**
     * Adds four Sort entries in a fixed order (brand, snack type, descending price, margin). Each
     * uses a label from string resources and an empty second value.
     */
    private void prepareSortData() {

        Sort sort = new Sort(getResources().getString(R.string.sortyByBrand), "");
        sortList.add(sort);

        sort = new Sort(getResources().getString(R.string.sortyBySanckType), "");
        sortList.add(sort);

        sort = new Sort(getResources().getString(R.string.sortyByDescendingPrice), "");
        sortList.add(sort);

        sort = new Sort(getResources().getString(R.string.sortyByMargin), "");
        sortList.add(sort);
    }

    /**
     * Binds each arrProducts entry to one grid row. Position is used directly as the array index
     * and as the item id.
     */
    public class ImageAdapter extends BaseAdapter {
        private Context mContext;

        public ImageAdapter(Context c) {
            mContext = c;
        }

        public int getCount() {
            return arrProducts.length();
        }

        /**
         * Returns null when the entry at position is not a JSON object.
         */
        public Object getItem(int position) {
            try {
                return arrProducts.getJSONObject(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Row views are reused through convertView. Every listener and visibility is set again on
         * each bind so a reused row acts on its current position, except where a failed read
         * leaves a field untouched.
         */
        public View getView(final int position, View convertView, ViewGroup group) {
            View grid;

            if (convertView == null) {
                grid = LayoutInflater.from(mContext).inflate(
                        R.layout.product_list_sublist, null);
            } else {
                grid = convertView;
            }

            final ImageView img_logo = (ImageView) grid.findViewById(R.id.imgSnacks);
            img_logo.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // Picker range is 0 to 100 with no wrap-around, so scrolling stops at both ends.
            np = (NumberPicker) grid.findViewById(R.id.numberPicker1);
            setNumberPickerDividerColour(np);

            product_out_of_stock_text_color = (Button) grid.findViewById(R.id.product_out_of_stock_text_color);
            express = (ImageView) grid.findViewById(R.id.expressdelivery);
            txtProdName = (TextView) grid.findViewById(R.id.txtProdName);
            setNumberPickerTextColor(np, getContext().getResources().getColor(R.color.blackColor));
            np.setMinValue(0);
            np.setMaxValue(100);
            np.setWrapSelectorWheel(false);
            // Writes the picked value into the row's entry box as the amount to add.
            np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    ((EditText) ((View) picker.getParent()).findViewById(R.id.integer_number1)).setText("" + newVal);
                }
            });
            final Button btnAdd = (Button) grid.findViewById(R.id.btnAdd);
            Button increaseBtn = (Button) grid.findViewById(R.id.increase);
            Button decreaseBtn = (Button) grid.findViewById(R.id.decrease);
            final LinearLayout flLeftMenu = (LinearLayout) grid.findViewById(R.id.flLeftMenu);
            TextView notify_text = (TextView) grid.findViewById(R.id.notify_text);

            // The entry box is the single source of the amount to add; the picker and both buttons
            // write to it, and the add button reads it.
            final EditText txt_integer_number1 = (EditText) grid.findViewById(R.id.integer_number1);

            increaseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Text that is not a whole number, including an empty box, falls into the
                        // catch and becomes 1. "4" becomes "5", with no upper limit, unlike the
                        // picker's 100.
                        int count = Integer.parseInt(txt_integer_number1.getText().toString()) + 1;
                        txt_integer_number1.setText("" + count);

                    } catch (Exception e) {
                        txt_integer_number1.setText(1 + "");
                        Log.e("Error : ", e.toString());

                    }
                }
            });


            decreaseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // A negative value is reset to 0 first, so the decrement below never goes
                        // under zero. "3" gives "2", "0" stays "0", "-3" gives "0", and
                        // non-numeric text becomes "0" through the catch.
                        if (Integer.parseInt(txt_integer_number1.getText().toString()) < 0) {
                            txt_integer_number1.setText("0");
                        }
                        if (Integer.parseInt(txt_integer_number1.getText().toString()) > 0) {
                            int count = Integer.parseInt(txt_integer_number1.getText().toString()) - 1;
                            txt_integer_number1.setText("" + count);

                        }
                    } catch (Exception e) {
                        txt_integer_number1.setText(0 + "");
                        Log.e("Error : ", e.toString());

                    }
                }
            });


            btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Guests only get a message; nothing below runs for them.
                    if (!((NorriBex) getActivity().getApplication()).session.isLoggedin()) {
                        Toast.makeText(parent, "Please login to add item into cart.", Toast.LENGTH_SHORT).show();
                    } else {

                        try {
                            // qty here is the remaining stock after cart quantities were taken
                            // off. For example, qty "5" with a box value of 6 is rejected, as is
                            // any qty under 1.
                            double prodQty = Double.parseDouble(arrProducts.getJSONObject(position).getString("qty"));
                            final double selectedQty = Double.parseDouble(txt_integer_number1.getText().toString());


                            if (prodQty < 1 || selectedQty > prodQty) {
                                Toast.makeText(getActivity(), "Stock not available", Toast.LENGTH_LONG).show();
                            } else {

                                String qty = txt_integer_number1.getText().toString();
                                // Runs before the cart itself is changed, so each row already in
                                // the cart has only its cart quantity taken off; the call after
                                // the add takes the selection off this row.
                                boolean isCarItemAvalaible = checkCartItemQty(false, 0);

                                // The false result means no product in the list matched a cart
                                // line. This row's qty is then set straight from the snapshot, for
                                // example actualQty 10 minus 3 selected gives "7.0".
                                if (!isCarItemAvalaible) {
                                    double actualQty = Double.parseDouble(arrProducts.getJSONObject(position).getString("actualQty"));
                                    arrProducts.getJSONObject(position).put("qty", "" + (actualQty - selectedQty));
                                }

                                Ex_Press_Delivery.this.selectedQty = selectedQty;


                                // A zero selection adds nothing but still reaches the box reset at
                                // the end.
                                if (selectedQty == 0) {
                                    Toast.makeText(getActivity(), "Please select atleast 1 Item", Toast.LENGTH_LONG).show();
                                } else {

                                    try {

                                        CartItem oCartItem = new CartItem();
                                        JSONObject jobj = arrProducts.getJSONObject(position);
                                        boolean isFound = false;

                                        // Parse failures here throw NumberFormatException, which
                                        // the inner catch does not take; they end in the outer
                                        // catch and stop the add.
                                        oCartItem.productId = Integer.parseInt(jobj.getString("entity_id"));
                                        oCartItem.ezeePrice = Double.parseDouble(jobj.getString("final_price_with_tax"));
                                        oCartItem.price = Double.parseDouble(jobj.getString("regular_price_with_tax"));

                                        // Margin is 0 when the key is missing or reads as the text
                                        // "null"; otherwise it is rounded to a whole number.
                                        if (!jobj.has("margin")) {
                                            oCartItem.margin = 0;
                                        } else if ("null".equals(jobj.getString("margin"))) {
                                            oCartItem.margin = 0;
                                        } else {
                                            oCartItem.margin = (int) Math.round(Double.parseDouble(jobj.getString("margin")));
                                        }

                                        // The box text is parsed as an int here, although it was
                                        // accepted as a double above, so text such as "2.5" passes
                                        // the stock check and then fails here.
                                        oCartItem.qty = Integer.parseInt(qty);
                                        // This stores a reference to the same JSON object held in
                                        // arrProducts, so later writes through the cart line's
                                        // productJSON change the list entry too.
                                        oCartItem.productJSON = jobj;
                                        // Line totals use the discounted and regular prices, for
                                        // example 3 × 45.5 = 136.5 and 3 × 50 = 150.
                                        oCartItem.total = oCartItem.qty * oCartItem.ezeePrice;
                                        oCartItem.totalMRP = oCartItem.qty * oCartItem.price;

                                        // Every cart line with the same productId gets the new
                                        // quantity added (2 + 3 = 5). Its totals are recomputed
                                        // with the prices just read from this row.
                                        if (((NorriBex) getActivity().getApplication()).arrCart.size() > 0) {
                                            for (int i = 0; i < ((NorriBex) getActivity().getApplication()).arrCart.size(); i++) {

                                                if (((NorriBex) getActivity().getApplication()).arrCart.get(i).productId == oCartItem.productId) {

                                                    ((NorriBex) getActivity().getApplication()).arrCart.get(i).qty = ((NorriBex) getActivity().getApplication()).arrCart.get(i).qty + oCartItem.qty;
                                                    ((NorriBex) getActivity().getApplication()).arrCart.get(i).total = ((NorriBex) getActivity().getApplication()).arrCart.get(i).qty * oCartItem.ezeePrice;
                                                    ((NorriBex) getActivity().getApplication()).arrCart.get(i).totalMRP = ((NorriBex) getActivity().getApplication()).arrCart.get(i).qty * oCartItem.price;
                                                    isFound = true;
                                                }
                                            }
                                        }
                                        // A new cart line is appended only when no existing line
                                        // matched.
                                        if (!isFound) {
                                            ((NorriBex) getActivity().getApplication()).arrCart.add(oCartItem);
                                        }
                                        // Recomputes stock for every product in the cart from its
                                        // snapshot, for example actualQty 10 with 5 in the cart
                                        // gives qty "5.0".
                                        checkCartItemQty(false, 0);

                                        // The total goes through text into a Double, then is
                                        // rounded to three decimals half-up, for example 99.1234
                                        // becomes 99.123, before formatting.
                                        Double cartTotal = Double.valueOf("" + Utility.getCartTotal(((NorriBex) getActivity().getApplication()).arrCart));
                                        Double dd = new Double(cartTotal);
                                        dd = new BigDecimal(dd).setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
                                        parent.txtAmount.setText(Utility.DecimalFormat(dd));
                                        Toast.makeText(getActivity(), "Product Added to Cart", Toast.LENGTH_SHORT).show();
                                        // The badge counts cart lines, not units, and is hidden
                                        // when the cart is empty.
                                        parent.notify_text.setText("" + ((NorriBex) getActivity().getApplication()).arrCart.size());
                                        if (((NorriBex) (parent.getApplication())).arrCart.size() > 0)
                                            parent.llNotifications.setVisibility(View.VISIBLE);
                                        else
                                            parent.llNotifications.setVisibility(View.GONE);

                                        // Server sync runs only for logged-in sessions whose login
                                        // type is not "bda_login". The quantity sent is the raw
                                        // box text.
                                        if (((NorriBex) (getActivity().getApplication())).session.isLoggedin() && !(((NorriBex) parent.getApplicationContext()).session.getLogin_type().equals("bda_login"))) {
                                            JSONObject jsnobj = new JSONObject();
                                            jsnobj.put("product_id", jobj.getString("entity_id"));
                                            jsnobj.put("quantity", qty);
                                            jsnobj.put("customer_id", ((NorriBex) getActivity().getApplication()).session.getUserid());

                                            JSONTask jsonTask = new JSONTask(Config.addToCartItems, jsnobj, getContext());
                                            // The reply is cast to JSONObject and its message is
                                            // tested for the confirmation phrase. Any failure here
                                            // is caught by the outer catch after the local cart
                                            // has already changed.
                                            JSONObject json = (JSONObject) jsonTask.postData();
                                            boolean isSuccess = json.get("message").toString().contains("Products Added To Cart");
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }


                                }
                                // The box is reset after any add attempt that passed the stock
                                // check, but not when stock was refused.
                                txt_integer_number1.setText("0");

                            }
                        } catch (Exception e) {
                            Log.d("Tag", "Error***" + e);
                        }
                    }
                }
            });


            try {
                // Shows offer_type as a badge only when it is non-empty and not the text "null". A
                // missing key falls into the catch and hides the badge.
                if (arrProducts.getJSONObject(position).getString("offer_type").length() > 0 && !arrProducts.getJSONObject(position).getString("offer_type").equals("null")) {
                    notify_text.setVisibility(View.VISIBLE);
                    notify_text.setText(arrProducts.getJSONObject(position).getString("offer_type"));
                    offer = arrProducts.getJSONObject(position).getString("offer_type");
                } else {
                    notify_text.setVisibility(View.GONE);
                    notify_text.setText("");
                    offer = "";
                }
            } catch (Exception e) {
                Log.d("Tag", "Error***" + e);
                e.printStackTrace();
                notify_text.setVisibility(View.GONE);
                notify_text.setText("");
                offer = "";
            }

            try {
                // Only the exact text "1" shows the icon. INVISIBLE keeps its space in the row so
                // layouts line up.
                if (arrProducts.getJSONObject(position).getString("expressdelivery").equals("1")) {
                    express.setVisibility(View.VISIBLE);
                } else {
                    express.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                Log.d("Tag", "Error***" + e);
                e.printStackTrace();
                express.setVisibility(View.INVISIBLE);
            }


            // Stock state of the product
            try {

                double prodQty = Double.parseDouble(arrProducts.getJSONObject(position).get("qty").toString());
                String outOfStock = arrProducts.getJSONObject(position).getString("is_in_stock");

                // Reads "qty" with get().toString() because it may hold a number (written through
                // a cart line's productJSON) or a string (written by the stock updates). A row is
                // flagged out of stock when is_in_stock is "0" or no units are left.
                if (outOfStock.equals("0") || prodQty <= 0) {
                    product_out_of_stock_text_color.setVisibility(View.VISIBLE);
                } else {
                    product_out_of_stock_text_color.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                Log.d("Tag", "Error***" + e);
                e.printStackTrace();
            }


            try {
                // The default drawable shows while loading and on failure; fit() resizes the image
                // to the ImageView's measured size.
                Picasso.with(mContext)
                        .load(arrProducts.getJSONObject(position).getString("image_url"))
                        .placeholder(R.drawable.defaults)
                        .fit()
                        .centerInside()
                        .error(R.drawable.defaults)
                        .into(img_logo);
            } catch (Exception e) {
                Log.d("Tag", "Error***" + e);
                e.printStackTrace();
            }

            final TextView txtProductName = (TextView) grid.findViewById(R.id.txtProductName);
            try {
                // On a JSONException the name view keeps whatever text a reused row left in it.
                txtProductName.setText(arrProducts.getJSONObject(position).getString("name"));
                String name = arrProducts.getJSONObject(position).getString("name");
                name = name.replaceFirst("\\([^\\))+\\)]", "").trim();
                name = arrProducts.getJSONObject(position).getString("name");

            } catch (JSONException e) {
            }

            // Its text is not set in this method, so the detail dialog gets whatever the layout or
            // a reused row left there.
            final TextView txtProductWeight = (TextView) grid
                    .findViewById(R.id.txtProductWeight);


            final TextView txtMrpValue = (TextView) grid.findViewById(R.id.txtMrpValue);
            // Only JSONException is caught here, so a price that is not a number throws out of
            // getView.
            try {
                String productMrp = arrProducts.getJSONObject(position).getString("regular_price_with_tax");
                txtMrpValue.setText(Utility.DecimalFormat(Double.parseDouble(arrProducts.getJSONObject(position).getString("regular_price_with_tax"))));

            } catch (JSONException e) {
                e.printStackTrace();
            }

            final TextView txtPriceValue = (TextView) grid.findViewById(R.id.txtPriceValue);
            try {
                String productPrice = arrProducts.getJSONObject(position).getString("final_price_with_tax");
                txtPriceValue.setText(Utility.DecimalFormat(Double.parseDouble(arrProducts.getJSONObject(position).getString("final_price_with_tax"))));

            } catch (JSONException e) {
                e.printStackTrace();
            }


            final TextView txtMarValue = (TextView) grid.findViewById(R.id.txtMarValue);
            try {
                // A server margin is shown as-is with "%". A missing key or the text "null" falls
                // back to Utility.getMargin from MRP and final price.
                if (arrProducts.getJSONObject(position).has("margin")) {
                    if (!"null".equals(arrProducts.getJSONObject(position).getString("margin"))) {
                        txtMarValue.setText(arrProducts.getJSONObject(position).getString("margin") + "%");
                    } else {
                        txtMarValue.setText(Utility.getMargin(arrProducts.getJSONObject(position).getString("regular_price_with_tax"), arrProducts.getJSONObject(position).getString("final_price_with_tax")) + "%");
                    }
                } else {
                    txtMarValue.setText(Utility.getMargin(arrProducts.getJSONObject(position).getString("regular_price_with_tax"), arrProducts.getJSONObject(position).getString("final_price_with_tax")) + "%");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Opens the detail dialog with the texts shown in this row, plus actualQty, the offer,
            // express and stock flags and the raw product JSON.
            img_logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONObject obj = null;
                    try {
                        obj = arrProducts.getJSONObject(position);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    try {
                        // Details open as a dialog on this fragment's manager with the tag
                        // "zbutton". The texts come from this row's views, so they match what the
                        // user sees.
                        ProductDetails sFragment = new ProductDetails();
                        Bundle arguments = new Bundle();
                        arguments.putString("name", txtProductName.getText().toString());
                        arguments.putString("weight", txtProductWeight.getText()
                                .toString());
                        arguments.putString("mrp", txtMrpValue.getText().toString());
                        arguments.putString("price", txtPriceValue.getText().toString());
                        arguments.putString("mar", txtMarValue.getText().toString());
                        arguments.putString("actualQty", obj.getString("actualQty"));
                        arguments.putInt("position", position);
                        arguments.putString("offer", obj.optString("offer_type"));
                        arguments.putString("expressdelivery", obj.optString("expressdelivery"));
                        arguments.putString("is_in_stock", obj.optString("is_in_stock"));
                        arguments.putString("ProductJson", obj.toString());
                        arguments.putString("id", arrProducts.getJSONObject(position).getString("entity_id"));
                        arguments.putString("img", arrProducts.getJSONObject(position).getString("image_url"));
                        sFragment.setArguments(arguments);
                        sFragment.show(getFragmentManager(), "zbutton");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            });


            return grid;
        }


    }

    /**
     * Reaches the NumberPicker's private mSelectorWheelPaint field through reflection, since there
     * is no public setter for the wheel text color. At the first EditText child it colors both the
     * wheel paint and the edit field and returns true. It returns false when there is no EditText
     * child or the field can't be reached, because those exceptions are swallowed.
     * getDeclaredField only searches the exact runtime class, so a NumberPicker subclass also
     * yields false.
     */
    public boolean setNumberPickerTextColor(NumberPicker numberPicker, int color) {
        final int count = numberPicker.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = numberPicker.getChildAt(i);
            if (child instanceof EditText) {
                try {
                    Field selectorWheelPaintField = numberPicker.getClass()
                            .getDeclaredField("mSelectorWheelPaint");
                    selectorWheelPaintField.setAccessible(true);
                    ((Paint) selectorWheelPaintField.get(numberPicker)).setColor(color);
                    ((EditText) child).setTextColor(color);
                    numberPicker.invalidate();
                    return true;
                } catch (NoSuchFieldException e) {
                } catch (IllegalAccessException e) {
                } catch (IllegalArgumentException e) {
                }
            }
        }
        return false;
    }

    /**
     * Sets the private mSelectionDivider field to a ColorDrawable of R.color.arrows through
     * reflection. The loop body doesn't use i, so with any children the same assignment repeats
     * once per child; with zero children nothing changes. Reflection failures are swallowed and
     * leave the default divider.
     */
    private void setNumberPickerDividerColour(NumberPicker numberPicker) {
        final int count = numberPicker.getChildCount();
        for (int i = 0; i < count; i++) {
            try {
                Field dividerField = numberPicker.getClass().getDeclaredField("mSelectionDivider");
                dividerField.setAccessible(true);
                ColorDrawable colorDrawable = new ColorDrawable(getContext().getResources().getColor(R.color.arrows));
                dividerField.set(numberPicker, colorDrawable);
                numberPicker.invalidate();
            } catch (NoSuchFieldException e) {
            } catch (IllegalAccessException e) {
            } catch (IllegalArgumentException e) {
            }
        }
    }

    /**
     * Recomputes remaining stock per product. With change_actual true it first copies each qty
     * into actualQty as text. Then each cart line matching the product sets qty = actualQty −
     * (cart qty + qty argument), as text in arrProducts and as a number in the line's productJSON.
     * Example: actual 10, cart 4, argument 0 gives "6.0". Returns true if any line matched. With
     * false it needs actualQty already present; a missing key ends the whole pass in the catch,
     * keeping the flag reached so far.
     */
    public boolean checkCartItemQty(boolean change_actual, double qty) {
        boolean flagUpdate = false;
        try {
            for (int i = 0; i < arrProducts.length(); i++) {

                if (change_actual) {
                    double actualQty = Double.parseDouble(arrProducts.getJSONObject(i).getString("qty"));
                    arrProducts.getJSONObject(i).put("actualQty", "" + actualQty);
                }
                for (int j = 0; j < ((NorriBex) parent.getApplication()).arrCart.size(); j++) {

                    // Matching is by exact text: productId 42 becomes "42" and must equal
                    // entity_id character for character.
                    if (("" + ((NorriBex) parent.getApplication()).arrCart.get(j).productId).equals(arrProducts.getJSONObject(i).getString("entity_id"))) {

                        double actualQty = Double.parseDouble(arrProducts.getJSONObject(i).getString("actualQty"));
                        double cartQty = ((NorriBex) parent.getApplication()).arrCart.get(j).qty;
                        arrProducts.getJSONObject(i).put("qty", "" + (actualQty - (cartQty + qty)));
                        flagUpdate = true;

                        ((NorriBex) parent.getApplication()).arrCart.get(j).productJSON.put("qty", (actualQty - (cartQty + qty)));
                        flagUpdate = true;

                    }

                }
            }
        } catch (Exception ex) {
            Log.e("Exception :: ", ex.getMessage());
        }
        return flagUpdate;
    }

}
