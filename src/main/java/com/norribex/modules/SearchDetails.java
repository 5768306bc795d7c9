/*
 * Builds a product detail screen from the fragment's arguments. The name, MRP and price strings
 * are formatted and used to derive a margin, and the "ProductJson" argument drives the
 * description, offer label, express icon and out-of-stock marker. A quantity field, changed by
 * plus and minus buttons, feeds counter through a TextWatcher. The add button checks login and
 * stock, adjusts the product JSON's "qty" through checkCartItemQty, and merges a CartItem into the
 * application-wide NorriBex.arrCart. It then refreshes the activity's cart badge and, for sessions
 * whose login type is not "bda_login", posts the item to Config.addToCartItems. checkCartItemQty
 * must first run with actualQtySet true, so that "actualQty" is stored in productJSON before later
 * calls read it.
 */
package com.norribex.modules;

import android.app.Service;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Product detail screen built entirely from its arguments. It shows prices, margin, offer label,
 * express icon and stock state, and adds the chosen count to the shared cart in NorriBex.arrCart.
 */
public class SearchDetails extends Fragment {
    View view;
    /**
     * Parsed from the "ProductJson" argument in onCreateView; checkCartItemQty and the add click
     * both read and rewrite its "qty" and "actualQty" keys. If parsing fails it stays null, and
     * every later lookup on it throws into the surrounding catch blocks.
     */
    JSONObject productJSON = null;
    ExpandableListView expListView;
    HomeActivity parent;
    Button addBtn;
    NumberPicker np;
    TextView txtPriceHeading;
    TextView txtDescriptionHeading, txtProdName, txtProdWeight;
    TextView detailsMrp, detailsPrice, detailsMargin;
    String imgUrl = null;
    ImageView img, express;
    TextView descriptionDetails;
    Button product_out_of_stock_text_color;

    public JSONArray jsonarray;
    JSONObject jsonobject;

    /**
     * Margin string from Utility.getMargin; the add click splits it on "%" and parses the part
     * before it as an int. If getMargin throws, it stays null and the label shows "null%".
     */
    String ProdMar;
    /**
     * Last integer the TextWatcher parsed from the quantity field; the add click refuses to add
     * while it is 0 and uses it as the cart quantity and the API "quantity".
     */
    int counter = 0;

    /**
     * productDescr is filled from the product JSON's "description" and is also what
     * MyExpandableListAdapter captures for its single child row.
     */
    String productDescr = "", productIngredients = "", productNutritionalInfo = "";

    /**
     * Kept as a string: checkCartItemQty compares it with each cart line's productId turned into
     * text, and the add click parses it to int for CartItem.productId.
     */
    String ProdId = "";
    /**
     * Snapshot of the product JSON's "qty" taken on the first checkCartItemQty call, before any
     * cart quantity is subtracted.
     */
    String actualQty = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host must be a HomeActivity; the cast throws otherwise, and onCreateView and the
        // click handlers reach its search bar, badge and application through this field.
        parent = (HomeActivity) getContext();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent root, so the layout's root parameters are not applied against
        // the container.
        view = inflater.inflate(R.layout.searchdetails, null);
        Utility.toolbar(parent, SearchDetails.this);
        Utility.hideCircularMenu(parent, view);
        // Shows the search bar and voice button and clears any earlier query text when this screen
        // opens.
        parent.searchBar.setVisibility(View.VISIBLE);
        parent.search_voice_btn.setVisibility(View.VISIBLE);
        parent.searchBar.setText("");
        parent.mainframe_lay.setBackgroundColor(Color.parseColor("#50FFFFFF"));
        descriptionDetails = (TextView) view.findViewById(R.id.productDesc);

        expListView = (ExpandableListView) view.findViewById(R.id.expandableListView);

        addBtn = (Button) view.findViewById(R.id.btnAdd);
        np = (NumberPicker) view.findViewById(R.id.numberPicker1);

        img = (ImageView) view.findViewById(R.id.imgSnacks);
        express = (ImageView) view.findViewById(R.id.expressdelivery);
        product_out_of_stock_text_color = (Button) view.findViewById(R.id.product_out_of_stock_text_color);

        // hide the keyboard
        try {
            // getCurrentFocus returns null when no view has focus; the resulting exception is
            // caught, so a missing focus only skips hiding the keyboard.
            InputMethodManager imm = (InputMethodManager) parent.getSystemService(Service.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(parent.getCurrentFocus().getWindowToken(), 0);
        } catch(Exception e){
            e.printStackTrace();
        }

        txtPriceHeading = (TextView) view.findViewById(R.id.textView2);
        txtDescriptionHeading = (TextView) view.findViewById(R.id.textView3);

        txtProdName = (TextView) view.findViewById(R.id.txtProductName);
        txtProdWeight = (TextView) view.findViewById(R.id.txtProductWeight);

        detailsMrp = (TextView) view.findViewById(R.id.TextView5);
        detailsPrice = (TextView) view.findViewById(R.id.TextView6);
        detailsMargin = (TextView) view.findViewById(R.id.TextView7);

        RelativeLayout rl_left_menu = (RelativeLayout) view.findViewById(R.id.flLeftMenu);

        final TextView notify_text = (TextView) view.findViewById(R.id.notify_text);

        // Expects "entity_id", "name", "mrp", "price", "url", "ProductJson" and "quantity_i".
        // "mrp" and "price" must parse as doubles, because those two parses sit outside any try
        // block.
        Bundle bundle = this.getArguments();

        ProdId = bundle.getString("entity_id");
        String ProdName = bundle.getString("name");
        // Both formatted strings are later split on the rupee sign followed by a space and part
        // [1] is parsed, so Utility.DecimalFormat is expected to produce that prefix.
        final String ProdMrp = Utility.DecimalFormat(Double.parseDouble(bundle.getString("mrp")));
        final String ProdPrice = Utility.DecimalFormat(Double.parseDouble(bundle.getString("price")));
        final String ProdImg = bundle.getString("url");
        bundle.getString("des");
        imgUrl = ProdImg;

        try{
            ProdMar = Utility.getMargin(ProdMrp, ProdPrice);
        } catch(Exception e){
            e.printStackTrace();
        }
        txtProdName.setText(ProdName);
        detailsMrp.setText(ProdMrp);
        detailsPrice.setText(ProdPrice);
        detailsMargin.setText(ProdMar + "%");

        try {
            productJSON = new JSONObject(bundle.getString("ProductJson"));

            // Stores "actualQty" and, if the product is already in the cart, lowers "qty" by the
            // carted amount. Example: "qty" 10 with 3 in the cart becomes "7.0".
            checkCartItemQty(true, 0);

            productDescr = productJSON.getString("description");

            descriptionDetails.setText(productDescr);

            if (productIngredients.equals("Null")) {
                productIngredients = "Need text content.";
            }

            if (productNutritionalInfo.equals("Null")) {
                productNutritionalInfo = "Need text content.";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Bundle.getInt returns 0 when "quantity_i" is absent, so the picker then starts at 0.
        final int quantity = getArguments().getInt("quantity_i");

        // change colour of divider number pickers
        setNumberPickerDividerColour(np);
        // The picker allows values from the passed quantity up to 100 and stops at both ends
        // instead of wrapping.
        np.setMinValue(quantity);

        np.setMaxValue(100);
        np.setWrapSelectorWheel(false);
        // Picker changes are ignored; the quantity used by the add button comes only from the
        // EditText below.
        np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            }

        });

        Button button = (Button) view.findViewById(R.id.btnAdd);
        Button incrementBtn = (Button) view.findViewById(R.id.increase);
        Button decrementBtn = (Button) view.findViewById(R.id.decrease);
        // This field is the single source of the quantity: the buttons rewrite its text, and the
        // watcher copies each valid value into counter.
        final EditText txt_integer_number1 = (EditText) view.findViewById(R.id.integer_number1);
        txt_integer_number1.getText().toString();

        // Text watcher
        txt_integer_number1.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text that does not parse, such as an empty field, leaves counter at its previous
                // value.
                try {
                    String str = s.toString();
                    counter = Integer.parseInt(str);
                } catch (NumberFormatException e) {
                    System.out.print(e);
                }
            }
        });

        // increment button
        incrementBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Each setText here fires the watcher, so counter follows. Non-numeric text is
                    // reset to 1 instead of incremented.
                    int add = Integer.parseInt(txt_integer_number1.getText().toString()) + 1;
                    txt_integer_number1.setText(add + "");
                } catch (Exception e) {
                    txt_integer_number1.setText(1 + "");
                    Log.e("Error : ", e.toString());
                }
            }
        });

        // decrement button
        decrementBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Negative text is clamped to 0, positive text drops by one, and 0 stays 0.
                    // Example: "1" becomes "0". Unparsable text also becomes "0".
                    if (Integer.parseInt(txt_integer_number1.getText().toString()) < 0) {
                        txt_integer_number1.setText("0");
                    }
                    if (Integer.parseInt(txt_integer_number1.getText().toString()) > 0) {
                        int sub = Integer.parseInt(txt_integer_number1.getText().toString()) - 1;
                        txt_integer_number1.setText(sub + "");
                    }
                } catch (Exception e) {
                    txt_integer_number1.setText("0");
                    Log.e("Error : ", e.toString());
                }
            }
        });

        // product offer label
        try {
            // The label shows only when offer_type is non-empty and not the text "null". A missing
            // key makes get throw, which is logged, and the label keeps its layout state.
            if (productJSON.get("offer_type").toString().length() > 0 && !productJSON.get("offer_type").toString().equals("null")) {

                notify_text.setVisibility(View.VISIBLE);
                notify_text.setText(productJSON.get("offer_type").toString());
            } else {

                notify_text.setVisibility(View.GONE);
                notify_text.setText("");
            }
        } catch (Exception e) {
            Log.d("Tag", "Error***" + e);
            e.printStackTrace();
        }

        // show express delivery icon
        try {
            // The express icon appears only when "expressdelivery" reads exactly "1".
            if (productJSON.get("expressdelivery").toString().equals("1")) {
                express.setVisibility(View.VISIBLE);
            } else {
                express.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.d("Tag", "Error***" + e);
            e.printStackTrace();
        }

        // check for product stock status
        try {

            // "qty" here has already been reduced by the cart amount in checkCartItemQty. Example:
            // stock 5 with 5 in the cart gives "0.0", and the marker shows.
            double productQuantity = Double.parseDouble(productJSON.get("qty").toString());
            if ((productJSON.get("is_in_stock").toString().equals("0") || (productQuantity <= 0))) {
                product_out_of_stock_text_color.setVisibility(View.VISIBLE);
            } else {
                product_out_of_stock_text_color.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            Log.d("Tag", "Error***" + e);
            e.printStackTrace();
        }

        // This is the same object as productJSON, so later "qty" updates also show through the
        // CartItem that stores it.
        final JSONObject finalProductJSON = productJSON;
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Logged-out users get a toast and nothing else happens.
                if (!((NorriBex) getActivity().getApplication()).session.isLoggedin()) {
                    Toast.makeText(parent, "Please login to add item into cart.", Toast.LENGTH_SHORT).show();
                } else {

                    try {

                        // "qty" already excludes the amount in the cart. Example: stock 10, 4 in
                        // the cart leaves 6, so entering 7 is refused.
                        double availableQty = Double.parseDouble(productJSON.getString("qty"));
                        double enteredQty = Double.parseDouble(txt_integer_number1.getText().toString());

                        if (availableQty < 1 || (enteredQty > availableQty)) {
                            Toast.makeText(getActivity(), "Stock not available", Toast.LENGTH_LONG).show();
                            return;
                        }

                        // This returns false when the product is not yet in the cart; "qty" is
                        // then set to actualQty minus the entered count. Example: actualQty 10, 2
                        // entered gives 8. It runs before the zero check below,
                        // so "qty" is updated even when that check then refuses the add.
                        if(!checkCartItemQty(false, enteredQty)) {
                            availableQty = Double.parseDouble(productJSON.getString("actualQty"));
                            productJSON.put("qty", (availableQty - enteredQty) + "");
                        }

                        // counter and enteredQty come from the same text, so they normally agree.
                        // A zero count is refused here after the "qty" bookkeeping above has run.
                        if (counter == 0) {
                            Toast.makeText(getActivity(), "Please select atleast 1 Item", Toast.LENGTH_LONG).show();
                        } else {

                            CartItem cc_item = new CartItem();
                            // If a formatted price lacks the rupee-and-space prefix, part [1] does
                            // not exist and the throw skips the whole add through the inner catch.
                            String[] priceParts = ProdPrice.split("\u20b9 ");
                            String[] marginParts = ProdMar.split("%");
                            String[] mrpParts = ProdMrp.split("\u20b9 ");

                            try {
                                cc_item.productId = Integer.parseInt(ProdId);
                                cc_item.ezeePrice = Double.parseDouble(priceParts[1].toString());
                                cc_item.qty = Integer.parseInt(counter + "");
                                // The margin text must be a whole number for Integer.parseInt;
                                // otherwise the add is skipped by the catch.
                                cc_item.margin = Integer.parseInt(marginParts[0].toString());
                                cc_item.price = Double.parseDouble(mrpParts[1].toString());
                                // Example: qty 2 at price 45.0 gives total 90.0; with MRP 50.0,
                                // totalMRP is 100.0.
                                cc_item.total = cc_item.qty * cc_item.ezeePrice;
                                cc_item.totalMRP = cc_item.qty * cc_item.price;

                                cc_item.productJSON = finalProductJSON;
                                ProductGridView pgv = new ProductGridView();
                                // to set TotalMrp value
                                Bundle bundle = new Bundle();

                                bundle.putString("TotalMrpProductDetails", String.valueOf(cc_item.totalMRP));
                                pgv.setArguments(bundle);
                                boolean isAlreadyAdded = false;

                                // Cart lines are merged by productId. A match gets its qty
                                // increased and its total and totalMRP recomputed with the current
                                // prices; its margin is left as it was.
                                if (((NorriBex) (getActivity().getApplication())).arrCart.size() > 0) {
                                    for (int i = 0; i < ((NorriBex) (getActivity().getApplication())).arrCart.size(); i++) {

                                        if (((NorriBex) (getActivity().getApplication())).arrCart.get(i).productId == cc_item.productId) {
                                            // Example: an existing line with qty 3 gains 2 to
                                            // become 5, and at price 45.0 its total becomes 225.0.
                                            int cartQty = ((NorriBex) (getActivity().getApplication())).arrCart.get(i).qty;
                                            ((NorriBex) (getActivity().getApplication())).arrCart.get(i).qty = cartQty + cc_item.qty;
                                            cartQty = ((NorriBex) (getActivity().getApplication())).arrCart.get(i).qty;
                                            ((NorriBex) (getActivity().getApplication())).arrCart.get(i).total = cartQty * cc_item.ezeePrice;
                                            ((NorriBex) (getActivity().getApplication())).arrCart.get(i).totalMRP = cartQty * cc_item.price;

                                            isAlreadyAdded = true;
                                        }
                                    }
                                }
                                // Only a product with no matching line gets a new entry, so
                                // arrCart holds at most one line per productId added here.
                                if (isAlreadyAdded == false) {
                                    ((NorriBex) (getActivity().getApplication())).arrCart.add(cc_item);
                                }

                                Double sub_total =
                                        Double.valueOf("" + Utility.getCartTotal(((NorriBex) (getActivity().getApplication())).arrCart));

                                // The cart total is rounded half-up to three decimal places.
                                // Example: 225.0004 becomes 225.0.
                                BigDecimal tot = new BigDecimal(sub_total);
                                Double gtotal_final = Double.valueOf(tot.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue());

                                // The badge shows the number of cart lines, not the sum of
                                // quantities. Example: two products with qty 3 and 1 show "2".
                                parent.notify_text.setText(((NorriBex) (getActivity().getApplication())).arrCart.size() + "");

                                if (((NorriBex) parent.getApplication()).arrCart.size() > 0) {
                                    parent.llNotifications.setVisibility(View.VISIBLE);
                                } else {
                                    parent.llNotifications.setVisibility(View.GONE);
                                }

                                Toast.makeText(getActivity(), "" + getResources().getString(R.string.toastProductAdded), Toast.LENGTH_LONG).show();

                                // for API
                                if (((NorriBex) getActivity().getApplication()).session.isLoggedin() && !((NorriBex) (parent.getApplicationContext())).session.getLogin_type().equals("bda_login")) {
                                    // Sessions whose login type is "bda_login" keep the item only
                                    // in the local cart; others send product, count and customer
                                    // id to Config.addToCartItems.
                                    JSONObject params = new JSONObject();
                                    params.put("product_id", ProdId);
                                    params.put("quantity", counter + "");
                                    params.put("customer_id", ((NorriBex) getActivity().getApplication()).session.getUserid());

                                    JSONTask sTask = new JSONTask(Config.addToCartItems, params, SearchDetails.this.getContext());
                                    JSONObject result = (JSONObject) sTask.postData();
                                    if (result.get("message").toString().contains("Products Added To Cart")) {

                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Resetting the field to "0" also sets counter to 0 through the watcher.
                        // It runs after a successful add or a zero-count refusal, but not after a
                        // stock refusal, which returns earlier.
                        txt_integer_number1.setText("0");
                    } catch (Exception ex) {
                        Log.d("Tag", "Error***" + ex);
                    }

                }
            }
        });

        // Picasso shows R.drawable.defaults while the image loads and again if the load fails,
        // scaling the image to fit inside the view.
        Picasso.with(getContext()).load(ProdImg).placeholder(R.drawable.defaults).fit().centerInside().error(R.drawable.defaults)
                .into(img);

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        // Places the group indicator near the right edge. Example: width 1080 at density 2.0 gives
        // 10→20 and 50→100, so the bounds are 1060 and 980.
        expListView.setIndicatorBounds(width - GetDipsFromPixel(10), width - GetDipsFromPixel(50));

        expListView.setSelected(true);

        // Returning true marks every child click as handled.
        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                return true;
            }
        });


        return view;
    }

    /**
     * Sets the picker's private "mSelectionDivider" field by reflection. If the field is absent or
     * inaccessible, the exception is swallowed and the default divider stays. A picker with no
     * children skips the loop.
     */
    private void setNumberPickerDividerColour(NumberPicker number) {
        int count = number.getChildCount();
        for (int i = 0; i < count; i++) {
            try {
                Field dividerField = number.getClass().getDeclaredField("mSelectionDivider");
                dividerField.setAccessible(true);
                ColorDrawable colorDrawable = new ColorDrawable(getContext().getResources().getColor(R.color.arrows));

                dividerField.set(number, colorDrawable);
                number.invalidate();
            } catch (NoSuchFieldException | IllegalAccessException | IllegalArgumentException e) {
            }
        }
    }

    /******* CONVERT PIXELS TO DIPS **********/
    public int GetDipsFromPixel(float pixels) {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (pixels * scale + 0.5f);
    }


    /**
     * With actualQtySet true, first copies "qty" into actualQty and the "actualQty" key. Then, for
     * each cart line with this product, it sets "qty" to actualQty minus (cart qty + enteredQty)
     * and returns true if any line matched. Example: actualQty 10, cart 3, entered 2 gives "5.0".
     */
    public boolean checkCartItemQty(boolean actualQtySet, double enteredQty){
        boolean checkStock = false;
        try{
            if(actualQtySet){
                actualQty = productJSON.getString("qty");
                productJSON.put("actualQty", actualQty + "");
            }

            for(int l=0; l<((NorriBex) (parent.getApplication())).arrCart.size(); l++){
                // Matches by text, e.g. productId 123 becomes "123" and is compared with ProdId.
                if((((NorriBex) (parent.getApplication())).arrCart.get(l).productId + "").equals(ProdId)){
                    double currQty = Double.parseDouble(productJSON.getString("actualQty"));
                    double reqQty = ((NorriBex) (parent.getApplication())).arrCart.get(l).qty + enteredQty;
                    // The screen's JSON gets the result as a string, while the cart line's own
                    // productJSON gets the same value as a number.
                    productJSON.put("qty", (currQty - reqQty) + "");
                    checkStock = true;
                    ((NorriBex) (parent.getApplication())).arrCart.get(l).productJSON.put("qty", currQty - reqQty);

                }
            }

            
        } catch (Exception e){
            Log.e("Exception :: ", e.getMessage());
        }
        return checkStock;
    }

    /******
     * Expandable list view adapter creation for More-Info...
     ******/
    public class MyExpandableListAdapter extends BaseExpandableListAdapter {
        // children[i] contains the children (String[]) for groups[i].
        private String[] groups = {getResources().getString(R.string.productDescription)};
        /**
         * The description is read once, when the adapter is built, so later changes to
         * productDescr do not reach it.
         */
        private String[][] children = {{productDescr}};

        /**
         * Both indexes go straight into the arrays; positions outside them throw
         * ArrayIndexOutOfBoundsException.
         */
        public Object getChild(int groupPosition, int childPosition) {
            return children[groupPosition][childPosition];
        }

        /**
         * Ids are the positions themselves, which is what hasStableIds below reports as stable.
         */
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        public int getChildrenCount(int groupPosition) {
            return children[groupPosition].length;
        }

        /**
         * Builds a fresh 64-pixel-high row each call; the getChildView and getGroupView methods
         * never reuse convertView.
         */
        public TextView getGenericView() {
            // Layout parameters for the ExpandableListView
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 64);

            TextView textView = new TextView(getActivity().getApplicationContext());
            textView.setLayoutParams(lp);
            // Center the text vertically
            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            // Set the text starting position
            textView.setCompoundDrawablePadding(20);
            textView.setPadding(36, 0, 0, 0);
            textView.setTextSize(15);

            return textView;
        }

        /**
         * Child rows replace the fixed height with WRAP_CONTENT so a long description can grow,
         * and are drawn grey with a deeper 75-pixel indent.
         */
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            TextView textView = getGenericView();
            textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setText(getChild(groupPosition, childPosition).toString());
            textView.setTextColor(Color.rgb(153,153,153));
            textView.setPadding(75,0,0,0);
            textView.setTextSize(15);
            return textView;
        }

        public Object getGroup(int groupPosition) {
            return groups[groupPosition];
        }

        public int getGroupCount() {
            return groups.length;
        }

        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Group headers keep the generic 64-pixel height and are drawn in red.
         */
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            TextView textView = getGenericView();
            textView.setText(getGroup(groupPosition).toString());
            textView.setTextColor(Color.rgb(255,64,68));
            return textView;
        }

        public boolean hasStableIds() {
            return true;
        }

        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

}
