/*
 * Shows one product's details in a dialog and lets the user pick a count and add it to the cart.
 * The details come from the arguments bundle: name, weight, formatted price strings, offer,
 * express and stock flags, and the product JSON. The cart is a list kept on the application
 * object. checkCartItemQty keeps the product JSON's "qty" equal to actualQty minus what the cart
 * holds. The add button checks that quantity, then merges into or appends a CartItem and refreshes
 * the host's total and badge. For logged-in users whose login type is not "bda_login" it also
 * posts the addition to the server, then dismisses.
 */
package com.norribex.modules;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norribex.R;
import com.norribex.io.JSONTask;
import com.norribex.main.NorriBex;
import com.norribex.main.HomeActivity;
import com.norribex.models.CartItem;
import com.norribex.util.Config;
import com.norribex.util.Utility;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be shown from a HomeActivity, because onCreate casts the context to it and the add button
 * writes into that activity's views.
 */
public class ProductDetails extends DialogFragment {

    View view;
    TextView descriptionDetails;
    TextView detailsMrp;
    TextView detailsPrice;
    TextView detailsMargin;
    ExpandableListView lv;
    NumberPicker np;
    ExpandableListAdapter mAdapter;
    Button addBtn;
    ImageView img;
    ImageView express;
    Button product_out_of_stock_text_color;
    int newNumber;
    /**
     * Parsed from the "ProductJson" argument. Its "qty" and "actualQty" entries are rewritten in
     * place, and the same object is stored into new cart items.
     */
    JSONObject productJSON = null;
    String imgUrl = null;

    /**
     * Last integer parsed from the quantity field. Text that does not parse leaves the previous
     * value, and a value of 0 blocks adding to the cart.
     */
    int counter = 0;
    HomeActivity parent;

    String productDescr = "";
    String productIngredients = "";
    String productNutritionalInfo = "";
    String ProdId = "";
    /**
     * Stock as a string, first taken from the "actualQty" argument. It is the base from which
     * checkCartItemQty subtracts cart quantities.
     */
    String actualQty = "";
    String offer = "";
    String expressdelivery = "";
    String is_in_stock = "";
    TextView txtPriceHeading;
    TextView txtDescriptionHeading;
    TextView txtProductName;
    TextView txtProductWeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws ClassCastException if the hosting context is not a HomeActivity.
        parent = (HomeActivity) getContext();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs in onStart because the dialog window exists by then. It makes the dialog full width
        // with its height wrapping the content.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.product_details, null);

        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogStyle);
        // The feature request works here because DialogFragment sets the dialog's content only
        // after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.product_desc_border);
        lv = (ExpandableListView) view.findViewById(R.id.expandableListView);
        addBtn = (Button) view.findViewById(R.id.btnAdd);
        np = (NumberPicker) view.findViewById(R.id.numberPicker1);
        img = (ImageView) view.findViewById(R.id.imgSnacks);
        express = (ImageView) view.findViewById(R.id.expressdelivery);
        product_out_of_stock_text_color = (Button) view.findViewById(R.id.product_out_of_stock_text_color);
        descriptionDetails = (TextView) view.findViewById(R.id.productDesc);
        txtPriceHeading = (TextView) view.findViewById(R.id.textView2);
        txtDescriptionHeading = (TextView) view.findViewById(R.id.textView3);
        txtProductName = (TextView) view.findViewById(R.id.txtProductName);
        txtProductWeight = (TextView) view.findViewById(R.id.txtProductWeight);
        detailsMrp = (TextView) view.findViewById(R.id.TextView5);
        detailsPrice = (TextView) view.findViewById(R.id.TextView6);
        detailsMargin = (TextView) view.findViewById(R.id.TextView7);
        // getArguments must be non-null. The price and mrp strings must contain "₹ " and the
        // margin must end in "%", because the add button splits them on those marks.
        Bundle bundle = getArguments();
        String name = bundle.getString("name");
        String weight = bundle.getString("weight");
        String ProdMrp = bundle.getString("mrp");
        String ProdPrice = bundle.getString("price");
        String ProdMar = bundle.getString("mar");
        actualQty = bundle.getString("actualQty");
        String imageUrl = bundle.getString("img");
        try {
            // Bundle.getString returns null for a missing key rather than throwing. A null field
            // then fails in the display checks below, inside their own try blocks.
            offer = bundle.getString("offer");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            expressdelivery = bundle.getString("expressdelivery");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            is_in_stock = bundle.getString("is_in_stock");
        } catch (Exception e) {
            e.printStackTrace();
        }
        imgUrl = imageUrl;
        ProdId = bundle.getString("id");
        int pos = bundle.getInt("position");

        try {
            // If the JSON text does not parse, productJSON stays null. In that case the stock
            // check below falls into its catch, and the add button's work fails into its outer
            // catch.
            productJSON = new JSONObject(bundle.getString("ProductJson"));
            // Sets "qty" to actualQty (the stock as loaded) less what the cart already holds for
            // this product. Example: stock 10 with 3 in the cart leaves qty 7.
            checkCartItemQty(false, 0);
            // Read after the qty update, so a missing "description" key still leaves "qty" already
            // adjusted and the description text unset.
            productDescr = productJSON.getString("description");
            descriptionDetails.setText(productDescr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        int deliveryQty = getArguments().getInt("quantity_i");
        setNumberPickerDividerColour(np);

        // The picker's lowest value comes from the "quantity_i" argument and its highest is 100.
        // With wrapping off, scrolling stops at either end.
        np.setMinValue(deliveryQty);
        np.setMaxValue(100);
        np.setWrapSelectorWheel(false);
        np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            }
        });
        final Button b = (Button) view.findViewById(R.id.btnAdd);
        Button increase = (Button) view.findViewById(R.id.increase);
        Button decrease = (Button) view.findViewById(R.id.decrease);
        RelativeLayout flLeftMenu = (RelativeLayout) view.findViewById(R.id.flLeftMenu);
        final TextView notify_text = (TextView) view.findViewById(R.id.notify_text);
        final EditText txt_integer_number1 = (EditText) view.findViewById(R.id.integer_number1);
        // counter follows the field on every edit. Example: typing "12" then deleting both digits
        // gives "1" and counter 1, then "" fails to parse, so counter stays 1.
        txt_integer_number1.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s,
                                          int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String str =  s.toString();
                try{
                    counter = Integer.parseInt(str);
                }catch (NumberFormatException nfe){}

            }
        });
        // Adds one to the field's number with no upper limit. Empty or non-numeric text resets the
        // field to 1.
        increase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    int i = Integer.parseInt(txt_integer_number1.getText().toString());
                    i++;
                    txt_integer_number1.setText(i + "");
                } catch (Exception e) {
                    txt_integer_number1.setText((1) + "");
                    Log.e("Error : ", e.toString());
                }
            }
        });
        // A negative value snaps to 0, a positive value drops by one ("3" becomes "2"), 0 stays 0,
        // and unparseable text resets to 0.
        decrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (Integer.parseInt(txt_integer_number1.getText().toString()) < 0) {
                        txt_integer_number1.setText("0");
                    }
                    if (Integer.parseInt(txt_integer_number1.getText().toString()) > 0) {
                        int i = Integer.parseInt(txt_integer_number1.getText().toString());
                        i--;
                        txt_integer_number1.setText(i + "");
                    }
                } catch (Exception e) {
                    txt_integer_number1.setText(0 + "");
                    Log.e("Error : ", e.toString());
                }
            }
        });
        txtProductName.setText(name);
        txtProductWeight.setText(weight);
        detailsMrp.setText(ProdMrp);
        detailsPrice.setText(ProdPrice);
        detailsMargin.setText(ProdMar);
        try {
            // The offer banner shows only for non-empty text that is not the literal string
            // "null".
            if (offer.length() > 0 && !offer.equals("null")) {
                notify_text.setVisibility(View.VISIBLE);
                notify_text.setText(offer);
            } else {
                notify_text.setVisibility(View.GONE);
                notify_text.setText("");
            }
        } catch (Exception e) {
            Log.d("Tag", "Error***" + e);
        }
        try {
            // The express icon shows only when the flag is exactly "1".
            if (expressdelivery.equals("1")) {
                express.setVisibility(View.VISIBLE);
            } else {
                express.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.d("Tag", "Error***" + e);
            express.setVisibility(View.GONE);
        }
        try {
            // Uses the qty already reduced by cart contents. Example: stock 5 with 5 in the cart
            // gives qty 0, so the out-of-stock label shows. A missing key or null JSON hides it.
            double qty = Double.parseDouble(productJSON.get("qty").toString());
            if (is_in_stock.equals("0") || qty <= 0) {
                product_out_of_stock_text_color.setVisibility(View.VISIBLE);
            } else {
                product_out_of_stock_text_color.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.d("Tag", "Error***" + e);
            product_out_of_stock_text_color.setVisibility(View.GONE);
        }


        // Same object as productJSON, captured so the click listener stores it on a new cart item.
        final JSONObject finalProductJSON = productJSON;
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                NorriBex globalVariable = (NorriBex) getActivity().getApplication();
                if (!globalVariable.session.isLoggedin()) {
                    Toast.makeText(parent, "Please login to add item into cart.", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // Checks the field's number against the remaining qty. Example: remaining
                        // 7 with 8 entered shows "Stock not available". Unparseable text throws
                        // and is logged by the outer catch.
                        double qty = Double.parseDouble(productJSON.getString("qty"));
                        double entedQty = Double.parseDouble(txt_integer_number1.getText().toString());
                        if (qty < 1 || entedQty > qty) {
                            Toast.makeText(getActivity(), "Stock not available", Toast.LENGTH_LONG).show();
                            return;
                        } else {

                            // If the product is already in the cart, checkCartItemQty sets qty to
                            // actualQty minus the cart amount and the entered amount. Otherwise
                            // qty becomes actualQty minus the entered amount, for example 10 − 3
                            // stored as "7.0". This happens before the counter check below.
                            if (checkCartItemQty(false, entedQty) == false) {
                                double tempQty = Double.parseDouble(productJSON.getString("actualQty"));
                                tempQty = tempQty - entedQty;
                                productJSON.put("qty", tempQty + "");
                            }
                        }
                        // Adding stops here when counter is 0, but the qty written above has
                        // already been stored.
                        if (counter == 0) {
                            Toast.makeText(getActivity(), "Please select atleast 1 Item", Toast.LENGTH_LONG).show();
                            return;
                        } else {
                            boolean isAlreadyAdded = false;
                            CartItem cartItem = new CartItem();

                            // Example: price "₹ 45.00" gives 45.00, margin "12%" gives 12, and mrp
                            // "₹ 50.00" gives 50.00. A margin that is not a whole number throws,
                            // so nothing is added and the dialog stays open.
                            String[] priceParts = ProdPrice.split("₹ ");
                            String[] marginParts = ProdMar.split("%");
                            String[] mrpParts = ProdMrp.split("₹ ");
                            try {
                                cartItem.productId = Integer.parseInt(ProdId);
                                cartItem.ezeePrice = Double.parseDouble(priceParts[1].toString());
                                cartItem.qty = Integer.parseInt(String.valueOf(counter));
                                cartItem.margin = Integer.parseInt(marginParts[0].toString());
                                cartItem.price = Double.parseDouble(mrpParts[1].toString());
                                // Example: qty 3 at ezeePrice 45.0 gives total 135.0, and at price
                                // 50.0 gives totalMRP 150.0.
                                cartItem.total = cartItem.qty * cartItem.ezeePrice;
                                cartItem.totalMRP = cartItem.qty * cartItem.price;
                                cartItem.productJSON = finalProductJSON;

                                ProductGridView productGridView = new ProductGridView();
                                Bundle bundle = new Bundle();
                                bundle.putString("TotalMrpProductDetails", String.valueOf(cartItem.totalMRP));
                                productGridView.setArguments(bundle);

                                // QTY Counter
                                if (((NorriBex) getActivity().getApplication()).arrCart.size() > 0) {
                                    for (int i = 0; i < ((NorriBex) getActivity().getApplication()).arrCart.size(); i++) {
                                        if (((NorriBex) getActivity().getApplication()).arrCart.get(i).productId == cartItem.productId) {
                                            ((NorriBex) getActivity().getApplication()).arrCart.get(i).qty = ((NorriBex) getActivity().getApplication()).arrCart.get(i).qty + cartItem.qty;
                                            ((NorriBex) getActivity().getApplication()).arrCart.get(i).total = ((NorriBex) getActivity().getApplication()).arrCart.get(i).qty * cartItem.ezeePrice;
                                            ((NorriBex) getActivity().getApplication()).arrCart.get(i).totalMRP = ((NorriBex) getActivity().getApplication()).arrCart.get(i).qty * cartItem.price;
                                            isAlreadyAdded = true;
                                        }
                                    }
                                }
                                // A new entry is appended only when no existing entry matched.
                                if (isAlreadyAdded == false) {
                                    ((NorriBex) getActivity().getApplication()).arrCart.add(cartItem);
                                }
                                // The cart total is rounded to 3 decimals half-up through
                                // BigDecimal. It is shown via doubleValue, so 135.000 displays as
                                // "₹ 135.0".
                                Double amount = Double.valueOf(Utility.getCartTotal(((NorriBex) getActivity().getApplication()).arrCart) + "");

                                BigDecimal bd = new BigDecimal(amount);
                                bd = bd.setScale(3, BigDecimal.ROUND_HALF_UP);

                                parent.txtAmount.setText("₹ " + bd.doubleValue());
                                // The badge counts cart entries, not summed quantities.
                                parent.notify_text.setText(((NorriBex) getActivity().getApplication()).arrCart.size() + "");

                                if (((NorriBex) parent.getApplication()).arrCart.size() > 0) {
                                    parent.llNotifications.setVisibility(View.VISIBLE);
                                } else {
                                    parent.llNotifications.setVisibility(View.GONE);
                                }
                                Toast.makeText(getActivity(), getResources().getString(R.string.toastProductAdded) + "", Toast.LENGTH_LONG).show();

                                NorriBex tempGlobalVariable = (NorriBex) getActivity().getApplication();
                                // Server sync is skipped for users whose login type is
                                // "bda_login".
                                if (tempGlobalVariable.session.isLoggedin() && !((NorriBex) parent.getApplicationContext()).session.getLogin_type().equals("bda_login")) {
                                    JSONObject parent_obj = new JSONObject();
                                    parent_obj.put("product_id", ProdId);
                                    parent_obj.put("quantity", Integer.parseInt(String.valueOf(counter)) + "");
                                    parent_obj.put("customer_id", ((NorriBex) getActivity().getApplication()).session.getUserid());
                                    JSONTask postData_task = new JSONTask(Config.addToCartItems, parent_obj, getContext());
                                    // The request runs on the click's thread, and dismiss waits
                                    // for it. If it throws or yields no object, the catch below
                                    // logs it and the dialog stays open, while the local cart
                                    // changes above remain.
                                    JSONObject jsonObject = (JSONObject) postData_task.postData();
                                    jsonObject.get("message").toString().contains("Products Added To Cart");
                                }


                                dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        Log.d("Tag", "Error***" + e);
                    }
                }
            }
        });

        // The default drawable is shown while loading and on failure. fit() scales the image to
        // the view's measured size.
        Picasso.with(getContext())
                .load(imageUrl)
                .placeholder(R.drawable.defaults)
                .fit()
                .centerInside()
                .error(R.drawable.defaults)
                .into(img);

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        // Both bounds are measured back from the screen width by 10 and 50 dp, converted to pixels
        // by GetDipsFromPixel.
        lv.setIndicatorBounds(width - GetDipsFromPixel(10), width - GetDipsFromPixel(50));
        lv.setSelected(true);

        lv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Returning true marks each child click as handled.
                return true;
            }
        });
        return view;
    }

    /**
     * Example: 10 at density 2.0 gives 20.5, cast to 20. At density 1.5 it gives 15.5, cast to 15.
     */
    public int GetDipsFromPixel(float pixels) {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (pixels * scale + 0.5f);
    }


    /**
     * One group titled from a string resource, whose single child is productDescr as it stands
     * when the adapter is built. It must therefore be built after the description loads and while
     * the fragment is attached, since getResources is called during construction.
     */
    public class MyExpandableListAdapter extends BaseExpandableListAdapter {

        // children[i] contains the children (String[]) for groups[i].
        private String[] groups = {getResources().getString(R.string.productDescription)};
        private String[][] children = {
                {productDescr}
        };

        public Object getChild(int groupPosition, int childPosition) {
            return children[groupPosition][childPosition];
        }

        public int getChildrenCount(int groupPosition) {
            return children[groupPosition].length;
        }

        /**
         * Rows get a fixed 64-pixel height. setTextSize(15) is in scaled pixels, while the padding
         * values are raw pixels.
         */
        public TextView getGenericView() {
            // Layout parameters for the ExpandableListView
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, 64);
            TextView textView = new TextView(getActivity().getApplicationContext());
            textView.setLayoutParams(lp);

            // Center the text vertically
            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

            // Set the padding at the left
            textView.setCompoundDrawablePadding(20);
            textView.setPadding(36, 0, 0, 0);

            textView.setTextSize(15);
            return textView;
        }

        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            TextView textView = getGenericView();
            // The child row drops the fixed height for wrap-content, so a long description can
            // span several lines. The 75-pixel padding indents it under the group title.
            textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setText(getChild(groupPosition, childPosition).toString());
            textView.setTextColor(Color.rgb(153, 153, 153));
            textView.setPadding(75, 0, 0, 0);
            textView.setTextSize(15);

            return textView;
        }

        public Object getGroup(int groupPosition) {
            return groups[groupPosition];
        }

        public int getGroupCount() {
            return groups.length;
        }

        /**
         * Ids equal positions, which stay stable because the arrays never change after
         * construction.
         */
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            TextView textView = getGenericView();
            textView.setText(getGroup(groupPosition).toString());
            textView.setTextColor(Color.rgb(255, 64, 68));
            return textView;
        }

        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        public boolean hasStableIds() {
            return true;
        }

    }

    /**
     * Replaces NumberPicker's private "mSelectionDivider" drawable through reflection with the
     * arrows colour. If the field is absent or inaccessible, the exception is swallowed and the
     * default divider stays. The assignment runs once per child view, so a picker with no children
     * is left unchanged.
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
     * With the flag set, the current JSON "qty" is first copied into actualQty and into the JSON's
     * "actualQty". For each cart entry matching ProdId, the remaining amount is written as a
     * string to this JSON and as a number to that entry's JSON. Returns true if any entry matched.
     * Example: actualQty "10", 3 in the cart, qty 2 gives 5.0. Errors are logged, and the status
     * reached so far is returned.
     */
    public boolean checkCartItemQty(boolean isToSetActualQty, double qty) {
        boolean status = false;
        try {
            if (isToSetActualQty) {
                actualQty = productJSON.getString("qty");
                productJSON.put("actualQty", "" + actualQty);
            }
            for (int i = 0; i < ((NorriBex) parent.getApplication()).arrCart.size(); i++) {
                // Compared as strings, so an id like "007" does not match productId 7.
                if ((((NorriBex) parent.getApplication()).arrCart.get(i).productId + "").equals(ProdId)) {
                    double remainingQty = Double.parseDouble(actualQty);
                    remainingQty = remainingQty - (((NorriBex) parent.getApplication()).arrCart.get(i).qty + qty);
                    productJSON.put("qty", remainingQty + "");
                    status = true;
                    ((NorriBex) parent.getApplication()).arrCart.get(i).productJSON.put("qty", remainingQty);
                }
            }
        } catch (Exception e) {
            Log.e("Exception :: ", e.getMessage());
        }
        return status;
    }
}
